/*
 * Holds the settings and tokens for one third-party login and runs the OAuth 1 and OAuth 2 sign-in
 * flows. authorize first checks for a valid stored session. If there is none, it either fetches a
 * request token and opens a SnsDialog on the authorize page (OAuth 1), or opens the dialog
 * directly with a query built from the consumer key (OAuth 2). The dialog callbacks watch for the
 * callback URL, then exchange or store tokens on this object and report the result to
 * SnsOauthListener. All URLs, keys and the tag are static and start empty, so the set* methods
 * must run before authorize, and every instance shares them.
 */
package com.ralrazo.yyshow.sns.api;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URLDecoder;
import java.util.Map;

/**
 * 第三方认证
 */
public class Sns {


    /**
     * POST_METHOD and GET_METHOD are each passed as the method argument to both
     * Util.generateURLParams and Util.openUrl.
     */
    public static final String POST_METHOD = "POST";
	public static final String GET_METHOD = "GET";
	/**
	 * Only uploadContent sends this value, as the oauth_version parameter.
	 */
	public static final String OAUTH_VERSION = "1.0";

	/**
	 * 第三方账目标识
	 */
	private static String SNS_TAG = "";

	/**
	 * Consumer key
	 */
	private static String CONSUMER_KEY = "";
	
	/**
	 * Consumer Secret
	 */
	private static String CONSUMER_SECRET = "";

	/**
	 * OAuth 1 RequestToken URL
	 */
	private static String OAUTH1_REQUEST_TOKEN_URL = "";

	/**
	 * OAuth 1 authorization URL
	 */
	private static String OAUTH1_AUTHORIZE_URL = "";

	/**
	 * OAuth 1 AccessToken URL
	 */
	private static String OAUTH1_ACCESS_TOKEN_URL = "";

	/**
	 * OAuth 2 authorization URL
	 */
	private static String OAUTH2_AUTHORIZE_URL = "";

	/**
	 * OAuth 2 RefreshToken URL
	 */
	private static String OAUTH2_REFRESHTOKEN_URL = "";

	/**
	 * API REST URL
	 */
	private static String REST_URL = "";



	/**
	 * Authorization callback url.
	 */
	private static String AUTHORIZE_CALLBACK_URL = "";

	/**
	 * Sns instance
	 */
	private static Sns instance = null;

	/**
	 * Filled by getRequestToken and read back when the OAuth 1 callback exchanges the request
	 * token; setRequestTokenVerifier is the only writer of the verifier.
	 */
	private String mRequestToken = null;
	private String mRequestTokenSecret = null;
	private String mRequestTokenVerifier = null;

	/**
	 * The access token serves both flows, but only OAuth 1 uses the secret; isSessionValidInOAuth1
	 * needs both of them to be non-null.
	 */
	private String mAccessToken = null;
	private String mAccessTokenSecret = null;

	/**
	 * mAccessExpires is an absolute time in epoch milliseconds; 0 means no expiry is known, and
	 * isSessionValidInOAuth2 treats it as never expiring.
	 */
	private String mRefreshToken = null;
	private long mAccessExpires = 0;

	/**
	 * These session fields are only read and written through their setters and getters here.
	 */
	private String mSessionKey = null;
	private String mSessionSecret = null;
	private long mSessionExpires = 0;

	// Tencent
	private String mTencentOpenId = null;
	/**
	 * Set from the openid and openkey values of an OAuth 2 callback, or for one tag from a
	 * separate lookup in getQzoneOpenId.
	 */
	private String mTencentOpenKey = null;

	// Get Sns instance
	public synchronized static Sns getInstance() {
		// The instance is created lazily under the class lock. The constructor is still public,
		// but all configuration is static, so every instance sees the same settings.
		if (instance == null) {
			instance = new Sns();
		}
		return instance;
	}

	/**
	 * The tag picks provider-specific branches through exact equals checks in the flows; the
	 * default empty tag matches none of them, so the generic branches run.
	 */
	public void setTag(String type) {
		SNS_TAG = type;
	}

	public String getTag() {
		return SNS_TAG;
	}

