/*
 * Full-screen popup that shows a progress indicator with a caption. The popup and its child views
 * are created on the first show and reused afterwards, so setProgress does nothing until show has
 * run once. hide dismisses the popup but keeps it for the next show.
 */
package com.ralrazo.yyshow.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrazo.yyshow.R;
import com.rey.material.widget.ProgressView;

public class SetProgressView {
	private PopupWindow mPopupWindow;
	private Context mContext;
	private ProgressView progressView;
	private TextView progressText;
	private ImageView back;
	private OnCancelListener onCancelListener;

	/**
	 * The listener may be null; the back button's click handler checks for that.
	 */
	public SetProgressView(Context mContext,OnCancelListener onCancelListener) {
		this.mContext = mContext;
		this.onCancelListener=onCancelListener;
	}
	/**
	 * progress and str go straight to the views; before the first show both views are null and the
	 * call is ignored.
	 */
	public void setProgress(float progress,String str){
		if (progressView!=null){
			progressView.setProgress(progress);
		}
		if (progressText!=null){
			progressText.setText(str);
		}
	}


	public void show(View bg) {
		if (mPopupWindow == null) {
			View contentView = LayoutInflater.from(mContext).inflate(R.layout.set_progress_view, null);
			mPopupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			progressView=(ProgressView) contentView.findViewById(R.id.progressView);
			progressText=(TextView) contentView.findViewById(R.id.progressText);
			back=(ImageView) contentView.findViewById(R.id.back);
			// The back button starts hidden, so the cancel listener can only fire if the button is
			// made visible later.
			back.setVisibility(View.GONE);
		}
		// The click listener is set again on every show, replacing the previous one with an
		// equivalent handler.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onCancelListener!=null)
					onCancelListener.onCancel();
			}
		});
		mPopupWindow.setOutsideTouchable(false);
		// Focusable with outside touches off, so the popup takes input while shown.
		mPopupWindow.setFocusable(true);
		//设置消失动画
		mPopupWindow.setAnimationStyle(-1);

		// Any exception from showing is printed and swallowed, leaving the popup not showing.
		try {
			mPopupWindow.showAtLocation(bg, Gravity.CENTER, 0, 0);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Reports false before the first show as well as after hide.
	 */
	public boolean isShowing(){
		if(mPopupWindow!=null&&mPopupWindow.isShowing()){
			return true;
		}
		return false;
	}

	public void hide() {
		if(mPopupWindow!=null){
			mPopupWindow.dismiss();
		}
	}
	 public  interface OnCancelListener{
		 public void onCancel();
	 }

}
