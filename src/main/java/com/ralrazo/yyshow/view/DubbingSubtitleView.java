// SKELETON (issue 12): compile-only placeholder, replaced by that issue.
package com.ralrazo.yyshow.view;

public class DubbingSubtitleView {
    public static int longbreaktime = 3000;
}
