/*
 * Draws a work card into a bitmap once, at construction, and shows it as a clickable image span
 * whose onClick the subclass supplies.
 */
package com.ralrazo.yyshow.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.ralrazo.yyshow.config.Param;
import com.ralrazo.yyshow.util.DimenUtil;

/** 帖子里的作品卡片：一行编辑框宽的色块，写着作品名 */
public abstract class FilmImageSpan extends ClickableImageSpan {
    public FilmImageSpan(Context context, String title) {
        super(context, card(context, title));
    }

    private static Bitmap card(Context context, String title) {
        // A Param.editMaxWidth of 0 or less falls back to the screen width.
        int w = Param.editMaxWidth > 0 ? Param.editMaxWidth : DimenUtil.getScreenWidth(context);
        int h = DimenUtil.dip2px(context, 44), pad = DimenUtil.dip2px(context, 10);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFF2F2F2);
        canvas.drawRect(0, 0, w, h, paint);
        paint.setColor(0xFFF5A623);
        canvas.drawRect(0, 0, pad / 2, h, paint);
        paint.setColor(0xFF333333);
        paint.setTextSize(DimenUtil.dip2px(context, 15));
        // Baseline (h - ascent - descent) / 2 centres the text vertically, since ascent is
        // negative; the text starts at 1.5 pads, right of the half-pad strip at the left edge.
        canvas.drawText("▶ " + title, pad * 1.5f, (h - paint.ascent() - paint.descent()) / 2, paint);
        return b;
    }
}
