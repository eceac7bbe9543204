// SKELETON (issue 10): compile-only placeholder, replaced by that issue.
package com.ralrazo.yyshow.span;

public class ClickableMovementMethod extends android.text.method.LinkMovementMethod {
    public static ClickableMovementMethod getInstance() { return new ClickableMovementMethod(); }
}
