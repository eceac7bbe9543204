/*
 * Builds its children in code: a SwipeRefreshLayout around a StaggeredGridView, with an empty-text
 * label and a centered ProgressBar laid over it. load() drives every request. reload() resets
 * listInfo to page 1 and is called by pull-to-refresh and by initView, while the scroll listener
 * calls load(false) at the bottom. requestId is bumped by each load and each resetView so replies
 * to superseded requests are dropped, and the loading flag blocks overlapping requests.
 * setGsonType must be called before the first load, because replies are parsed with it.
 */
package com.ralrazo.yyshow.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.adapter.MyBaseAdapter;
import com.ralrazo.yyshow.entity.ListInfo;
import com.ralrazo.yyshow.util.HttpClient;

import org.apache.http.Header;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import grid.StaggeredGridView;

/**
 * A pull-to-refresh staggered list that loads itself: it GETs url + params, parses the reply's
 * {@code data} with the Gson type and appends it to the adapter. With paging on, each request
 * carries {@code pg} (from 1, see {@link ListInfo}); a batch of fewer than canLoadMoreCount rows
 * (default 10) is the last. Scrolling to the end loads the next page; pulling down loads page 1
 * again and replaces the rows.
 */
public class SwipePintinterestBar<T> extends FrameLayout {

    public interface OnLoadingMoreDataListener {
        /** Called before each request to adjust its params; false cancels it. */
        boolean onLoadingMore(Map<String, String> httpMap, ListInfo info, boolean isInitView);
    }

    public interface OnListProcessListener {
        /** Called with each batch, before it is added; info.page is the page it came from. */
        void onListProcess(List list, ListInfo listInfo);
    }

    private final SwipeRefreshLayout swipeRefreshLayout;
    private final StaggeredGridView staggeredGridView;
    private final ProgressBar progressing;
    private final TextView emptyText;
    private String url;
    /**
     * This is the caller's own map and it gets changed: pg is written into it on each paged load,
     * and the listener may edit it.
     */
    private Map<String, String> httpMap;
    private int emptyTextRes;
    private MyBaseAdapter adapter;
    private OnListProcessListener onListProcessListener;
    private OnLoadingMoreDataListener onLoadingMoreDataListener;
    private Type gsonType;
    /**
     * Shared with callers through getListInfo and setListInfo. page is the next page to ask for,
     * and hasSuccessGetData and canLoadMore gate loading on scroll and showing the empty text.
     */
    private ListInfo listInfo = new ListInfo();
    private boolean needPage = true;
    private boolean loading;
    private int canLoadMoreCount = 10;
    private int loadingType;
    /**
     * Incremented on each request and on resetView; a reply is used only while its number is still
     * the current one.
     */
    private int requestId;

    public SwipePintinterestBar(Context context) {
        this(context, null);
    }

