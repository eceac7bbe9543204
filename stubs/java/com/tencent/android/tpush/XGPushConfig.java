// Stand-in for the XG push SDK's settings: keeps nothing.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    public static void setAccessId(Context context, long accessId) {
    }

    public static void setAccessKey(Context context, String accessKey) {
    }
}
