/*
 * Loading overlay for login that adds a loading layout with the caption "Logging in..." and is
 * shown or hidden by switching its own visibility. Only the constructor that takes attributes, the
 * one used for XML inflation, builds the content.
 */
package com.ralrazo.yyshow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrazo.yyshow.R;

public class TabLoadingView1 extends FrameLayout{
	private LayoutInflater mLayoutInflater;
	private RelativeLayout loadingView;
	private TextView loadingText;
	private ProgressBar rotateView;
	/**
	 * Stores the listener only; the interface declares no methods, so nothing is called on it
	 * here.
	 */
	public void setRefreshListener(onRefreshListener RefreshListener) {
		mRefreshListener = RefreshListener;
	}
	/**
	* 刷新数据的接口
	*/
	public interface onRefreshListener {
		
	}
	private onRefreshListener mRefreshListener;
	public TabLoadingView1(Context context) {
		// This constructor neither sets the inflater nor adds the loading layout, so the view has
		// no children.
		super(context);
	}

	public TabLoadingView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		onCreate();
	}
	private void onCreate(){
		// Inflating with a null parent ignores the root's layout params; addView then gives the
		// child FrameLayout's defaults, MATCH_PARENT in both directions.
		loadingView=(RelativeLayout) mLayoutInflater.inflate(R.layout.loading_login_view, null);
		loadingText=(TextView) loadingView.findViewById(R.id.loading_text);
		// Replaces any caption in the layout.
		loadingText.setText("登录中...");
		rotateView=(ProgressBar) loadingView.findViewById(R.id.rotate_view);
		addView(loadingView);
	}
	public void startLoading(){
		setVisibility(View.VISIBLE);
	}
	public void LoadingComplete(){
		setVisibility(GONE);
	}
	
}
