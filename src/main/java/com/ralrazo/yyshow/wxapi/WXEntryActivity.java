/*
 * Receives the callback the WeChat SDK delivers after a share or login started elsewhere in the
 * app, reports the outcome, and then closes itself. onCreate registers the app and hands the
 * launching intent to the SDK, which calls onResp. A share result shows a toast, broadcasts a
 * boolean outcome and returns the response type to the caller. A login result either reports
 * cancel or error to the Share object, or exchanges the returned code for an access token over
 * HTTP. The activity stays open during that token request and finishes from its callback.
 */
package com.ralrazo.yyshow.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.ralrazo.yyshow.DialectShowApplication;
import com.ralrazo.yyshow.config.Param;
import com.ralrazo.yyshow.sns.Share;
import com.ralrazo.yyshow.util.HttpClient;
import com.ralrazo.yyshow.util.TextUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /** WeChat's API host: its own unless the setting {@code yyshow.weixin} names another. */
    public static String WEIXIN = System.getProperty("yyshow.weixin", "https://api.weixin.qq.com/");

    /**
     * Created in onCreate and unregistered in onDestroy; it routes the incoming intent to this
     * handler.
     */
    private IWXAPI api;
    /**
     * Set only on the login path, before getTokenByCode runs, so the HTTP callbacks can use it.
     */
    private Share mShare;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Dispatches the intent's request or response to onReq or onResp on this activity.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.d("Dubbingshow", "wx shared req " + req.getType());
    }

    @Override
    public void onResp(BaseResp resp) {
        // type 2: share result, type 1: login (auth) result
        if (resp.getType() == 2) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    Toast.makeText(this, "微信分享成功", Toast.LENGTH_SHORT).show();
                    // Share outcomes go out both as a broadcast and, below, as the activity
                    // result.
                    sendBroadcast(resp.errCode);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Toast.makeText(this, "微信分享取消", Toast.LENGTH_SHORT).show();
                    sendBroadcast(resp.errCode);
                    break;
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                    Toast.makeText(this, "微信分享失败", Toast.LENGTH_SHORT).show();
                    sendBroadcast(resp.errCode);
                    break;
                // Unlisted error codes get a toast and a log line but no broadcast.
                default:
                    Toast.makeText(this, "微信分享失败", Toast.LENGTH_SHORT).show();
                    Log.d("WXDUBBING", "errCode=" + resp.errCode + "getType="
                            + resp.getType() + "transaction=" + resp.transaction);
                    break;
            }
            // Runs for every share code, so the caller always gets RESULT_OK with type 2, whatever
            // the outcome.
            Intent it = new Intent();
            it.putExtra("type", resp.getType());
            setResult(RESULT_OK, it);
            finish();
        } else if (resp.getType() == 1) {
            mShare = Share.getInstance(this, (DialectShowApplication) getApplication());
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // The cast only happens for an auth response with ERR_OK, so it sees a
                    // SendAuth response.
                    SendAuth.Resp resps = (SendAuth.Resp) resp;
                    String code = resps.code;
                    getTokenByCode(code);
                    break;

                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Toast.makeText(this, "微信登录取消", Toast.LENGTH_SHORT).show();
                    mShare.onOauthCancel();
                    break;
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                    Toast.makeText(this, "微信登录失败", Toast.LENGTH_SHORT).show();
                    mShare.onOauthError("发送失败");
                    break;
                default:
                    Toast.makeText(this, "微信登录失败", Toast.LENGTH_SHORT).show();
                    mShare.onOauthError("登陆失败");
                    break;
            }
            // On success the activity stays open; getTokenByCode finishes it once the token
            // request completes.
            if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
                finish();
            }

        }
    }

    /**
     * Filled from the token response; expires_in holds an absolute time in epoch milliseconds, not
     * the seconds the server sends.
     */
    private String access_token;
    private String openid;
    private long expires_in;

    /**
     * Trades the authorization code for a token at the sns/oauth2/access_token path under the
     * WEIXIN host; an empty code sends no request.
     */
    private void getTokenByCode(String code) {
        if (!TextUtil.isEmpty(code)) {
            String url = WEIXIN + "sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=" + code + "&grant_type=authorization_code";
            HttpClient.get(url, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.d("mytest", "getTokenByCode.response received, statusCode=" + statusCode);

                    try {
                        access_token = response.getString("access_token");
                        // For example, an expires_in of "7200" becomes 7,200,000 ms added to the
                        // current time, a deadline two hours out.
                        expires_in = Long.parseLong(response.getString("expires_in")) * 1000 + System.currentTimeMillis();
                        openid = response.getString("openid");
                        // Reached only when all three fields are present; a missing field jumps to
                        // the error report instead.
                        mShare.saveWeixinLoginData(access_token, expires_in, openid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mShare.onOauthError("登陆失败");
                    }
                    // Runs after either the save or the error report, so the activity closes on
                    // both outcomes.
                    finish();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    mShare.onOauthError("登陆失败");
                    finish();
                }
            });
        }
    }

    /**
     * Builds the broadcast on Param.SHARE_WECHAT_ACTION with a result extra: true for ERR_OK,
     * false for cancel or send failure; any other code sends it with no extra.
     */
    private void sendBroadcast(int errCode) {
        Intent intent = new Intent(Param.SHARE_WECHAT_ACTION);
        switch (errCode) {
            case BaseResp.ErrCode.ERR_OK:
                intent.putExtra("result", true);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                intent.putExtra("result", false);
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                intent.putExtra("result", false);
                break;
            default:
        }
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        // Releases the registration made in onCreate before the activity is torn down.
        api.unregisterApp();
        super.onDestroy();
    }
}
