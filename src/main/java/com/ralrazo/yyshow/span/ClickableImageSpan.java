// SKELETON (issue 10): compile-only placeholder, replaced by that issue.
package com.ralrazo.yyshow.span;

public abstract class ClickableImageSpan extends android.text.style.ImageSpan {
    public ClickableImageSpan(android.graphics.drawable.Drawable d) { super(d); }
    public ClickableImageSpan(android.content.Context c, android.graphics.Bitmap b) { super(c, b); }
    public abstract void onClick(android.text.style.ImageSpan span, String s);
}
