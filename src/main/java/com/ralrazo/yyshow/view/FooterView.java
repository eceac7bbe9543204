package com.ralrazo.yyshow.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.ralrazo.yyshow.R;

/** 列表底部“正在加载”一行 */
public class FooterView extends LinearLayout {

    public FooterView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
        LayoutInflater.from(context).inflate(R.layout.view_footer, this, true);
    }
}
