// SKELETON (issue 4): compile-only placeholder, replaced by fragment/MainPageAttentionFragment moved here.
package com.ralrazo.yyshow.ui.home;

public class AttentionFragment extends com.ralrazo.yyshow.ui.base.BaseFragment {
    public void reLoad() {}
}