	/**
	 * These setters write static fields, so a change reaches every Sns instance, including flows
	 * already waiting on a dialog.
	 */
	public void setConsumer(String appKey, String appSecret) {
		CONSUMER_KEY = appKey;
		CONSUMER_SECRET = appSecret;
	}

	public void setOAuthUrl(String requestToeknUrl, String authorizeUrl,
			String accessToeknUrl) {
		OAUTH1_REQUEST_TOKEN_URL = requestToeknUrl;
		OAUTH1_AUTHORIZE_URL = authorizeUrl;
		OAUTH1_ACCESS_TOKEN_URL = accessToeknUrl;
	}

	public void setOAuth2Url(String authorizeUrl, String refreshTokenUrl) {
		OAUTH2_AUTHORIZE_URL = authorizeUrl;
		OAUTH2_REFRESHTOKEN_URL = refreshTokenUrl;
	}

	public void setCallbackUrl(String callback) {
		AUTHORIZE_CALLBACK_URL = callback;
	}

	public void setRestUrl(String restUrl) {
		REST_URL = restUrl;
	}

	@SuppressWarnings("all")
	public Sns() {

	    // The setting is a process-wide system property, so it also applies to connections opened
	    // outside this class.
	    System.setProperty("http.keepAlive", "false");

	}

	public void authorize(Context context, SnsOauthListener listener, boolean isOAuth2) {
		authorize(context, null, listener, isOAuth2);
	}

	/**
	 * When a valid session already exists, onAuthComplete gets an empty Bundle, so listeners must
	 * not rely on its contents. Both flows use the static callback URL, and OAuth 2 always asks
	 * for response_type "token".
	 */
	public void authorize(Context context, String[] permissions, final SnsOauthListener listener, boolean isOAuth2) {
		if (!isOAuth2) {

			if (isSessionValidInOAuth1()) {
				Bundle values = new Bundle();
				listener.onAuthComplete(values);
				return;
			}

			authorizeOAuth1(context, permissions, listener, AUTHORIZE_CALLBACK_URL);

		} else {

			if (isSessionValidInOAuth2()) {
				Bundle values = new Bundle();
				listener.onAuthComplete(values);
				return;
			}

			authorizeOAuth2(context, permissions, listener, AUTHORIZE_CALLBACK_URL , "token");

		}
	}

