// SKELETON (issue 10): compile-only placeholder, replaced by that issue.
package com.ralrazo.yyshow.span;

public abstract class FilmImageSpan extends ClickableImageSpan {
    public FilmImageSpan(android.content.Context c, String title) { super(new android.graphics.drawable.ColorDrawable()); }
}
