/*
 * A MaterialHeader subclass that adds nothing but a Context constructor.
 */
package com.ralrazo.yyshow.view;

import android.content.Context;

import in.srain.cube.views.ptr.header.MaterialHeader;

/** 首页下拉刷新的头部 */
public class DubbingMaterialHeader extends MaterialHeader {

    public DubbingMaterialHeader(Context context) {
        super(context);
    }
}
