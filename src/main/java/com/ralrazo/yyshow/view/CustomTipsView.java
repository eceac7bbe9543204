/*
 * Extends the SDK's DefaultTipsView with this app's loading and no-network layouts, plus helpers
 * that fill in the no-network tip text and retry button. Each showNoNetwork overload first calls
 * the base showNoNetwork() and then setNoNetworkDetail. The string-resource overloads turn ids
 * into text through getString, where an id of zero or below becomes null and leaves that part
 * unchanged. showNoData pairs the base showNoData() with setNoDataDetail in the same way.
 */
package com.ralrazo.yyshow.view;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.yyshow.R;

import tech.telvelia.stonesdk.views.DefaultTipsView;

public class CustomTipsView extends DefaultTipsView {

    private TextView btnRetry, mTvTips;

    public CustomTipsView(Context context) {
        super(context);
        init();
    }

    public CustomTipsView(Context context, View realView) {
        super(context, realView);
        init();
    }

    /**
     * Lookups run after both layouts are set, so the retry button and tip text supplied by those
     * layouts can be found.
     */
    private void init() {
        setLoadingView(R.layout.loading_view_new);
        setNoNetworkView(R.layout.view_no_network);
        btnRetry = (TextView) findViewById(R.id.btnRetry);
        mTvTips = (TextView) findViewById(R.id.tvTips);
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    public void showNoNetwork(@StringRes int tipsId, @StringRes int buttonTxtId, OnClickListener onClickListener) {
        showNoNetwork(getString(tipsId), getString(buttonTxtId), onClickListener);
    }

    public void showNoNetwork(CharSequence tips, CharSequence buttonTxt, OnClickListener onClickListener) {
        showNoNetwork();
        setNoNetworkDetail(tips, buttonTxt, onClickListener);
    }

    public void setNoNetworkDetail(@StringRes int tipsId, @StringRes int buttonTxtId, OnClickListener onClickListener) {
        setNoNetworkDetail(getString(tipsId), getString(buttonTxtId), onClickListener);
    }

    /**
     * Each argument is applied only when non-null, so a caller can pass null to keep the current
     * text or click listener.
     */
    public void setNoNetworkDetail(CharSequence tips, CharSequence buttonTxt, OnClickListener onClickListener) {
        if (tips != null) {
            mTvTips.setText(tips);
        }

        if (buttonTxt != null) {
            btnRetry.setText(buttonTxt);
        }

        if (onClickListener != null) {
            btnRetry.setOnClickListener(onClickListener);
        }
    }

    public void showNoData(@StringRes int resId) {
        showNoData(getString(resId));
    }

    public void showNoData(CharSequence tips) {
        showNoData();
        setNoDataDetail(tips);
    }

    public void setNoDataDetail(@StringRes int resId) {
        setNoDataDetail(getString(resId));
    }

    public void setNoDataDetail(CharSequence tips) {
    }

    /**
     * Treats a non-positive id as "no string": getString(0) gives null instead of letting
     * Resources throw for an unknown id.
     */
    private String getString(@StringRes int resId) {
        return (resId > 0) ? getResources().getString(resId) : null;
    }

}
