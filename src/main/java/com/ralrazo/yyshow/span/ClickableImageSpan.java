/*
 * Image span that reacts to taps: subclasses implement onClick, which receives the span itself and
 * the text it covers.
 */
package com.ralrazo.yyshow.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/** 可点击的图片；点击由 ClickableMovementMethod 送来，text 是图片所占的原文(标签) */
public abstract class ClickableImageSpan extends ImageSpan {
    public ClickableImageSpan(Drawable d) {
        super(d);
    }

    public ClickableImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    public abstract void onClick(ImageSpan imageSpan, String text);
}
