package com.ralrazo.yyshow.view;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.header.MaterialHeader;

/** 首页下拉刷新的头部 */
public class DubbingMaterialHeader extends MaterialHeader {

    public DubbingMaterialHeader(Context context) {
        super(context);
    }

    public DubbingMaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DubbingMaterialHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
