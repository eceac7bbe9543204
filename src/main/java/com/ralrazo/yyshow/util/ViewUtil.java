/*
 * Holds integer ids for app screens, helpers that color part of a TextView's text, and a
 * width-based string shortener. The shortener counts characters with codes 1 to 126 as one unit
 * and all others as two. That makes ellipseString's limit a count of full-width characters.
 */
package com.ralrazo.yyshow.util;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class ViewUtil {

    // Home
    public static final int HOME = 0;
    // 消息
    public static final int MESSAGE = 1;
    // 社群
    public static final int SOCIETY = 2;
    // 好友
    public static final int FRIENDS = 3;
    // 草稿箱
    public static final int DRAFTBOX = 4;
    // 设置
    public static final int SETTING = 6;
    // 优惠券
    public static final int OFFERS = 7;
    // 个人中心
    public static final int USER = 9;
    // 动态
    public static final int DYNAMIC = 8;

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
     * @param f
     *            开始位置
     */
    public static void setColorTextView(TextView textview, String fulltext,
            String subtext, String color, int f) {
        SpannableStringBuilder builder = new SpannableStringBuilder(fulltext);
        CharacterStyle cs = new ForegroundColorSpan(Color.parseColor(color));
        // The caller gives the start offset f, so a later occurrence can be colored. For f = 6 and
        // subtext "Tom", the span covers 6 to 9. An out-of-range f makes setSpan throw.
        builder.setSpan(cs, f, subtext.length() + f,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textview.setText(builder);
    }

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
        // Colors only the first match. A missing subtext gives start -1, and setSpan throws.
        builder.setSpan(cs, fulltext.indexOf(subtext), subtext.length()
                + fulltext.indexOf(subtext),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textview.setText(builder);
    }

    /**
     * 缩短字符串显示，超出 i 个全角字符宽度时截断并加上"..."
     *
     * @param str
     * @param i
     */
    public static String ellipseString(String str, int i) {
        // Doubles i into the unit budget, so i = 2 allows 4 units. A null str is returned as null.
        return str != null ? processStr(str, i * 2) : str;
    }

    private static String processStr(CharSequence c, int j) {
        int tmp = 0;
        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            tmp = c.charAt(i);
            if (tmp > 0 && tmp < 127) {
                len += 1;
            } else {
                len += 2;
            }
            // For "ab中文字" with j = 4, the count runs 1, 2, 4, then 6 at "文", which exceeds 4, so
            // the result is "ab中...".
            if (Math.round(len) > j) {
                return c.subSequence(0, i).toString() + "...";
            }
        }
        // Text that fits the budget is returned unchanged, without "...".
        return c.toString();
    }

}
