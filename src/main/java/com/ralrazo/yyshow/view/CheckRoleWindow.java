/*
 * Shows a full-screen popup in which the user picks one of two roles or the "all" option, and
 * reports the choice through a click listener supplied by the caller. show builds the popup on its
 * first call and reuses it afterwards. Each label is tagged with its role name, and "all" with an
 * empty string, so the shared listener can tell them apart through getTag. show also highlights
 * the label matching checkRole. mustCheckRole decides whether tapping the background dismisses the
 * popup.
 */
package com.ralrazo.yyshow.view;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrazo.yyshow.R;

/**
 * 选择查看哪个角色的弹窗
 */
public class CheckRoleWindow {
    private Activity mContext;
    private PopupWindow mPopupWindow;
    private TextView role1_tv, role2_tv,roleall;
    private String role1, role2;
    private View.OnClickListener onClickListener;
    private View inflate;

    public CheckRoleWindow(Activity context, String role1, String role2, View.OnClickListener onClickListener) {
        this.mContext = context;
        this.role1 = role1;
        this.role2 = role2;
        this.onClickListener = onClickListener;
    }

    public void show(View view, boolean mustCheckRole,String checkRole) {
        // The views are inflated once, and later calls only refresh their text, tags, colors and
        // listeners.
        if (mPopupWindow == null) {
            inflate = LayoutInflater.from(mContext).inflate(R.layout.role_view, null);
            mPopupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            role1_tv = (TextView) inflate.findViewById(R.id.role1_tv);
            role2_tv = (TextView) inflate.findViewById(R.id.role2_tv);
            roleall = (TextView) inflate.findViewById(R.id.roleall);
        }
        hideNavigationBar();
        role1_tv.setText(role1);
        role1_tv.setTag(role1);
        role2_tv.setText(role2);
        role2_tv.setTag(role2);
        // The empty tag marks the "all" option, matching the checkRole "" branch below, which
        // highlights roleall.
        roleall.setTag("");
        role1_tv.setOnClickListener(onClickListener);
        role2_tv.setOnClickListener(onClickListener);
        roleall.setOnClickListener(onClickListener);
        // A checkRole that matches neither role nor the empty string leaves the label colors as
        // they were.
        if(checkRole.equals("")){
            roleall.setTextColor(mContext.getResources().getColor(R.color.re_text_color));
            role1_tv.setTextColor(mContext.getResources().getColor(R.color.white));
            role2_tv.setTextColor(mContext.getResources().getColor(R.color.white));
        }else if(checkRole.equals(role1)) {
            roleall.setTextColor(mContext.getResources().getColor(R.color.white));
            role1_tv.setTextColor(mContext.getResources().getColor(R.color.re_text_color));
            role2_tv.setTextColor(mContext.getResources().getColor(R.color.white));
        }else if(checkRole.equals(role2)) {
            roleall.setTextColor(mContext.getResources().getColor(R.color.white));
            role1_tv.setTextColor(mContext.getResources().getColor(R.color.white));
            role2_tv.setTextColor(mContext.getResources().getColor(R.color.re_text_color));
        }
        if (mustCheckRole) {
            // With no background listener, the popup closes only through the caller's listener or
            // hide.
            inflate.setOnClickListener(null);
        } else  {
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                }
            });
        }

        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(-1);
        // Exceptions from showAtLocation are printed and swallowed, so show returns without
        // displaying the popup.
        try {
            mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hide() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }

    }

    public void hideNavigationBar() {
        // Always hides the status bar; on API 19 and above it adds an extra flag, and below it
        // uses low profile mode instead.
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar
        if (Build.VERSION.SDK_INT >= 19) {
            uiOptions |= 0x00001000;
        } else {
            uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        mContext.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }
}
