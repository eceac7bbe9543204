// Stand-in for the litesuits TipsView: a FrameLayout overlay for tips over a real view.
package com.litesuits.android.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class TipsView extends FrameLayout {
    protected Context context;

    public TipsView(Context context, View realView) {
        super(context);
        this.context = context;
    }

    public void showTipsView() {
        setVisibility(VISIBLE);
    }
}
