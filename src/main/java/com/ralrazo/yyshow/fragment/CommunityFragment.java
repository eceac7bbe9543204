/*
 * Shows community posts in a pull-to-refresh staggered grid loaded from
 * HttpConfig.GET_COMMUNITY_LIST. When the view is created, it first shows any JSON list saved
 * under the "communitycache" setting. If the network is connected, it then sets up a live load,
 * and the first page of that load overwrites the cache. MainFragment calls checkTop, goTop and
 * setRefreshing, which use swipeList and mContext, so onCreateView must have run first.
 */
package com.ralrazo.yyshow.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.adapter.CommunityAdapter;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.entity.CommunityItem;
import com.ralrazo.yyshow.entity.ListInfo;
import com.ralrazo.yyshow.util.CommonUtils;
import com.ralrazo.yyshow.util.DimenUtil;
import com.ralrazo.yyshow.util.SettingUtil;
import com.ralrazo.yyshow.util.TextUtil;
import com.ralrazo.yyshow.view.SwipePintinterestBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityFragment extends Fragment {

    private Context mContext;

    private SwipePintinterestBar<CommunityItem> swipeList;

    public CommunityFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_community, null);

        swipeList = (SwipePintinterestBar<CommunityItem>) view.findViewById(R.id.swipeList);
        // A single empty parameter map is shared by the cached setup call and the live setup call
        // below.
        Map<String, String> map = new HashMap<String, String>();

        // Sets the element type used to parse list JSON into CommunityItem objects before either
        // setup call runs.
        swipeList.setGsonType(new TypeToken<List<CommunityItem>>() {
        }.getType());
        swipeList.setChildItemMargin(10);
        swipeList.setLoadingType(1);

        // The context comes from the host activity here, and checkTop and the cache listener use
        // it later.
        mContext = getActivity();
        // The empty default means a missing setting skips the cached view and leaves only the live
        // load.
        String communitycache = (String) SettingUtil.getParam(mContext, "communitycache", "");
        //如果缓存不为空显示缓存
        if (!TextUtil.isEmpty(communitycache)) {
            // Uses the same list type as setGsonType, so the cached JSON and the server JSON parse
            // the same way.
            List<CommunityItem> temp = new Gson().fromJson(communitycache, new TypeToken<List<CommunityItem>>() {
            }.getType());

            CommunityAdapter communityAdapter = new CommunityAdapter(mContext);
            communityAdapter.mList.addAll(temp);
            // The adapter is filled before resetView, so the cached posts appear without waiting
            // for a request; R.string.no_post2 is the empty-list text.
            swipeList.resetView(HttpConfig.GET_COMMUNITY_LIST, map, R.string.no_post2, communityAdapter);
        }

        // With no connection, only the cached list stays on screen, if there is one.
        if (CommonUtils.isNetworkConnect(mContext)) {
            swipeList.initView(HttpConfig.GET_COMMUNITY_LIST, map, R.string.no_post2,
                    new CommunityAdapter(mContext),
                    new SwipePintinterestBar.OnListProcessListener() {

                        @Override
                        public void onListProcess(List list, ListInfo listInfo) {
                            //只有第一页且大于1个的时候才进行缓存
                            if (listInfo.page == 1) {
                                // An empty or one-item first page is not saved, so a thin response
                                // never replaces a fuller cache; pages after the first are never
                                // saved.
                                if (list.size() > 1) {
                                    String cache = new Gson().toJson(list,
                                            new TypeToken<List<CommunityItem>>() {
                                            }.getType());
                                    SettingUtil.setParam(mContext,
                                            "communitycache", cache);
                                }
                            }
                        }
                    });
        }

        return view;
    }


    public static CommunityFragment newInstance() {
        CommunityFragment contentFragment = new CommunityFragment();
        return contentFragment;
    }

    public SwipeRefreshLayout getSwipeList() {
        return swipeList.getSwipeRefreshLayout();
    }

    /**
     * Returns true only when the grid has a visible first child whose top sits at least 6 dp below
     * the grid's top; an empty grid gives false. MainFragment refreshes on true and scrolls to the
     * top on false.
     */
    public boolean checkTop() {
        View firstChild = swipeList.getStaggeredGridView().getChildAt(0);
        return firstChild != null
                && firstChild.getTop() >= DimenUtil.dip2px(mContext, 6.0F);
    }

    public void goTop() {
        swipeList.getStaggeredGridView().smoothScrollToPosition(0);
    }

    public void setRefreshing() {
        swipeList.setRefreshing();
    }

}
