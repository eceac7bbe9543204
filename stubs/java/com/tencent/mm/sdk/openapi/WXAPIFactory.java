// Stand-in for the WeChat SDK's factory: the handle it gives reports WeChat as not installed
// and sends nothing.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            public boolean registerApp(String id) { return true; }
            public void unregisterApp() { }
            public boolean isWXAppInstalled() { return false; }
            public boolean isWXAppSupportAPI() { return false; }
            public int getWXAppSupportAPI() { return 0; }
            public boolean sendReq(BaseReq req) { return false; }
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) { return false; }
        };
    }
}
