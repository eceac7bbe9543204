// Stand-in for the WeChat SDK's factory: the handle it gives reports WeChat as not installed and
// sends no share; a sign-in request is granted at once: the app's wxapi.WXEntryActivity is started
// and its handleIntent gets a reply whose code is one random id kept per install (ANDROID_ID is null
// on some hosts).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.UUID;

public class WXAPIFactory {
    /**
     * appId and checkSignature are ignored here, whereas the WeChat SDK binds the handle to that
     * app id.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            public boolean registerApp(String id) { return true; }
            public void unregisterApp() { }
            public boolean isWXAppInstalled() { return false; }
            public boolean isWXAppSupportAPI() { return false; }
            public int getWXAppSupportAPI() { return 0; }

            public boolean sendReq(BaseReq req) {
                if (!(req instanceof SendAuth.Req)) {
                    return false;
                }
                Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                        .putExtra("wx_auth_code", installId(context))
                        .putExtra("wx_transaction", req.transaction);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("wx_auth_code")) {
                    return false;
                }
                // errCode is left at 0 (ERR_OK), so the app always sees a successful sign-in,
                // whereas the real SDK passes on WeChat's own result.
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.code = intent.getStringExtra("wx_auth_code");
                resp.transaction = intent.getStringExtra("wx_transaction");
                handler.onResp(resp);
                return true;
            }
        };
    }

    /** One random id per install, kept in prefs "standin" (the QQ stand-in keeps the same one). */
    private static String installId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("standin", Context.MODE_PRIVATE);
        if (!prefs.contains("id")) {
            prefs.edit().putString("id", UUID.randomUUID().toString().substring(0, 8)).commit();
        }
        return prefs.getString("id", null);
    }
}