    public SwipePintinterestBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        staggeredGridView = new StaggeredGridView(context);
        TypedArray columns = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.numColumns});
        // numColumns from XML sets the column count, defaulting to 2.
        staggeredGridView.setColumnCount(columns.getInt(0, 2));
        columns.recycle();
        swipeRefreshLayout.addView(staggeredGridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        emptyText = new TextView(context);
        emptyText.setTextColor(0xff999999);
        emptyText.setVisibility(GONE);
        addView(emptyText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        progressing = new ProgressBar(context);
        progressing.setVisibility(GONE);
        addView(progressing, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
        staggeredGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires on every scroll callback while the last row is visible. The loading flag
                // in load() prevents repeat requests, and more is loaded only once
                // hasSuccessGetData has been set by a successful reply and only while canLoadMore
                // holds.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && listInfo.hasSuccessGetData && listInfo.canLoadMore) {
                    load(false);
                }
            }
        });
    }

    public void initView(String url, Map<String, String> httpMap, int emptyTextRes, MyBaseAdapter adapter) {
        initView(url, httpMap, emptyTextRes, adapter, null);
    }

    /** Shows the adapter and loads page 1 into it. */
    public void initView(String url, Map<String, String> httpMap, int emptyTextRes, MyBaseAdapter adapter,
                         OnListProcessListener listener) {
        resetView(url, httpMap, emptyTextRes, adapter);
        onListProcessListener = listener;
        emptyText.setVisibility(GONE);
        if (loadingType == 1) {
            progressing.setVisibility(VISIBLE);
        } else {
            swipeRefreshLayout.setRefreshing(true);
        }
        reload();
    }

    /** Shows the adapter with the rows it already has; no request. */
    public void resetView(String url, Map<String, String> httpMap, int emptyTextRes, MyBaseAdapter adapter) {
        this.url = url;
        this.httpMap = httpMap;
        this.emptyTextRes = emptyTextRes;
        this.adapter = adapter;
        loading = false;
        // Bumping the id discards any reply still in flight for the old url or adapter, and
        // clearing loading lets a new request start at once.
        requestId++;
        staggeredGridView.setAdapter(adapter);
        // Shows the empty text if an earlier load succeeded and the new adapter has no rows.
        showEmpty();
    }

    /** Shows the refresh spinner and loads page 1 again. */
    public void setRefreshing() {
        swipeRefreshLayout.setRefreshing(true);
        reload();
    }

    private void reload() {
        // Clearing loading lets a refresh start even while a page request is in flight; that older
        // request's reply is then dropped because load bumps requestId.
        loading = false;
        listInfo.page = 1;
        listInfo.canLoadMore = true;
        load(true);
    }

    private void load(final boolean first) {
        if (loading || url == null) {
            return;
        }
        // The listener sees httpMap and listInfo before pg is written, so it may change them, for
        // example to add a filter or move the page.
        if (onLoadingMoreDataListener != null && !onLoadingMoreDataListener.onLoadingMore(httpMap, listInfo, first)) {
            stopLoading();
            return;
        }
        if (needPage) {
            // pg is the page to fetch; after page 1 succeeds, listInfo.page is 2 and the next
            // scroll load sends pg=2.
            httpMap.put("pg", String.valueOf(listInfo.page));
        }
        loading = true;
        final int request = ++requestId;
        // The adapter is captured now, so a reply is applied to the adapter that was current when
        // the request was sent.
        final MyBaseAdapter target = adapter;
        // There is no network check before sending; any failure reaches failed().
        HttpClient.getNoNetCheck(getContext(), url, httpMap, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (request != requestId) {
                    return;
                }
                loading = false;
                stopLoading();
                // A code other than 0, or a missing code, is a server error: its msg is shown, and
                // the rows, page and flags stay as they were, so the same page is requested again
                // next time.
                if (response.optInt("code", -1) != 0) {
                    Toast.makeText(getContext(), response.optString("msg"), Toast.LENGTH_SHORT).show();
                    return;
                }
                Object data = response.opt("data");
                // Missing or JSON-null data counts as an empty batch; anything else is parsed with
                // gsonType, which must describe a list.
                List list = data == null || data == JSONObject.NULL ? new ArrayList()
                        : (List) new Gson().fromJson(data.toString(), gsonType);
                if (first) {
                    // A first-page reply clears the adapter's mList only when it arrives, so the
                    // old rows stay visible during a refresh.
                    target.mList.clear();
                }
                if (onListProcessListener != null) {
                    onListProcessListener.onListProcess(list, listInfo);
                }
                target.updateListView(list);
                listInfo.hasSuccessGetData = true;
                // With canLoadMoreCount at 10, a batch of 10 allows another page and a batch of 7
                // marks the end.
                listInfo.canLoadMore = list.size() >= canLoadMoreCount;
                // The page advances only on success.
                listInfo.page++;
                showEmpty();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                failed();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                failed();
            }

            // Failures leave page and canLoadMore unchanged, so a refresh, or a later scroll to
            // the end, asks for the same page again.
            private void failed() {
                if (request == requestId) {
                    loading = false;
                    stopLoading();
                    Toast.makeText(getContext(), R.string.network_not_good, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void stopLoading() {
        swipeRefreshLayout.setRefreshing(false);
        progressing.setVisibility(GONE);
    }

    private void showEmpty() {
        // Shown only when a text resource is set, hasSuccessGetData is true and there are no rows;
        // otherwise the label stays hidden.
        boolean empty = emptyTextRes != 0 && listInfo.hasSuccessGetData && adapter.getCount() == 0;
        if (empty) {
            emptyText.setText(emptyTextRes);
        }
        emptyText.setVisibility(empty ? VISIBLE : GONE);
    }

    public void setGsonType(Type gsonType) {
        this.gsonType = gsonType;
    }

    public void setChildItemMargin(int margin) {
        staggeredGridView.setChildItemMargin(margin);
    }

    /** 1: the first load shows the progress view in the middle; otherwise the refresh spinner. */
    public void setLoadingType(int loadingType) {
        this.loadingType = loadingType;
    }

    public void setNeedPage(boolean needPage) {
        this.needPage = needPage;
    }

    public void setCanLoadMoreCount(int canLoadMoreCount) {
        this.canLoadMoreCount = canLoadMoreCount;
    }

    public ListInfo getListInfo() {
        return listInfo;
    }

    public void setListInfo(ListInfo listInfo) {
        // Replacing listInfo takes over its paging state directly: page and flags come from the
        // given object.
        this.listInfo = listInfo;
    }

    public void setOnLoadingMoreDataListener(OnLoadingMoreDataListener listener) {
        onLoadingMoreDataListener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The refresh gesture follows the enabled state, while scrolling to the end still loads
        // more.
        swipeRefreshLayout.setEnabled(enabled);
    }

    public StaggeredGridView getStaggeredGridView() {
        return staggeredGridView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public View getProgressing() {
        return progressing;
    }
}
