/*
 * Overrides only the height measurement, so the list wraps every row.
 */
package com.ralrazo.yyshow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** 显示全部行、自身不滚动的 ListView(放在可滚动的页面里) */
public class MyListView extends ListView {

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with MAX_VALUE >> 2, the largest size the 30-bit spec field can hold, lets
        // ListView measure every child.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
