/*
 * Shows a centered popup offering phone login and third-party sign-in, and turns a completed
 * third-party authorization into a server login. show builds the popup once, dims the activity
 * window and wires the buttons. A provider button hands off to the Share helper with
 * mBindListener, whose callbacks either call postLogin or restore the button panel through
 * reLogin. postLogin stores the returned user and, when is_complete_info is 1, chains into
 * getLocation to upload the locally saved position. The host must pass its activity results to
 * onActivityResult, and dismiss undoes the dimming and loading state that show and logining set
 * up.
 */
package com.ralrazo.yyshow.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.ralrazo.yyshow.DialectShowApplication;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.config.Param;
import com.ralrazo.yyshow.config.UIHelper;
import com.ralrazo.yyshow.entity.CommonResult;
import com.ralrazo.yyshow.entity.User;
import com.ralrazo.yyshow.eventbus.SystemEvent;
import com.ralrazo.yyshow.sns.Share;
import com.ralrazo.yyshow.sns.ShareOauthListener;
import com.ralrazo.yyshow.sns.api.Util;
import com.ralrazo.yyshow.ui.LoginActivity;
import com.ralrazo.yyshow.util.CommonUtils;
import com.ralrazo.yyshow.util.HttpClient;
import com.ralrazo.yyshow.util.Logger;
import com.ralrazo.yyshow.util.SettingUtil;
import com.ralrazo.yyshow.util.TextUtil;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Not a View itself: it owns a PopupWindow that is built on the first show call and reused on
 * later calls.
 */
public class LoginPopWindow {

	private DialectShowApplication mDialectShowApplication;
	private Activity mActivity;
	private TextView btnCancel;

	private Share mShare;
	private ShareOauthListener mBindListener;

	/**
	 * Shared by all three provider buttons, so an accepted tap on any one of them blocks taps on
	 * the others for the next 750 ms.
	 */
	private long mLastClickTimePoint;

	/**
	 * These values match the loginType codes that the auth callback derives from the provider tag.
	 */
	private final int UPDATE_SINA = 1;
	private final int UPDATE_QZONE = 2;
	private final int UPDATE_WEIXIN = 3;

	private OnLoginListener mOnLoginListener;
	private OnCancelListener mOnCancelListener;

	public interface OnLoginListener {
	}

	public interface OnCancelListener {
		void onCanceled();
	}

	private TextView weiboLogin, weixinLogin, qqLogin;
	private View loginContainer;
	private LinearLayout tologin;
	private ImageView loading;
	private View bgView;