	/**
	 * The last parameter hides the static field of the same name; authorize passes that same field
	 * in.
	 */
	private void authorizeOAuth1(final Context context, final String[] permissions, final SnsOauthListener listener, final String AUTHORIZE_CALLBACK_URL ) {

		try {

			// The request-token call runs on the caller's thread before any dialog shows. A false
			// result shows nothing and calls no listener; any thrown exception reaches onAuthError
			// through the catch below.
			if (getRequestToken(context, AUTHORIZE_CALLBACK_URL, permissions)) {
				String url = OAUTH1_AUTHORIZE_URL + "?oauth_token="
						+ getRequestToken() + "&oauth_callback="
						+ AUTHORIZE_CALLBACK_URL + "&client_type=mobile";

				new SnsDialog(context, url, new SnsDialogListener() {

					@Override
					public void onReceivedError(int errorCode, String description,
							String failingUrl) {
						listener.onAuthError(new SnsOauthError(String.valueOf(errorCode), description, failingUrl));
					}

					@Override
					public boolean onPageStart(String url) {
						// Returning true makes SnsDialog stop loading and dismiss itself, because
						// the callback page has been handled here.
						return (PROCCESSED == parseUrl(url));
					}

					private int parseUrl(String url) {
						// If the URL doesn't match our redirect URL, there's
						// nothing to do.

						if (url.startsWith(AUTHORIZE_CALLBACK_URL)) {

							// Pull out everything from the response.
							Bundle values = Util.parseUrl(url);

							// An error parameter maps as follows: "access_denied" goes to
							// onAuthCancel, "login_denied" to onAuthCancelLogin, and any other
							// value to onAuthError.
							String error = values.getString("error");
							if (error != null) {
								if ("access_denied".equalsIgnoreCase(error)) {
									listener.onAuthCancel(values);
								} else if ("login_denied".equalsIgnoreCase(error)) {
									listener.onAuthCancelLogin();
								} else {
									listener.onAuthError(new SnsOauthError(error, error, url));
								}
								// After any error, cookies are cleared and the access token is
								// dropped, so isSessionValidInOAuth1 is false on the next
								// authorize.
								Util.clearCookies(context);
								setAccessToken(null);
							} else
								authComplete(values, url);

							return PROCCESSED;
						}
						return UNPROCCESS;

					}

					private void authComplete(Bundle values, String url) {
						CookieSyncManager.getInstance().sync();

						// Use the URI to decode the callback URL
						Uri uri = Uri.parse(url);

						// For these two tags the request token is exchanged without a verifier.
						// Other tags need an oauth_verifier query parameter; without one, no
						// listener method is called.
						if (SNS_TAG.equals("douban")
								|| SNS_TAG.equals("netease")) {
							try {

								// Network exceptions here are reported to the listener as an
								// error.
								if (getAccessToken(context, getRequestToken(),
										getRequestTokenSecret(), null)) {
									listener.onAuthComplete(values);
								}
							} catch (Exception e) {
								e.printStackTrace();
								listener.onAuthError(new SnsOauthError(e.getClass()
										.getName(), e.getMessage(), e.toString()));
							}
						} else {

							String oauth_verifier = uri
									.getQueryParameter("oauth_verifier");

							if (oauth_verifier != null) {
								try {
									if (getAccessToken(context, getRequestToken(), getRequestTokenSecret(),
											oauth_verifier)) {
										listener.onAuthComplete(values);
									}
								} catch (Exception e) {
									e.printStackTrace();
									listener.onAuthError(new SnsOauthError(e.getClass()
											.getName(), e.getMessage(), e.toString()));
								}
							}

						}
						return;
					}

					@Override
					public void onPageFinished(String url) {

					}

					@Override
					public int onPageBegin(String url) {
						// Always answering DIALOG_PROCCESS lets the WebView load every navigation
						// itself; the callback URL is caught in onPageStart.
						return SnsDialogListener.DIALOG_PROCCESS;
					}

				}).show();

			}

		} catch (Exception e) {
			e.printStackTrace();
			listener.onAuthError(new SnsOauthError(e.getClass()
					.getName(), e.getMessage(), e.toString()));
		}

	}

