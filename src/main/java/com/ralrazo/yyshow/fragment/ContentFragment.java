/*
 * Empty placeholder fragment with only a default constructor.
 */
package com.ralrazo.yyshow.fragment;

import android.support.v4.app.Fragment;

/**
 * 内容页面
 */
public class ContentFragment extends Fragment {

	public ContentFragment() {

	}

}