	public LoginPopWindow(Activity activity,DialectShowApplication dialectShowApplication) {
		mActivity = activity;
		mDialectShowApplication = dialectShowApplication;

		mShare = Share.getInstance(mActivity,mDialectShowApplication);
		// Completion and error are posted to the UI thread before they touch views or show toasts.
		mBindListener = new ShareOauthListener() {
			public void onOauthComplete(final String mTag, final Bundle mValues) {
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Logger.d("dubbing.login", "onOauthComplete");

						Logger.d("mytest.LoginPopWindow", "");

						String token = mValues.getString("token");
						String openid = mValues.getString("openid");
						String user = mValues.getString("user");
						// The three recognized tags give 1, 2 and 3 in the order tested; any other
						// tag leaves 0, and that 0 is still sent to the server.
						int loginType = 0;

						if (mTag.equals("sina")) {
							loginType = 1;
						} else if (mTag.equals("qzone")) {
							loginType = 2;
						} else if (mTag.equals("weixin")) {
							loginType = 3;
						}

						Logger.d("mytest.LoginPopWindow", "login type="
								+ loginType + ",openid="
								+ openid + ",user=" + user);

						// The token must be non-empty and must not be the literal text "null". An
						// openid that is null or "null" is sent as an empty oauthUid, so token
						// "abc" with openid "null" posts oauthUid "".
						if (!TextUtil.isEmpty(token) && !token.equals("null")) {
							if (openid != null && !openid.equals("null")) {
								Logger.d("mytest.LoginPopWindow",
										"postLogin(loginType, token, openid)");
								postLogin(loginType, token, openid);
							} else {
								Logger.d("mytest.LoginPopWindow",
										"postLogin(loginType, token, \"\")");
								postLogin(loginType, token, "");
							}
						} else {
							// With no usable token no request is made, and the popup is simply
							// closed below.
							Logger.d("mytest.LoginPopWindow", "auth fail");

						}

						// Runs on every completion, so the popup closes before the asynchronous
						// login request answers; later results reach the user only through toasts.
						dismiss();

					}
				});

			}

			public void onOauthError(final String mTag, final String mError) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Logger.d("dubbing.login", "onOauthError" + mError);

						// Brings back the provider buttons so the user can try again, and raises
						// needReLogin.
						reLogin();
						if (!TextUtil.isEmpty(mError))
							Toast.makeText(mActivity, mError,
									Toast.LENGTH_SHORT).show();
					}
				});

			}

			public void onOauthCancel(final String mTag, final Bundle mValues) {
				Logger.d("dubbing.login", "onOauthCancel");

				// Same recovery as on error, followed by a fixed cancellation message.
				reLogin();
				Toast.makeText(mActivity,
						mActivity.getString(R.string.auth_cancel),
						Toast.LENGTH_SHORT).show();
			}
		};
	}

	/**
	 * Returns false before the first show, because the popup is only built there.
	 */
	public boolean isShowing() {
		return (mPopupWindow != null && mPopupWindow.isShowing());
	}
	
	private PopupWindow mPopupWindow;
	
	public void show(View view){
		// Views and listeners are created on the first call only; later calls skip to the dimming
		// and display steps.
		if (mPopupWindow == null) {
			/** 引入窗口配置文件 */
			LayoutInflater inflater = LayoutInflater.from(mActivity);
			View layout = inflater.inflate(R.layout.login_show_view, null);
			/** 创建PopupWindow对象，指定宽度和高度 */
			mPopupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			/** 设置窗口里控件的事件 */
			qqLogin = (TextView) layout.findViewById(R.id.qq_login);
			tologin = (LinearLayout) layout.findViewById(R.id.ll_tologin);
			weiboLogin = (TextView) layout.findViewById(R.id.sina_login);
			weixinLogin = (TextView) layout.findViewById(R.id.weixin_login);
			
			btnCancel = (TextView) layout.findViewById(R.id.btnCancel);
			loginContainer = layout.findViewById(R.id.loginContainer);
			loading = (ImageView) layout.findViewById(R.id.loginLoading);

			// The background view is captured here only, so later calls show and hide the view
			// passed on the first call.
			bgView = view;

			// Opens the phone login screen and leaves the popup open. It skips the debounce and
			// network check that the provider buttons use.
			tologin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mActivity, "login", "手机");
					Properties prop=new Properties();
					prop.setProperty("name", "手机");
					StatService.trackCustomKVEvent(mActivity, "login",
			                prop );
					Intent intent = new Intent(mActivity,LoginActivity.class);
					mActivity.startActivity(intent);
				}
			});
			qqLogin.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					MobclickAgent.onEvent(mActivity, "login", "QQ");
					Properties prop=new Properties();
					prop.setProperty("name", "QQ");
					StatService.trackCustomKVEvent(mActivity, "login",
			                prop );
					
					long mCurrentClickTimePoint = Calendar.getInstance()
							.getTimeInMillis();
					// Debounce example: after an accepted tap at 0 ms, a tap at 500 ms is ignored
					// and does not move the reference time, while a tap at 800 ms passes.
					if (mCurrentClickTimePoint - mLastClickTimePoint >= 750) {
						mLastClickTimePoint = mCurrentClickTimePoint;
						// If this provider is already bound, the tap unbinds it instead of logging
						// in, and no spinner is shown.
						if (!mShare.isSnsBind("qzone")) {
							if (!CommonUtils.isNetworkConnect(mActivity)) {
								Toast.makeText(mActivity,
										R.string.network_error,
										Toast.LENGTH_LONG).show();
							} else {
								// Switches to the spinner before handing off. A later callback
								// then either dismisses the popup or calls reLogin to bring the
								// buttons back.
								logining();
								mShare.snsBind(mActivity,
										"qzone", mBindListener);
							}
						} else {
							mShare.snsUnBind("qzone");
						}
					}
				}
			});
			weiboLogin.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					MobclickAgent.onEvent(mActivity, "login", "微博");
					Properties prop=new Properties();
					prop.setProperty("name", "微博");
					StatService.trackCustomKVEvent(mActivity, "login",
			                prop );
					
					long mCurrentClickTimePoint = Calendar.getInstance()
							.getTimeInMillis();
					if (mCurrentClickTimePoint - mLastClickTimePoint >= 750) {
						mLastClickTimePoint = mCurrentClickTimePoint;
						if (!mShare.isSnsBind("sina")) {
							if (!CommonUtils.isNetworkConnect(mActivity)) {
								Toast.makeText(mActivity,
										R.string.network_error,
										Toast.LENGTH_LONG).show();
							} else {
								Log.d("dubbing.login", "snsBind SINA");
								logining();
								mShare.snsBind(mActivity,
										"sina", mBindListener);
							}
						} else {
							mShare.snsUnBind("sina");
						}
					}
				}
			});
			weixinLogin.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					MobclickAgent.onEvent(mActivity, "login", "微信");
					Properties prop=new Properties();
					prop.setProperty("name", "微信");
					StatService.trackCustomKVEvent(mActivity, "login",
			                prop );
					
					long mCurrentClickTimePoint = Calendar.getInstance()
							.getTimeInMillis();
					if (mCurrentClickTimePoint - mLastClickTimePoint >= 750) {
						mLastClickTimePoint = mCurrentClickTimePoint;
						// This provider has no already-bound check, so every accepted tap starts a
						// new authorization.
						if (!CommonUtils.isNetworkConnect(mActivity)) {
							Toast.makeText(mActivity,
									R.string.network_error, Toast.LENGTH_LONG)
									.show();
						} else {
							Log.d("dubbing.login", "snsBind Weixin");

							logining();
							mShare.snsBind(mActivity, "weixin",
									mBindListener);
						}
					}
				}
			});
			// The cancel listener fires only from this button, after the popup is dismissed, and
			// not from dismiss calls made elsewhere.
			btnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 移除窗体
					dismiss();
					if (mOnCancelListener != null) {
						mOnCancelListener.onCanceled();
					}
				}
			});
		}
		// The window is dimmed to 0.75 and the cancel button fades in on every call, including
		// when the cached popup is reopened.
		bgView.setVisibility(View.VISIBLE);
		setWindowAlpha(0.75f);
		translateDown(btnCancel);
		/** 设置点击窗口外边窗口不消失 */
		mPopupWindow.setOutsideTouchable(false);
		/** 设置此参数获得焦点，否则无法点击 */
		mPopupWindow.setFocusable(true);
		/** 设置窗口的动画效果 */
		mPopupWindow.setAnimationStyle(R.style.new_dialog_anim);
		/** 设置窗口显示位置 */
		try {
			// Anchored at the window center; any exception is printed and not rethrown.
			mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String localCode;

	private String longitude;
	private String latitude;

	private SharedPreferences sp;
	private User user;

	/**
	 * 第三方授权后登录服务器
	 * */
	private void postLogin(final int loginType, String oauthToken,
			String oauthUid) {
		// TreeMap keeps the parameters in key order: deviceInfo, oauthToken, oauthUid, type.
		Map<String, String> map = new TreeMap<String, String>();
		map.put("oauthToken", oauthToken);
		map.put("oauthUid", oauthUid);
		map.put("type", "" + loginType);
		map.put("deviceInfo", "");
		HttpClient.post(mActivity, HttpConfig.POST_LOGIN, map,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject object) {
						System.out.println(object.toString());
						CommonResult result = new Gson().fromJson(
								object.toString(), CommonResult.class);
						// Code 0 means success; any other code shows the server's msg text.
						if (result.getCode() == 0) {

							try {
								// The user is read from the "data" field. If that field is
								// missing, a JSONException shows the parse error toast before any
								// later state is changed.
								user = new Gson().fromJson(
										object.getString("data"), User.class);
								mDialectShowApplication.user = user;
								SettingUtil.setUser(mActivity, user);
								sp = mActivity.getSharedPreferences(
										SettingUtil.DIALECTSHOW,
										Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = sp.edit();
								// Push registration is dropped and then redone for the new user,
								// and a SystemEvent with -2 is posted before the branch on the
								// profile.
								XGPushManager.unregisterPush(mActivity);
								Util.bindXgPush(mActivity, mDialectShowApplication);
								EventBus.getDefault().post(new SystemEvent(-2));
								// When is_complete_info is 1, the locally saved location is
								// uploaded and the success toast waits for getLocation. Otherwise
								// the server's location is saved locally and success is reported
								// at once.
								if (user.getIs_complete_info() == 1) {
									// 获得本地数据
									localCode = sp.getString("localCode", null);
									latitude = sp.getString("latitude", null);
									longitude = sp.getString("longitude", null);
									getLocation();
								} else {
									editor.putString("latitude",
											user.getLatitude());
									editor.putString("longitude",
											user.getLongitude());
									editor.putString("localCode",
											user.getLocal_code());
									editor.commit();

									// Both flags are set only on this branch; the other branch
									// leaves them unchanged here.
									Param.loginStateChanged = true;
									Param.needMainChangeData = true;
									Toast.makeText(mActivity, "登录成功",
											Toast.LENGTH_LONG).show();
								}

							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(mActivity,
										R.string.jsonprasererror,
										Toast.LENGTH_SHORT).show();
							}

						} else {
							Toast.makeText(mActivity, result.getMsg(),
									Toast.LENGTH_LONG).show();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Both failure overloads end in the same generic failure toast, whether
						// the body came back as text or as JSON.
						super.onFailure(statusCode, headers, responseString,
								throwable);
						Toast.makeText(mActivity, "登录失败", Toast.LENGTH_LONG)
								.show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						Toast.makeText(mActivity, "登录失败", Toast.LENGTH_LONG)
								.show();
					}
				}, true);

	}

	/**
	 * 上传所在地信息<br/>
	 * */
	private void getLocation() {
		// Relies on user having been set by postLogin. Values read from preferences are null when
		// nothing was stored, and are posted as they are.
		Map<String, String> map1 = new TreeMap<String, String>();
		map1.put("userId", user.getUser_id());
		map1.put("localCode", localCode);
		map1.put("longitude", longitude);
		map1.put("latitude", latitude);
		HttpClient.post(mActivity, "User/GpsPosition", map1,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject object) {
						System.out.println(object.toString());
						CommonResult result1 = new Gson().fromJson(
								object.toString(), CommonResult.class);
						// On success the uploaded values are copied into the application's user
						// and persisted, and then the personal screen is opened.
						if (result1.getCode() == 0) {
							mDialectShowApplication.user.setLocal_code(localCode);
							mDialectShowApplication.user.setLongitude(longitude);
							mDialectShowApplication.user.setLatitude(latitude);
							SettingUtil.setUser(mActivity,
									mDialectShowApplication.user);
							Toast.makeText(mActivity, "登录成功", Toast.LENGTH_LONG)
									.show();
							UIHelper.goPersonalActivity(mActivity);
						} else {
							Toast.makeText(mActivity, "登录失败", Toast.LENGTH_LONG)
									.show();
						}
					}

					// Both failure overloads here only defer to the base handler, so no toast is
					// shown.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}
				}, true);
	}

	private boolean fromVideoDetail = false;

	public void setFromVideoDetail(boolean fromVideoDetail) {
		this.fromVideoDetail = fromVideoDetail;
	}

	private String filmId;

	private String filmUserId;

	public void setFilmId(String filmId) {
		this.filmId = filmId;
	}

	public void setFilmUserId(String filmUserId) {
		this.filmUserId = filmUserId;
	}

	public void setOnLoginListener(OnLoginListener onLoginListener) {
		mOnLoginListener = onLoginListener;
	}

	public void setOnCancelListener(OnCancelListener onCancelListener) {
		mOnCancelListener = onCancelListener;
	}

	/**
	 * Changes the alpha of the whole activity window; show uses 0.75 and dismiss restores 1.
	 */
	private void setWindowAlpha(float alpha) {
		Window window = mActivity.getWindow();// 得到Activity
		WindowManager.LayoutParams wl = window.getAttributes();// 得到布局参数
		wl.alpha = alpha;// 透明度值 1.0f为屏幕正常显示亮度 0.0f为屏幕全黑 中间数值表不同的透明度
		window.setAttributes(wl);
	}

	private void logining() {
		loginContainer.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		// Pivots at the view's center (0.5 relative) and makes one linear turn per 1000 ms. With
		// 5000 repeats that is 5001 turns, about 83 minutes, unless reLogin clears it first.
		RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(1000);
		rotateAnimation.setRepeatCount(5000);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		loading.startAnimation(rotateAnimation);

	}

	private void reLogin() {
		loading.clearAnimation();
		loading.setVisibility(View.GONE);
		loginContainer.setVisibility(View.VISIBLE);
		// Set to true here; nothing in this class sets it back to false.
		needReLogin = true;
	}

	/**
	 * Public so callers can check whether a provider attempt failed or was cancelled.
	 */
	public boolean needReLogin = false;

	/**
	 * Fades the view in from transparent to opaque over 800 ms after a 250 ms delay. Any fade
	 * still running is cleared first, so repeated shows restart it.
	 */
	private void translateDown(final View view) {
		if (view.getAnimation() != null && !view.getAnimation().hasEnded()) {
			view.clearAnimation();
		}
		Animation mShowAnim = new AlphaAnimation(0, 1);
		mShowAnim.setDuration(800);
		mShowAnim.setStartOffset(250);
		mShowAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Makes sure the view stays visible once the fade ends, even if it was hidden
				// before.
				view.setVisibility(View.VISIBLE);
			}
		});
		view.startAnimation(mShowAnim);
	}

	public void dismiss() {
		// Does nothing unless the popup is showing. Otherwise it hides the background, swaps the
		// spinner back to the button panel for the next show, and undoes the dimming.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			bgView.setVisibility(View.GONE);

			loading.setVisibility(View.GONE);
			loginContainer.setVisibility(View.VISIBLE);

			setWindowAlpha(1f);
		}
	}

	/**
	 * The hosting activity must forward its results here so the share helper can finish
	 * authorization flows that return through the activity.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mShare.onActivityResult(requestCode, resultCode, data);
	}

}