	private void authorizeOAuth2(final Context context, final String[] permissions, final SnsOauthListener listener, final String redirectUrl, final String responseType ) {

		// createInstance has to run before authComplete calls
		// CookieSyncManager.getInstance().sync().
		CookieSyncManager.createInstance(context);

		Bundle params = new Bundle();

		// There are two parameter layouts. Both send client_id, redirect_uri and response_type;
		// the first uses display "touch", and the other adds display "mobile", an empty state and
		// oauth_client "1".
		if (SNS_TAG.equals("renren") || SNS_TAG.equals("facebook")) {
			params.putString("client_id", CONSUMER_KEY);
			params.putString("redirect_uri", redirectUrl);
			params.putString("response_type", responseType);
			params.putString("display", "touch");
		} else {
			params.putString("client_id", CONSUMER_KEY);
			params.putString("response_type", responseType);
			params.putString("redirect_uri", redirectUrl);
			params.putString("state", "");
			params.putString("display", "mobile");
			params.putString("oauth_client", "1");
		}

		// Permissions are joined with single spaces, so {"read", "write"} becomes scope "read
		// write"; a null or empty array sends no scope at all.
		if (permissions != null && permissions.length > 0) {

			String scope = TextUtils.join(" ", permissions);
			params.putString("scope", scope);
		}

		String url = OAUTH2_AUTHORIZE_URL + "?" + Util.encodeUrl(params);
		if (context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {

		} else {
			new SnsDialog(context, url, new SnsDialogListener() {

				@Override
				public void onReceivedError(int errorCode, String description,
						String failingUrl) {
					listener.onAuthError(new SnsOauthError(String.valueOf(errorCode), description,
							failingUrl));
				}

				@Override
				public boolean onPageStart(String url) {
					return (PROCCESSED == parseUrl(url));
				}

				private int parseUrl(String url) {
					// If the URL doesn't match our redirect URL, there's
					// nothing to do.

					url = URLDecoder.decode(url);

					// The whole URL was percent-decoded just above, so both the prefix test and
					// Util.parseUrl see it in decoded form.
					if (url.startsWith(AUTHORIZE_CALLBACK_URL)) {

						// Pull out everything from the response.
						Bundle values = Util.parseUrl(url);

						String error = values.getString("error");
						if (error != null) {
							if ("access_denied".equalsIgnoreCase(error)) {
								listener.onAuthCancel(values);
							} else if ("login_denied".equalsIgnoreCase(error)) {
								listener.onAuthCancelLogin();
							} else {
								listener.onAuthError(new SnsOauthError(error, error, url));
							}
							Util.clearCookies(context);
							setAccessToken(null);
						} else
							authComplete(values, url);

						return PROCCESSED;
					}
					return UNPROCCESS;

				}

				private void authComplete(Bundle values, String url) {

					CookieSyncManager.getInstance().sync();

					// A refresh_token, openid or openkey value may be absent; those setters then
					// store null.
					String accessToken = values.getString("access_token");
					String refreshToken = values.getString("refresh_token");

					String expires_in = values.getString("expires_in");

					String openId = values.getString("openid");
					String openKey = values.getString("openkey");

					// For this tag the open id is fetched over the network before any token is
					// stored, so if that lookup throws, the stored tokens stay as they were. The
					// openid and openkey values from the callback are not used in this branch.
					if (SNS_TAG.equals("qzone")) {
						if (accessToken != null && expires_in != null) {
							try {
								getQzoneOpenId(context, accessToken);
								setAccessToken(accessToken);
								setRefreshToken(refreshToken);
								setAccessExpiresIn(expires_in);
								listener.onAuthComplete(values);
							} catch (Exception e) {
								listener.onAuthError(new SnsOauthError(e.getClass()
										.getName(), e.getMessage(), e.toString()));
							}
						} else {
							listener.onAuthError(new SnsOauthError("error",
									"accessToken == null", url));
						}
					} else {
						// Both access_token and expires_in must be present; if either is missing,
						// the error text names only the access token.
						if (accessToken != null && expires_in != null) {

							try {
								setAccessToken(accessToken);
								setRefreshToken(refreshToken);
								setAccessExpiresIn(expires_in);
								setOpendId(openId);
								setOpenKey(openKey);
								listener.onAuthComplete(values);
							} catch (Exception e) {
								e.printStackTrace();
								listener.onAuthError(new SnsOauthError(e.getClass()
										.getName(), e.getMessage(), e.toString()));
							}
						} else {
							listener.onAuthError(new SnsOauthError("error",
									"accessToken == null", url));
						}
					}
					return;
				}

				@Override
				public void onPageFinished(String url) {
				}

				@Override
				public int onPageBegin(String url) {
					return SnsDialogListener.DIALOG_PROCCESS;
				}

			}).show();
		}

	}

	/**
	 * Signs with the consumer key and secret and a null token secret, since no token exists yet.
	 * Returns false on a null response or when the decoded reply lacks oauth_token or
	 * oauth_token_secret; only on success does it overwrite the stored request token and secret.
	 */
	public boolean getRequestToken(Context context, String callbackUrl, String[] permissions)
			throws IOException {

		Bundle params = new Bundle();
		params.putString("oauth_callback", callbackUrl);
		if(permissions!=null&&permissions.length>0){

			String scope = TextUtils.join(" ", permissions);
			params.putString("scope", scope);
		}

		params = Util.generateURLParams(OAUTH1_REQUEST_TOKEN_URL, GET_METHOD,
				params, CONSUMER_KEY, CONSUMER_SECRET,null);

		String resp = Util.openUrl(context, OAUTH1_REQUEST_TOKEN_URL,
				GET_METHOD, params, null);

		if (resp == null) {
			return false;
		} else {
			Bundle bundle = Util.decodeUrl(resp);

			String token = (String) bundle.get("oauth_token");
			String secret = (String) bundle.get("oauth_token_secret");

			if (token == null || secret == null)
				return false;

			setRequestToken(token);
			setRequestTokenSecret(secret);
			return true;
		}
	}

	/**
	 * Trades a request token for an access token, signing with the request token's secret. The
	 * verifier is added only when it is non-null. On success it stores the new access token and
	 * secret; otherwise it returns false and changes nothing.
	 */
	public boolean getAccessToken(Context context, String token, String secret,
			String verifier) throws IOException {

		Bundle params = new Bundle();
		params.putString("oauth_token", token);
		if (verifier != null) {
			params.putString("oauth_verifier", verifier);
		}

		params = Util.generateURLParams(OAUTH1_ACCESS_TOKEN_URL, GET_METHOD,
				params, CONSUMER_KEY, CONSUMER_SECRET, secret);

		String resp = Util.openUrl(context, OAUTH1_ACCESS_TOKEN_URL,
				GET_METHOD, params, null);

		if (resp == null) {
			return false;
		} else {
			Bundle bundle = Util.decodeUrl(resp);

			String access_token = (String) bundle.get("oauth_token");
			String access_secret = (String) bundle.get("oauth_token_secret");

			if (access_token == null || access_secret == null)
				return false;

			setAccessToken(access_token);
			setAccessTokenSecret(access_secret);

			return true;
		}
	}

	public void setRequestToken(String token) {
		mRequestToken = token;
	}

	public String getRequestToken() {
		return mRequestToken;
	}

	public void setRequestTokenSecret(String secret) {
		mRequestTokenSecret = secret;
	}

	public String getRequestTokenSecret() {
		return mRequestTokenSecret;
	}

	public void setRequestTokenVerifier(String verifier) {
		mRequestTokenVerifier = verifier;
	}

	public String getRequestTokenVerifier() {
		return mRequestTokenVerifier;
	}

	public boolean isSessionValidInOAuth1() {
		return (getAccessToken() != null && mAccessTokenSecret != null);
	}

	public boolean isSessionValidInOAuth2() {
		// Example: with an expiry of 1,000,000 and a current time of 999,999, the session is
		// valid; at 1,000,000 it is not. An expiry of 0 is always valid.
		return (getAccessToken() != null && (getAccessExpires() == 0 || (System
				.currentTimeMillis() < getAccessExpires())));
	}

	public void setAccessToken(String token) {
		mAccessToken = token;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void setAccessTokenSecret(String secret) {
		mAccessTokenSecret = secret;
	}

	public String getAccessTokenSecret() {
		return mAccessTokenSecret;
	}

	public void setRefreshToken(String token) {
		mRefreshToken = token;
	}

	public String getRefreshToken() {
		return mRefreshToken;
	}

	public void setAccessExpires(long time) {
		this.mAccessExpires = time;
	}

	public long getAccessExpires() {
		return mAccessExpires;
	}

	/**
	 * Converts relative seconds to an absolute time: "3600" at time T gives T + 3,600,000 ms. Null
	 * or "0" leaves the previous expiry in place, and text that isn't a number throws
	 * NumberFormatException.
	 */
	public void setAccessExpiresIn(String expires_in) {
		if (expires_in != null && !expires_in.equals("0"))
			setAccessExpires(System.currentTimeMillis()
					+ Long.parseLong(expires_in) * 1000);
	}

	public void setSeeionKey(String sessionkey) {
		mSessionKey = sessionkey;
	}

	public String getSessionKey() {
		return mSessionKey;
	}

	public void setSeeionSecret(String sessionsecret) {
		mSessionSecret = sessionsecret;
	}

	public String getSessionSecret() {
		return mSessionSecret;
	}

	public void setSeeionExpires(long time) {
		this.mSessionExpires = time;
	}

	public long getSessionExpires() {
		return mSessionExpires;
	}

	public void setOpendId(String openid) {
		mTencentOpenId = openid;
	}

	public String getOpenId() {
		return mTencentOpenId;
	}

	public void setOpenKey(String openkey) {
		mTencentOpenKey = openkey;
	}

	public String getOpenKey() {
		return mTencentOpenKey;
	}

	public String refreshAccessToken(Context context, String[] permissions)
			throws FileNotFoundException, MalformedURLException, IOException {

		String resp = null;
		// The access token is cleared before any request, so even with no refresh token the OAuth
		// 2 session becomes invalid. The caller must parse the returned response and store the new
		// tokens.
		mAccessToken = null;

		if (mRefreshToken != null) {
			Bundle params = new Bundle();
			params.putString("grant_type", "refresh_token");
			params.putString("refresh_token", mRefreshToken);
			params.putString("client_id", CONSUMER_KEY);
			params.putString("client_secret", CONSUMER_SECRET);

			if(permissions!=null&&permissions.length>0){

				String scope = TextUtils.join(" ", permissions);
				params.putString("scope", scope);
			}

			// client_id, client_secret and the refresh token all travel as GET parameters to the
			// refresh URL.
			resp = Util.openUrl(context, OAUTH2_REFRESHTOKEN_URL, GET_METHOD,
					params, null);
		}

		// Returns null when no refresh token is stored.
		return resp;
	}

	/**
	 * Puts oauth_token and oauth_version into the caller's Bundle, then replaces it with the
	 * signed set from Util.generateURLParams. It POSTs to REST_URL plus the relative url,
	 * attaching the file parts in filedatas.
	 */
	public String uploadContent(Context context, String url, Bundle params,
			Map<String, Object> filedatas) throws FileNotFoundException,
			MalformedURLException, IOException {

		if (null == params) {
			params = new Bundle();
		}
		params.putString("oauth_token", getAccessToken());
		params.putString("oauth_version", OAUTH_VERSION);

		// Signs with the access token secret, so an OAuth 1 access token must already be stored.
		params = Util.generateURLParams(REST_URL + url, POST_METHOD, params,
				CONSUMER_KEY, CONSUMER_SECRET, mAccessTokenSecret);

		return Util.openUrl(context, REST_URL + url, POST_METHOD, params,
				filedatas);

	}

	public String requestInOAuth1(Context context, String url, Bundle params,
			String httpMethod) throws FileNotFoundException,
			MalformedURLException, IOException {

		if (null == params) {
			params = new Bundle();
		}
		// Same signing as uploadContent, but with the caller's HTTP method, without oauth_version
		// and without file parts; the caller's Bundle is changed as well.
		params.putString("oauth_token", getAccessToken());

		params = Util.generateURLParams(REST_URL + url, httpMethod, params,
				CONSUMER_KEY, CONSUMER_SECRET, mAccessTokenSecret);

		String retStr = "";
		retStr = Util.openUrl(context, REST_URL + url, httpMethod, params, null);
		return retStr;

	}

	public String requestInOAuth2(Context context, String url, Bundle params,
			String httpMethod, Map<String, Object> filedatas)
			throws FileNotFoundException, MalformedURLException, IOException {

		if (params == null)
			params = new Bundle();

		// Adds no token or signature; only what the caller put in params is sent.
		return Util.openUrl(context, REST_URL + url, httpMethod, params,
				filedatas);
	}

	 /**
	  * parameters must not be null. This overload uploads to REST_URL itself, with no path suffix,
	  * and always labels the picture image/jpeg.
	  */
	 public String requestInOAuth2(Bundle parameters,String picPath) {

         parameters.putString("v", "1.0");
         parameters.putString("access_token", mAccessToken);


         String picName = "image/jpeg";

         return Util.uploadFile(REST_URL, parameters, picPath, picName);
     }

	/**
	 * An empty or null token skips the lookup and leaves the open id unchanged.
	 */
	private void getQzoneOpenId(Context context, String accessToken) {
		if (accessToken != null && accessToken.length() >= 1) {
			Bundle params = new Bundle();
			params.putString("access_token", accessToken);
			String openIdResp = Util.openUrl(
					"https://graph.z.qq.com/moc2/me", GET_METHOD, params);

			// The open id is taken from the second &-separated field of the reply, after its '=':
			// for a reply "a=1&openid=XYZ" it is "XYZ". A reply with fewer fields throws
			// ArrayIndexOutOfBoundsException.
			String[] array = openIdResp.split("&");
			String openId = array[1];
			array = openId.split("=");
			openId = array[1];

			setOpendId(openId);
		}
	}

}
