/*
 * Builds a three-page home screen: a ViewPager with new, hot and near pages, chosen by tab labels
 * whose colour and a sliding indicator follow the selected page. The hot page is a two-column
 * staggered list filled from a paged HTTP request. The first page of each non-empty response is
 * cached in settings and reloaded from there when the view is created, before any network result
 * arrives. Pull-to-refresh restarts at page 1, and scrolling to the bottom while the adapter
 * allows it requests the next page. curPage and isRefreshing are shared by the refresh, load-more
 * and response paths, and together they decide whether results replace or extend the list.
 */
package com.ralrazo.yyshow.ui.home;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.adapter.CommonPagerAdapter;
import com.ralrazo.yyshow.adapter.MainPageLocalAdapter;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.entity.Ad;
import com.ralrazo.yyshow.entity.MainPageLocalItem;
import com.ralrazo.yyshow.ui.SearchActivity;
import com.ralrazo.yyshow.ui.base.BaseFragment;
import com.ralrazo.yyshow.ui.home.view.HomePageNearView;
import com.ralrazo.yyshow.ui.home.view.HomePageNewView;
import com.ralrazo.yyshow.util.CommonUtils;
import com.ralrazo.yyshow.util.DimenUtil;
import com.ralrazo.yyshow.util.HttpClient;
import com.ralrazo.yyshow.util.SettingUtil;
import com.ralrazo.yyshow.util.TextUtil;
import com.ralrazo.yyshow.view.DubbingMaterialHeader;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.newTab)
    TextView newTab;

    @Bind(R.id.hotTab)
    TextView hotTab;

    @Bind(R.id.nearTab)
    TextView nearTab;

    @Bind(R.id.indicator)
    View indicator;

    @Bind(R.id.viewPager)
    ViewPager viewPager;

    private CommonPagerAdapter pagerAdapter;

    /**
     * Pages in tab order: index 0 new, 1 hot, 2 near. The index must match the tab positions used
     * by setSelectTextColor and viewClick.
     */
    private List<View> viewList;

    /**
     * Screen width in pixels. It sets the indicator to one third of the width and gives the three
     * x positions it slides to.
     */
    private int mScreenWidth;

    HomePageNearView mHomePageNearView;
    HomePageNewView mHomePageNewView;

    private LayoutInflater mInflater;

    @Bind(R.id.toPost)
    ImageView toPost;

    private View hotView;
    private RecyclerView localRecyclerView;
    private MainPageLocalAdapter homePageAdapter;
    /**
     * Items shown in the hot list. Filled from the cache at start, then replaced or appended by
     * each response.
     */
    private List<MainPageLocalItem> localItemList = new ArrayList<>();
    private List<Ad> ads = new ArrayList<>();
    /**
     * Value sent as the pg parameter. It starts at 1, goes up before each load-more request, and
     * goes back down when a later page fails.
     */
    private int curPage = 1;
    /**
     * When true, the next loadHotListData restarts at page 1 and replaces the list instead of
     * appending. It is cleared after every response.
     */
    private boolean isRefreshing = false;
    private View footerView;
    private Context mContext;
    private PtrFrameLayout swipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored here because onCreate runs before onCreateView, and initHotView already needs the
        // context to inflate the footer and build the refresh header.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        View contentView = inflater.inflate(R.layout.fragment_home_page, null);
        ButterKnife.bind(this, contentView);
        // Must run before initOtherView. That method adds hotView to the page list and passes
        // mScreenWidth, and both are set here; swapping the calls would add a null page.
        initHotView(mInflater);
        initOtherView();
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Example: a 1080 px wide screen gives an indicator 360 px wide.
        mScreenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        indicator.getLayoutParams().width = mScreenWidth / 3;

        initView();
        setListener();
        // The first network load runs with isRefreshing set, so page 1 replaces whatever the cache
        // put in the list.
        if (CommonUtils.isNetworkConnect(getActivity())) {
            isRefreshing = true;
            loadHotListData();
        }
    }

    private void initView() {
        pagerAdapter = new CommonPagerAdapter(viewList);
        viewPager.setAdapter(pagerAdapter);
        // The hot page opens first. The colour is set directly because setListener has not yet
        // attached the page-change listener.
        viewPager.setCurrentItem(1);
        setSelectTextColor(1);
    }

    //热门数据
    private void loadHotListData() {
        // Load-more requests keep the incremented curPage. Pull-to-refresh sets curPage to 1
        // itself instead of using this flag.
        if (isRefreshing) curPage = 1;
        Map<String, String> map = new HashMap<>();
        map.put("pg", curPage + "");

        HttpClient.getNoNetCheck(mContext, HttpConfig.GET_HOT_LIST, map, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int resultCode = response.getInt("code");
                    // A non-zero code leaves the list, banner state and cache untouched; only the
                    // refresh flag is reset below.
                    if (resultCode == 0) {
                        JSONObject obj = response.getJSONObject("data");
                        Gson gson = new Gson();
                        //全部更新
                        if (curPage == 1) {
                            // On page 1, ads is replaced by a newly parsed list. If the response
                            // has no "ads" key, it stays empty and the banner is turned off.
                            ads.clear();
                            localItemList.clear();
                            if (obj.has("ads")) {
                                ads = gson.fromJson(obj.getJSONArray("ads").toString(), new TypeToken<List<Ad>>() {
                                }.getType());
                            }
                            if (ads.size() > 0) {
                                homePageAdapter.hasBanner = true;
                            } else {
                                homePageAdapter.hasBanner = false;
                            }
                        }
                        // A missing "films" array throws JSONException, which the catch below
                        // turns into a toast.
                        List<MainPageLocalItem> temp = gson.fromJson(obj.getJSONArray("films").toString(),
                                new TypeToken<List<MainPageLocalItem>>() {
                                }.getType());
                        // Example: a load-more page of 10 items after 20 gives 30. Pull-to-refresh
                        // reaches the append branch with a list already cleared for page 1, so the
                        // result is the same as replacing it.
                        if (isRefreshing) {
                            localItemList = temp;
                        } else {
                            localItemList.addAll(temp);
                        }

                        //如果是第一页，缓存到本地
                        if (curPage == 1 && temp.size() > 0) {
                            SettingUtil.setParam(mContext, "hotfilmcache", obj.toString());
                        }

                        //判断是否可以加载更多
                        homePageAdapter.canLoadmore = temp.size() > 0;

                        homePageAdapter.refreshAdapter(ads, localItemList);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    // The response is still consumed, so the list keeps its previous contents
                    // after a parse error.
                    isRefreshing = false;
                }
                isRefreshing = false;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(mContext, R.string.network_not_good, Toast.LENGTH_SHORT).show();
                // Only later pages roll back, so scrolling to the bottom again retries the same
                // page. A failed page 1 keeps curPage at 1.
                if (1 < curPage) {
                    curPage--;
                    homePageAdapter.footerView.setVisibility(View.GONE);
                }
                isRefreshing = false;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A non-JSON body fails the same way: the page number and the refresh flag are undone.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after success or failure, so the pull header always closes,
                // including for load-more requests.
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.refreshComplete();
                }
            }
        });
    }

    private void setListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swiping between pages recolours the tabs and logs one pair of analytics events
                // per page.
                setSelectTextColor(position);
                switch (position) {
                    case 0:
                        MobclickAgent.onEvent(mContext, "home_page", "进入最新");
                        MobclickAgent.onEvent(mContext, "home_page", "点击最新视频");
                        viewPager.setCurrentItem(0);
                        break;
                    case 1:
                        MobclickAgent.onEvent(mContext, "home_page", "进入最热");
                        MobclickAgent.onEvent(mContext, "home_page", "点击最热视频");
                        viewPager.setCurrentItem(1);
                        break;
                    case 2:
                        MobclickAgent.onEvent(mContext, "home_page", "进入附近");
                        MobclickAgent.onEvent(mContext, "home_page", "点击附近视频");
                        viewPager.setCurrentItem(2);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @OnClick({R.id.newTab, R.id.hotTab, R.id.nearTab})
    void viewClick(View v) {
        switch (v.getId()) {
            case R.id.newTab:
                setSelectTextColor(0);
                MobclickAgent.onEvent(mContext, "home_page", "进入最新");
                MobclickAgent.onEvent(mContext, "home_page", "点击最新视频");
                viewPager.setCurrentItem(0);
                break;
            case R.id.hotTab:
                setSelectTextColor(1);
                MobclickAgent.onEvent(mContext, "home_page", "进入最热");
                MobclickAgent.onEvent(mContext, "home_page", "点击最热视频");
                viewPager.setCurrentItem(1);
                break;
            case R.id.nearTab:
                MobclickAgent.onEvent(mContext, "home_page", "进入附近");
                MobclickAgent.onEvent(mContext, "home_page", "点击附近视频");
                setSelectTextColor(2);
                viewPager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    /**
     * Each branch highlights one tab and slides the indicator over 300 ms to x = 0, width/3 or
     * 2*width/3; on a 1080 px screen that is 0, 360 or 720. Any position other than 0 or 1 selects
     * the near tab.
     */
    private void setSelectTextColor(int position) {
        if (position == 0) {
            newTab.setTextColor(Color.parseColor("#fddb45"));
            hotTab.setTextColor(Color.parseColor("#91969f"));
            nearTab.setTextColor(Color.parseColor("#91969f"));
            ObjectAnimator animator = ObjectAnimator.ofFloat(indicator, "x", 0);
            animator.setDuration(300);
            animator.start();
        } else if (position == 1) {
            newTab.setTextColor(Color.parseColor("#91969f"));
            hotTab.setTextColor(Color.parseColor("#fddb45"));
            nearTab.setTextColor(Color.parseColor("#91969f"));
            ObjectAnimator animator = ObjectAnimator.ofFloat(indicator, "x", mScreenWidth / 3);
            animator.setDuration(300);
            animator.start();
        } else {
            newTab.setTextColor(Color.parseColor("#91969f"));
            hotTab.setTextColor(Color.parseColor("#91969f"));
            nearTab.setTextColor(Color.parseColor("#fddb45"));
            ObjectAnimator animator = ObjectAnimator.ofFloat(indicator, "x", mScreenWidth * 2 / 3);
            animator.setDuration(300);
            animator.start();
        }
    }

    private void initHotView(LayoutInflater inflater) {
        // Computed here as well as in onActivityCreated, because initOtherView uses the width
        // before onActivityCreated runs.
        mScreenWidth = this.getActivity().getWindowManager().getDefaultDisplay().getWidth();
        hotView = inflater.inflate(R.layout.view_hot_page_home, null);
        swipeRefreshLayout = (PtrFrameLayout) hotView.findViewById(R.id.swipe_refresh_widget);
        localRecyclerView = (RecyclerView) hotView.findViewById(R.id.recycler_view);
        footerView = LayoutInflater.from(mContext).inflate(R.layout.list_footer, null);
        initPtrFrameLayout();

        // Cached JSON from the last non-empty first page. If either array is missing, the
        // exception is caught and anything already parsed before it is kept.
        String temp = (String) SettingUtil.getParam(getActivity(), "hotfilmcache", "");
        if (!TextUtil.isEmpty(temp)) {
            try {
                JSONObject obj = new JSONObject(temp);
                ads = new Gson().fromJson(obj.getJSONArray("ads").toString(), new TypeToken<List<Ad>>() {
                }.getType());
                localItemList = new Gson().fromJson(obj.getJSONArray("films").toString(),
                        new TypeToken<List<MainPageLocalItem>>() {
                        }.getType());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        //设置为2列的瀑布流,方向为纵向
        final StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        localRecyclerView.setLayoutManager(staggeredGridLayoutManager);

        // The adapter starts with the cached lists, or empty ones. footerView is the load-more row
        // that onFailure hides.
        homePageAdapter = new MainPageLocalAdapter(mContext, mScreenWidth, ads, localItemList, footerView);
        // Spacing of 6 dp at the top and 3 dp on each side; the class converts these to pixels.
        localRecyclerView.addItemDecoration(new SpaceItemDecoration(6, 3, 3, ads));
        // With no item animator, items added or replaced by refreshAdapter appear without change
        // animations.
        localRecyclerView.setItemAnimator(null);
        localRecyclerView.setAdapter(homePageAdapter);

        localRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checks run only once scrolling stops, so a single fling triggers at most one
                // request.
                if (homePageAdapter.canLoadmore && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //最后一行内有可见条目即视为滑到了底部
                    boolean isScrollBottom = false;
                    if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                        StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                        int spanCount = staggeredGridLayoutManager.getSpanCount();
                        int[] arr = new int[spanCount];
                        int[] eachSpanListVisibleItemPosition = staggeredGridLayoutManager.findLastVisibleItemPositions(arr);
                        for (int i = 0; i < spanCount; i++) {
                            // Example: with 2 spans and 20 items, the bottom counts as reached
                            // only when a span shows position 19, since 19 > 18.
                            if (eachSpanListVisibleItemPosition[i] > recyclerView.getAdapter().getItemCount() - spanCount) {
                                isScrollBottom = true;
                                break;
                            }
                        }
                        if (isScrollBottom) {
                            if (homePageAdapter.canLoadmore) {
                                // The page is incremented before the request, and onFailure undoes
                                // it.
                                curPage++;
                                loadHotListData();
                            } else {
                                homePageAdapter.canLoadmore = false;
                            }
                        }
                    }
                }
            }
        });
    }

    private void initPtrFrameLayout() {
        DubbingMaterialHeader header = new DubbingMaterialHeader(mContext);
        // Header colours come from a resource array, not from constants.
        int colors[] = mContext.getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the header spans the full width with its
        // natural height.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, PtrLocalDisplay.dp2px(10));
        header.setPtrFrameLayout(swipeRefreshLayout);
        swipeRefreshLayout.setHeaderView(header);
        swipeRefreshLayout.addPtrUIHandler(header);
        // The refresh header stays visible for at least 800 ms, even when the response is faster.
        swipeRefreshLayout.setLoadingMinTime(800);
        // Horizontal drags are left to the ViewPager, so swiping pages does not start a pull.
        swipeRefreshLayout.disableWhenHorizontalMove(true);
        swipeRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks the list instead of the given content view, so a pull starts only when
                // the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, localRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Setting page 1 directly makes onSuccess clear the ads and items and cache the
                // result, just as a first load does.
                curPage = 1;
                loadHotListData();
            }
        });
    }

    /**
     * Adds spacing around hot-list items, measured in pixels from dp values given once at
     * construction. A trailing footer gets no spacing while more pages can load.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int bottomSpace;
        private final int rightSpace;
        private final int leftSpace;
        private final int topSpace;
        private final List<Ad> ads;

        public SpaceItemDecoration(int topSpace, int leftSpace, int rightSpace, List<Ad> ads) {
            // Converted once, so later density changes are not picked up.
            this.topSpace = DimenUtil.dip2px(mContext, topSpace);
            this.leftSpace = DimenUtil.dip2px(mContext, leftSpace);
            this.rightSpace = DimenUtil.dip2px(mContext, rightSpace);
            this.bottomSpace = DimenUtil.dip2px(mContext, 0);
            this.ads = ads;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // A banner at position 0 gets the same spacing as other items, with the bottom set to
            // 0 explicitly. When load-more is enabled, the last adapter position is the footer and
            // keeps zero offsets.
            if (parent.getChildAdapterPosition(view) == 0 && homePageAdapter.hasBanner) {
                outRect.top = topSpace;
                outRect.left = leftSpace;
                outRect.right = rightSpace;
                outRect.bottom = bottomSpace;
            } else if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1 && homePageAdapter.canLoadmore) {
                // 加载更多的底部条目不留间距
            } else {
                // The bottom offset is not set here, so ordinary items keep the zero bottom
                // RecyclerView provides.
                outRect.top = topSpace;
                outRect.left = leftSpace;
                outRect.right = rightSpace;
            }
        }
    }

    private void initOtherView() {
        // Insertion order defines the page indices, so the hot page must be second to match
        // setCurrentItem(1) in initView.
        viewList = new ArrayList<View>();

        mHomePageNewView = new HomePageNewView(getActivity(), mScreenWidth);
        mHomePageNearView = new HomePageNearView(getActivity(), mScreenWidth);

        viewList.add(mHomePageNewView.getContentView());
        viewList.add(hotView);
        viewList.add(mHomePageNearView.getContentView());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views; the near page's location listener is removed so it
        // stops receiving updates for this view.
        ButterKnife.unbind(this);
        if (mHomePageNearView != null && mHomePageNearView.mLocationClient != null)
            mHomePageNearView.mLocationClient.unRegisterLocationListener(mHomePageNearView.mBDLocationListener);
    }

    @OnClick({R.id.toPost})
    void click(View v) {
        switch (v.getId()) {
            case R.id.toPost:
                MobclickAgent.onEvent(getActivity(), "search", "首页进入搜索页面");
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("isHomePage", true);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Starts no request. The flag makes the next loadHotListData reset curPage to 1 and
        // replace the list.
        curPage = 0;
        isRefreshing = true;
    }
}
