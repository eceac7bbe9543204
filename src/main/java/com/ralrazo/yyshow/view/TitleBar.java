/*
 * Toolbar that styles itself when the layout inflater builds it: a fixed dark background, white
 * title text and a left arrow whose click closes the screen. All of this setup lives in the
 * two-argument constructor that inflation calls.
 */
package com.ralrazo.yyshow.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;

import com.ralrazo.yyshow.R;

/** 页面标题栏：返回箭头(关闭页面)和标题 */
public class TitleBar extends Toolbar {

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xff282a2e);
        setTitleTextColor(Color.WHITE);
        setNavigationIcon(R.drawable.all_arrow_left_white);
        setNavigationContentDescription("back");
        setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A context that only wraps an Activity is not an Activity, so in that case the
                // arrow does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }
}
