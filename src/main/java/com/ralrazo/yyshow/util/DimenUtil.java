/*
 * Converts dp and sp sizes to whole pixels using the context's display metrics, and reads the
 * screen width in pixels.
 */
package com.ralrazo.yyshow.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DimenUtil {
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		// The int cast truncates the result: at density 1.5, 3 dp gives 4.5 px and returns 4.
		int fPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpValue, context.getResources().getDisplayMetrics());
		return fPx;
	}

	/**
	 * 根据手机的分辨率从 sp 的单位 转成为 px
	 */
	public static int sp2px(Context context, float dpValue) {
		int fPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				dpValue, context.getResources().getDisplayMetrics());
		return fPx;
	}

	public static int getScreenWidth(Context context) {  
        DisplayMetrics dm = context.getResources().getDisplayMetrics();  
  
        return dm.widthPixels;  
    } 
}
