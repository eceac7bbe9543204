/*
 * A centered row, at least 48 dp tall, that inflates view_footer into itself.
 */
package com.ralrazo.yyshow.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.util.DimenUtil;

/** 列表底部“正在加载”一行 */
public class FooterView extends LinearLayout {

    public FooterView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setMinimumHeight(DimenUtil.dip2px(context, 48));
        // attachToRoot true adds the layout's views directly to this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.view_footer, this, true);
    }
}
