/*
 * Colors the first occurrence of subtext inside fulltext with a parsed color string, then shows
 * the result in the TextView.
 */
package com.ralrazo.yyshow.util;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class TextColorUtil {

	/**
     * 定义改变字体颜色的函数
     *
     * @param textview
     *            文本显示区（例如TextView）
     * @param fulltext
     *            文本内容
     * @param subtext
     *            需要改色的文本内容
     * @param color
     *            需要改的颜色值，如"#FF0000"
     */
    public static void setColorTextView(TextView textview, String fulltext,
             String subtext, String color) {
         SpannableStringBuilder builder = new SpannableStringBuilder(fulltext);
        CharacterStyle cs = new ForegroundColorSpan(Color.parseColor(color));
        // For "Hello Tom" and "Tom", the span covers 6 to 9. If subtext is absent, indexOf gives
        // -1 and setSpan throws IndexOutOfBoundsException.
        builder.setSpan(cs, fulltext.indexOf(subtext), subtext.length()
                + fulltext.indexOf(subtext),
                 Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textview.setText(builder);
    }
}
