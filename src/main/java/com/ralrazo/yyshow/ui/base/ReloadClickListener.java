/*
 * Restarts the assigned fragment's data load on each click, so the fragment field must be set
 * first.
 */
package com.ralrazo.yyshow.ui.base;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {

	BaseFragment fragment;
	
	@Override
	public void onClick(View v) {
		fragment.loadDataStart();
	}

}
