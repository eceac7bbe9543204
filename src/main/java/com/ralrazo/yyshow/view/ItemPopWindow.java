/*
 * Shows a bottom popup menu of up to three text items plus a cancel button, anchored to a
 * caller-supplied background view. The background view is made visible while the popup shows and
 * hidden again when the popup goes away. The popup and its child views are built once, on the
 * first call to show, and reused by later calls.
 */
package com.ralrazo.yyshow.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrazo.yyshow.R;

public class ItemPopWindow {
    private PopupWindow mPopupWindow;
    private Activity mActivity;
    private TextView item1;
    private TextView item2;
    private TextView item3;
    private View line1;
    private View line2;
    private TextView btnCancel;
    private View bgView;
    /**
     * The view passed here serves both as the popup's anchor and as the backdrop that is toggled
     * visible and gone.
     */
    public ItemPopWindow(Activity activity, View view){
        this.mActivity = activity;
        this.bgView = view;
    }
    public void show(String[] title,View.OnClickListener... listener){
        // Inflation and the dismiss and cancel listeners run only on the first call, so later
        // calls only refresh the item texts and click listeners.
        if(mPopupWindow == null) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_popwindow, null);
            mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            item1 = (TextView) view.findViewById(R.id.item1);
            item2 = (TextView) view.findViewById(R.id.item2);
            item3 = (TextView) view.findViewById(R.id.item3);
            line1 = view.findViewById(R.id.line1);
            line2 = view.findViewById(R.id.line2);
            btnCancel = (TextView) view.findViewById(R.id.btnCancel);

            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    bgView.setVisibility(View.GONE);
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        // Title count and listener count are checked separately. With two titles and two
        // listeners, item1, item2 and line1 are shown, while item3 and line2 are gone. A visible
        // item with no matching listener gets a null click listener.
        for(int i = 0; i < 3; i++){
            switch (i){
                case 0:
                    item1.setVisibility(i < title.length ?View.VISIBLE: View.GONE);
                    item1.setText(i < title.length ? title[0] : "");
                    item1.setOnClickListener(i < listener.length ? listener[0] : null);
                    break;
                case 1:
                    item2.setVisibility(i < title.length ?View.VISIBLE: View.GONE);
                    item2.setOnClickListener(i < listener.length ? listener[1] : null);
                    item2.setText(i < title.length ? title[1] : "");
                    line1.setVisibility(i < title.length ?View.VISIBLE: View.GONE);
                    break;
                case 2:
                    item3.setVisibility(i < title.length ?View.VISIBLE: View.GONE);
                    item3.setOnClickListener(i < listener.length ? listener[2] : null);
                    item3.setText(i < title.length ? title[2] : "");
                    line2.setVisibility(i < title.length ?View.VISIBLE: View.GONE);
                    break;
            }
        }


        bgView.setVisibility(View.VISIBLE);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable is set alongside outside-touchable so that a touch outside the
        // popup dismisses it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.anim_report_dialog);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        try {
            // The popup sits at the bottom of the window holding bgView, with no offset, and any
            // exception is only printed.
            mPopupWindow.showAtLocation(bgView, Gravity.BOTTOM,
                    0, 0);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    public void dismiss(){
        // The call does nothing before the first show or when the popup is already closed.
        if(mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            bgView.setVisibility(View.GONE);
        }
    }
    public boolean isShowing(){
        // The method returns false until show has built the popup.
        return mPopupWindow != null && mPopupWindow.isShowing();
    }
}
