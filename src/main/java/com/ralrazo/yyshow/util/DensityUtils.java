/*
 * Converts dp to pixels through DimenUtil.dip2px.
 */
package com.ralrazo.yyshow.util;

import android.content.Context;

public class DensityUtils {

    public static int dp2px(Context context, int dp) {
        return DimenUtil.dip2px(context, dp);
    }
}
