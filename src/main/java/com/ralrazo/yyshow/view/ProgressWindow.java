/*
 * Shows a full-screen modal popup holding a spinning ProgressView and a message, and hides it
 * again. The popup is built on the first show and reused afterwards.
 */
package com.ralrazo.yyshow.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrazo.yyshow.R;
import com.rey.material.widget.ProgressView;

public class ProgressWindow {
	private Context mContext;
	private PopupWindow mPopupWindow;
	private ProgressView progressView;
	private TextView progressText;

	public ProgressWindow(Context context) {
		this.mContext = context;
	}

	public void show(View view, String text) {
		if (mPopupWindow == null) {
			View contentView = LayoutInflater.from(mContext).inflate(
					R.layout.progress_view, null);
			mPopupWindow = new PopupWindow(contentView,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			progressView = (ProgressView) contentView
					.findViewById(R.id.progressView);
			progressText = (TextView) contentView
					.findViewById(R.id.progressText);
		}
		mPopupWindow.setOutsideTouchable(false);
		// Being focusable with outside touches off, the popup takes input from the screen beneath
		// while shown.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(-1);
		try {
			// A failure to show is only printed, and the text and spinner are still set
			// afterwards.
			mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		progressText.setText(text);
		progressView.start();
	}

	/**
	 * Safe to call before any show, since both fields are null-checked.
	 */
	public void hide() {
		if (progressView != null) {
			progressView.stop();
		}
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}

}
