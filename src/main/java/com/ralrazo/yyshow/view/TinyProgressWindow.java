/*
 * Shows a full-screen popup with a spinning progress indicator centered over a given view, and
 * stops and dismisses it on hide. The popup is inflated once, on the first show, and reused after
 * that, so hide does nothing until show has run.
 */
package com.ralrazo.yyshow.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.ralrazo.yyshow.R;
import com.rey.material.widget.ProgressView;

public class TinyProgressWindow {

    private Context mContext;
    private PopupWindow mPopupWindow;

    private ProgressView progressView;

    public TinyProgressWindow(Context context) {
        this.mContext = context;
    }

    public void show(View view) {
        if (mPopupWindow == null) {
            View layout = LayoutInflater.from(mContext).inflate(R.layout.tiny_progress_view, null);
            // The -1 width and height equal MATCH_PARENT, so the popup covers the whole window.
            mPopupWindow = new PopupWindow(layout, -1, -1);

            progressView = (ProgressView) layout.findViewById(R.id.progressView);
        }
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(true);
        // In PopupWindow, -1 selects the default animation.
        mPopupWindow.setAnimationStyle(-1);
        try {
            mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The indicator starts even if showAtLocation threw, because the exception is only
        // printed.
        progressView.start();
    }

    public void hide() {
        if (progressView != null) {
            progressView.stop();
        }
        // The isShowing check makes repeated hide calls do nothing.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}
