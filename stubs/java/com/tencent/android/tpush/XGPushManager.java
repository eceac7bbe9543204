// Stand-in for the XG push SDK: registers nowhere, no push arrives.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {
    public static void registerPush(Context context, String account) {
    }

    public static void unregisterPush(Context context) {
    }
}
