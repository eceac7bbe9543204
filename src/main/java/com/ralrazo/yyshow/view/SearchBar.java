/*
 * Search box view that inflates its own layout into itself and shows its search button the first
 * time the text field is pressed. Callers read the typed text and reach the button and field
 * through the getters.
 */
package com.ralrazo.yyshow.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.yyshow.R;

public class SearchBar extends FrameLayout {
	private boolean isVisible=false;
	/**
	 * Set on every touch the field receives and never cleared here, so it only records that the
	 * field was touched at least once.
	 */
	public boolean isOnTouched=false;
	private ClearEditText clearEditText;
	private TextView btnSearch;
	private Context mContext;
	private LinearLayout container;


	public SearchBar(Context context) {
		super(context);
		init();
	}

	public SearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SearchBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mContext = getContext();
		// The context is cast to Activity, so building this view with any other context throws
		// ClassCastException; passing this as root attaches the layout to the bar.
		View view=((Activity)mContext).getLayoutInflater().inflate(R.layout.search_bar, this);
		clearEditText = (ClearEditText) view.findViewById(R.id.filter_edit);
		btnSearch=(TextView) view.findViewById(R.id.btnSearch);
		container=(LinearLayout) view.findViewById(R.id.container);


		clearEditText.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// isVisible limits the reveal to the first press.
				if (!isVisible&&event.getAction()==MotionEvent.ACTION_DOWN){
					btnSearch.setVisibility(View.VISIBLE);
					isVisible=true;
				}
				isOnTouched=true;
				// Returning false lets the text field still handle the touch, so focus and the
				// cursor work as usual.
				return false;
			}
		});
	}

	public TextView getBtnSearch(){
		return btnSearch;
	}

	public String getEditContent(){
		return clearEditText.getText().toString();
	}

	public void setHintText(String str){
		clearEditText.setHint(str);
	}
	public void setSearchBarPadding(int top,int bottom){
		container.setPadding(0,top,0,bottom);
	}
	public ClearEditText getClearEditText(){
		return clearEditText;
	}


}
