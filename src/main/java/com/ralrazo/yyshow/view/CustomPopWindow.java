/*
 * Shows a content view as a centred popup over a backdrop view, reusing one PopupWindow per
 * instance. showPopupWindow makes the backdrop visible and opens the window. It installs a dismiss
 * listener that runs the caller's listener and then hides the backdrop, so every dismissal also
 * clears the backdrop. If the content has a btnCancel view, that view fades in and closes the
 * popup, and the soft keyboard is hidden shortly after. isShowing reads the window that the first
 * showPopupWindow call creates.
 */
package com.ralrazo.yyshow.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import com.ralrazo.yyshow.R;

public class CustomPopWindow {

    /**
     * Created by the first showPopupWindow call and kept afterwards; dismiss() only hides it, so
     * later calls show the same window again.
     */
    private PopupWindow mMenuPopupWindow;

    /**
     * 显示菜单
     */
    public PopupWindow showPopupWindow(View view, final View backgroudView, int yPos,
                                       boolean hasInput, final PopupWindow.OnDismissListener l) {

        if (mMenuPopupWindow == null) {
            mMenuPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }

        // Focus is given only when input is expected, so the soft keyboard can reach fields in the
        // popup.
        mMenuPopupWindow.setFocusable(hasInput);
        mMenuPopupWindow.setOutsideTouchable(false);
        mMenuPopupWindow.setAnimationStyle(R.style.new_dialog_anim);
        // Keeps the keyboard up and resizes the window around it. Because the window is reused, a
        // mode set here stays in effect on later calls.
        if (hasInput) {
            mMenuPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // Pushes the changed flags to the window in case it is already showing.
        mMenuPopupWindow.update();
        // Gravity.CENTER with x 0 centres the popup in the backdrop's window, shifted down by yPos
        // pixels (a negative value shifts it up).
        mMenuPopupWindow.showAtLocation(backgroudView, Gravity.CENTER, 0, yPos);

        // Replaced on every call, so only the latest l is notified; the backdrop is hidden after
        // the caller's listener runs.
        mMenuPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (l != null) {
                    l.onDismiss();
                }

                backgroudView.setVisibility(View.GONE);
            }
        });

        // The content may lack btnCancel, in which case no fade or click handling is added.
        View cancle = view.findViewById(R.id.btnCancel);
        backgroudView.setVisibility(View.VISIBLE);
        if (cancle != null) {
            alphaShow(cancle);
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // The keyboard is closed 200 ms after dismissing, through a post on the
                    // backdrop view rather than at once.
                    backgroudView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeSoftKeyBoard(backgroudView);
                        }
                    }, 200);
                }
            });
        }

        return mMenuPopupWindow;
    }

    public void dismiss() {
        if (mMenuPopupWindow != null) {
            mMenuPopupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return mMenuPopupWindow.isShowing();
    }

    /**
     * Fades the view in from fully transparent over 800 ms after a 250 ms delay. A fade still
     * running is cleared first, so repeated shows restart from zero.
     */
    private void alphaShow(View view) {
        if (view.getAnimation() != null && !view.getAnimation().hasEnded()) {
            view.clearAnimation();
        }
        Animation mShowAnim;
        mShowAnim = new AlphaAnimation(0f, 1f);
        mShowAnim.setDuration(800);
        mShowAnim.setStartOffset(250);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(mShowAnim);
    }

    /**
     * Uses the backdrop's window token; any exception is only logged.
     */
    private void closeSoftKeyBoard(View v) {
        try {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
