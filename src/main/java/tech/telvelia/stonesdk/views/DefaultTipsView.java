/*
 * Shows at most one of three state panels: loading, no network or no data. The constructor can
 * inflate the default layout, find the three panels and start on loading. Each panel setter
 * replaces that panel's content and does nothing when the panel is null. Each show method calls
 * showTipsView, hides every direct child, and then reveals the chosen panel.
 */
package tech.telvelia.stonesdk.views;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.litesuits.android.view.TipsView;

import tech.telvelia.stonesdk.R;

/**
 * 显示没有数据、加载中、没有网络等状态View
 */
public class DefaultTipsView extends TipsView {
    protected Handler handler = new Handler();
    protected ViewGroup loadingView;
    protected ViewGroup noNetView;
    protected ViewGroup noDataView;

    public DefaultTipsView(Context context, View realView) {
        // By default, inflates the standard layout.
        this(context, realView, true);
    }

    public DefaultTipsView(Context context) {
        this(context, null);
    }

    /**
     * With inflateDefault false the panel fields stay null, so the setters do nothing and the show
     * methods hide children but reveal nothing, unless a subclass assigns the panels.
     */
    public DefaultTipsView(Context context, View realView, boolean inflateDefault) {
        super(context, realView);
        if (inflateDefault) {
            inflateContentView();
            loadingView = (ViewGroup) findViewById(R.id.loadingView);
            noNetView = (ViewGroup) findViewById(R.id.noNetView);
            noDataView = (ViewGroup) findViewById(R.id.noDataView);

            // Loading is the initial state.
            loadingView.setVisibility(VISIBLE);
            noNetView.setVisibility(GONE);
            noDataView.setVisibility(GONE);
        }

    }


    protected void inflateContentView() {
        // Inflates view_tips with attachToRoot true, so its root becomes a child of this view.
        LayoutInflater.from(context).inflate(R.layout.view_tips, this, true);
    }

    public void setLoadingView(int resID) {
        if (loadingView != null) {
            // Clears the earlier content so that repeated calls replace it rather than stacking
            // it.
            loadingView.removeAllViews();
            LayoutInflater.from(context).inflate(resID, loadingView, true);
        }
    }
    public void setLoadingView(View view) {
        if (loadingView != null) {
            loadingView.removeAllViews();
            loadingView.addView(view);
        }
    }


    public void setNoNetworkView(int resID) {
        if (noNetView != null) {
            noNetView.removeAllViews();
            LayoutInflater.from(context).inflate(resID, noNetView, true);
        }
    }
    public void setNoNetworkView(View view) {
        if (noNetView != null) {
            noNetView.removeAllViews();
            noNetView.addView(view);
        }
    }


    public void setNoDataView(int resID) {
        if (noDataView != null) {
            noDataView.removeAllViews();
            LayoutInflater.from(context).inflate(resID, noDataView, true);
        }
    }
    public void setNoDataView(View view) {
        if (noDataView != null) {
            noDataView.removeAllViews();
            noDataView.addView(view);
        }
    }

    /**
     * Returned so callers can work with the no-data panel directly; it is null when the default
     * layout was not inflated.
     */
    public ViewGroup getNoDataViewGroup(){
        return noDataView;
    }

    public void showLoading() {
        showSpecifyView(loadingView);
    }

    public void showNoNetwork() {
        showSpecifyView(noNetView);
    }

    public void showNoData() {
        showSpecifyView(noDataView);
    }




    public void showSpecifyView(View view) {
        showTipsView();
        // Every direct child is hidden first, so a null view leaves no child shown.
        hideAllChildView();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }


    public void hideAllChildView() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(View.GONE);
        }
    }
}
