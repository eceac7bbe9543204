/*
 * Runs the search screen: before a search it shows recent search history and trending keywords,
 * and after a search it shows a staggered grid of films with a header of matching users. Each
 * search path (keyboard Enter, the search button, a history row, a hot word, a hot-rank result or
 * a system event) sets keyword and pg and calls initHttpStr to build the request map. It then
 * calls startLoadingFilm, which swaps the visible panels and sends the request. The response
 * handler created there is kept in a field so that scroll-triggered page loads reuse it. The
 * static STATE flag tells that handler whether the reply is a fresh search or an appended page.
 * Searched words are saved to a local SearchHistory table, ordered by time, which feeds the
 * history list.
 */
package com.ralrazo.yyshow.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.adapter.FilmCommonAdapter;
import com.ralrazo.yyshow.adapter.HotSearchAdapter;
import com.ralrazo.yyshow.adapter.SearchHistoryAdapter;
import com.ralrazo.yyshow.config.Config;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.entity.FilmListItem;
import com.ralrazo.yyshow.entity.PersonItem;
import com.ralrazo.yyshow.entity.SearchHistory;
import com.ralrazo.yyshow.eventbus.SystemEvent;
import com.ralrazo.yyshow.orm.DatabaseHelper;
import com.ralrazo.yyshow.util.DimenUtil;
import com.ralrazo.yyshow.util.HttpClient;
import com.ralrazo.yyshow.util.JumpUtil;
import com.ralrazo.yyshow.util.SettingUtil;
import com.ralrazo.yyshow.util.TextUtil;
import com.ralrazo.yyshow.view.MyListView;
import com.ralrazo.yyshow.view.RoundImageView;
import com.ralrazo.yyshow.view.SearchBar;
import com.ralrazo.yyshow.view.SwipePintinterestBar;
import com.umeng.analytics.MobclickAgent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索页面
 *
 */

public class SearchActivity extends BaseActivity implements SearchHistoryAdapter.OnChooseHistoryListener {

    /**
     * 下拉刷新:渲染视频，头像列表
     * 上拉加载:只渲染视频列表
     */
    private SwipePintinterestBar<FilmListItem> swipeList;
    /**
     * Closes the activity when tapped; wired in setListener.
     */
    private ImageView back;
    /**
     * Supplies the edit text, its content and the search button used by every typed search path.
     */
    private SearchBar searchBar;
    private TextView btnSearch;

    /**
     * Lists saved search words and carries clearHistory as a footer; hidden whenever it has no
     * rows or results are shown.
     */
    private MyListView search_history;
    // 热词搜索
    private MyListView hotSearch;
    /**
     * Assigned in findViewById, so init and the listeners that use it must run after that method.
     */
    private Context mContext;
    private TextView clearHistory;
    private FilmCommonAdapter filmAdapter;
    /**
     * Page number sent as "pg"; reset to 1 for a new search, raised by one on each load-more and
     * lowered back when a page fails or comes back empty.
     */
    private int pg = 1;
    /**
     * Current search word; read by initHttpStr and passed to RelationActivity when the multi-user
     * header is tapped.
     */
    String keyword = "";
    /**
     * Search request parameters, rebuilt by initHttpStr; startLoadingFilm sends whatever this
     * holds, so initHttpStr must be called first.
     */
    private Map<String, String> httpMap4SearchAll;
    /**
     * Parameters for the hot-keyword request only.
     */
    private Map<String, String> httpMap;
    private TextView noFilm;
    /**
     * Search response handler created by the latest startLoadingFilm call and reused by the scroll
     * listener to fetch further pages.
     */
    JsonHttpResponseHandler jsonHttpResponseHandler;

    /**
     * ****************精选用户*******************
     */
    private ScrollView container;
    private View resultHeader;
    private LinearLayout sourceVideoLl;
    private View someUser;
    private View singleUser;
    private PersonItem singleItem;
    private TextView noUser;
    private View dialog_bg;
    private RoundImageView userHead;
    private TextView userName;
    private ImageView follow_status;

    // 判断是否是首页跳转
    private boolean isHomePage;
    /**
     * Tracks whether the soft keyboard was opened from the edit text, so touch and selection
     * handlers hide it only once.
     */
    private boolean isKeyBoardVisible = true;

    /**
     * 状态位
     **/
    private static int STATE_NORMAL = 0;
    /**
     * Set just before a load-more request so the handler appends films instead of replacing the
     * adapter.
     */
    private static int STATE_REFRESH_FOOTER = 1;
    private static int STATE_REFRESH_HEADER = 2;
    /**
     * Static, so it is shared by every instance of this activity; onDestroy resets it to
     * STATE_NORMAL and each response handler resets it after running.
     */
    private static int STATE = STATE_NORMAL;
    /**
     * True while the last page held at least 20 films; the scroll listener only requests another
     * page while this holds.
     */
    private boolean canLoadMore = true;
    /**
     * Hot words from the cache or the server, cut to seven plus one trailing extra entry when
     * shown.
     */
    private List<String> hotlist;
    /**
     * Grid padding in pixels, 6dp converted for the screen density.
     */
    private int PADDING;
    /**
     * ORM helper for the SearchHistory table, fetched in onCreate before init queries it.
     */
    private DatabaseHelper databaseHelper;

    /**
     * *********搜索记录*************
     */
    SearchHistoryAdapter searchHistoryAdapter;
    // 界面显示的搜索历史；
    // 2条
    private List<SearchHistory> searchHistoryList = new ArrayList<>();
    // 所有搜索历史记录
    private List<SearchHistory> searchHistoryListAll = new ArrayList<>();
    // 用来标记是是否清除历史记录
    private boolean isClearHistory = false;

    /**
     * Order matters here: findViewById binds views and sets mContext, setListener needs those
     * views, and init uses mContext and the adapters' views. The activity registers with EventBus
     * last, so delayed refresh events find the views ready.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        // 软键盘弹出时调整布局大小
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        databaseHelper = DatabaseHelper.getHelper(this);
        findViewById();
        setListener();
        init();
        EventBus.getDefault().register(this);
    }


    /**
     * Sets up the result grid, loads up to 10 history rows newest first, and shows the cached hot
     * words before asking the server for fresh ones.
     */
    @SuppressWarnings("deprecation")
    private void init() {
        PADDING = DimenUtil.dip2px(mContext, 6);
        // The grid's own padding is zeroed and spacing is given through its item margin and grid
        // padding, so items sit 6dp apart and 6dp from the edges.
        swipeList.getStaggeredGridView().setPadding(0, 0, 0, 0);
        swipeList.getStaggeredGridView().setChildItemMargin(DimenUtil.dip2px(mContext, 6));
        swipeList.getStaggeredGridView().setGridPadding(PADDING, PADDING, PADDING, PADDING);
        // The user-result header is added as a grid header so it scrolls above the films.
        swipeList.getStaggeredGridView().addHeaderView(resultHeader);
        try {
            // Sorted by "time" descending with limit 10, so only the ten most recent searches are
            // ever listed.
            searchHistoryListAll = databaseHelper.getDao(SearchHistory.class)
                    .queryBuilder().offset(0).limit(10).orderBy("time", false).query();
            search_history.setVisibility(View.GONE);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // 初始只显示两条历史记录
        if (searchHistoryListAll.size() > 2) {
            // With more than two rows only the first two are shown and the footer offers to
            // expand. subList is a view of searchHistoryListAll, so both lists share the same
            // rows.
            searchHistoryList = searchHistoryListAll.subList(0, 2);
            isClearHistory = false;
            clearHistory.setText("全部搜索记录");
            clearHistory.setTextColor(getResources().getColor(R.color.main_page_title_normal));
        } else {
            // With zero to two rows everything is already visible, so the footer switches straight
            // to clearing all records.
            searchHistoryList = searchHistoryListAll;
            isClearHistory = true;
            clearHistory.setText("清除全部记录");
            clearHistory.setTextColor(getResources().getColor(R.color.main_page_title_normal));
        }
        // 初始只显示两条
        searchHistoryAdapter = new SearchHistoryAdapter(this, searchHistoryList, this);
        search_history.setAdapter(searchHistoryAdapter);
        // The list stays hidden when there is no history, so an empty history shows no clear
        // footer.
        if (searchHistoryList.size() != 0)
            search_history.setVisibility(View.VISIBLE);
        swipeList.setVisibility(View.GONE);
        // Cache first, so hot words appear at once; the network reply then replaces them.
        getHotSearchWordCache();
        getHotSearchWord();
    }

    /**
     * Binds all views, reads the "isHomePage" extra used by follow analytics, and builds the
     * history footer and hot-word header with their click handlers.
     */
    private void findViewById() {

        MobclickAgent.onEvent(this, "home_page", "进入搜索页面");
        isHomePage = getIntent().getBooleanExtra("isHomePage", false);

        mContext = this;
        swipeList = (SwipePintinterestBar<FilmListItem>) findViewById(R.id.swipeList);
        back = (ImageView) findViewById(R.id.back);

        searchBar = (SearchBar) findViewById(R.id.searchBar);
        btnSearch = searchBar.getBtnSearch();
        search_history = (MyListView) findViewById(R.id.search_history);
        hotSearch = (MyListView) findViewById(R.id.hotSearchListView);
        dialog_bg = findViewById(R.id.dialogBgView);
        container = (ScrollView) findViewById(R.id.container);
        // Starts the pre-search panel scrolled to the top.
        container.smoothScrollTo(0, 0);

        /**** 精选用户 ****/
        resultHeader = getLayoutInflater().inflate(R.layout.search_result_header, null);
        singleUser = resultHeader.findViewById(R.id.item_container);
        someUser = resultHeader.findViewById(R.id.someUserContainer);
        userHead = (RoundImageView) resultHeader.findViewById(R.id.userhead);
        userName = (TextView) resultHeader.findViewById(R.id.username);
        follow_status = (ImageView) resultHeader.findViewById(R.id.follow_status);
        sourceVideoLl = (LinearLayout) resultHeader.findViewById(R.id.source_video_ll);
        noUser = (TextView) resultHeader.findViewById(R.id.no_user);
        noFilm = (TextView) resultHeader.findViewById(R.id.no_film);


        /*** 设置清空搜索历史**/
        LinearLayout head = new LinearLayout(this);
        head.setOrientation(LinearLayout.VERTICAL);

        clearHistory = new TextView(this);

        clearHistory.setGravity(Gravity.CENTER);
        clearHistory.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        clearHistory.setTextColor(getResources().getColor(R.color.main_page_title_normal));
        clearHistory.setBackgroundColor(getResources().getColor(R.color.login_text_color));

        // The footer is a 50dp full-width row added to the history list's footer.
        head.addView(clearHistory, ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dip2px(this, 50));
        search_history.addFooterView(head);
        /**** 清空搜索历史 ****/
        clearHistory.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击清空搜索历史
                if (isClearHistory) {
                    try {
                        //  删除表中所有行
                        DeleteBuilder<SearchHistory, String> deleteBuilder = databaseHelper
                                .getDao(SearchHistory.class).deleteBuilder();
                        // Deletes every row whose "str" column is not null.
                        deleteBuilder.where().isNotNull("str");
                        deleteBuilder.delete();
                        search_history.setVisibility(View.GONE);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                } else {
                    isClearHistory = true;
                    clearHistory.setText("清除全部记录");
                    // 从数据库拿到数据
                    searchHistoryAdapter.setmList(searchHistoryListAll);
                    // 动画
                    ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.f, 0.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 1.0f,
                            ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnimation.setDuration(50);
                    LayoutAnimationController controller = new LayoutAnimationController(scaleAnimation);
                    search_history.setLayoutAnimation(controller);
                    searchHistoryAdapter.notifyDataSetChanged();
                }


            }
        });
        /**** 热词背景 ****/
        hotlist = new ArrayList<>();
        View hotSearchHeader = getLayoutInflater().inflate(R.layout.hotsearch_header, null);
        // Tapping the hot-word header opens the hot-rank screen with request code 1024;
        // onActivityResult runs a search with the word it returns.
        hotSearchHeader.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                mIntent.putExtra("fromWhere", "SearchActivity");
                mIntent.setClass(SearchActivity.this, HotSearchRankActivity.class);
                startActivityForResult(mIntent, 1024);
            }
        });
        hotSearch.addHeaderView(hotSearchHeader);
        /**** 热词背景结束 ****/
        dialog_bg = findViewById(R.id.dialogBgView);
        // 精选用户结束
    }

    /**
     * 获取缓存热词
     */

    private void getHotSearchWordCache() {
        // Hot words are cached as one comma-joined string under "hotword"; an empty cache leaves
        // the hot list hidden until the server replies.
        String cache = (String) SettingUtil.getParam(this, "hotword", "");
        if (!TextUtil.isEmpty(cache)) {
            String mHotList[] = cache.split(",");

            Collections.addAll(hotlist, mHotList);
            // 热词搜索列表
            setHotSearchAdapter();
        }
    }

    /**
     * 取得热词
     */
    private void getHotSearchWord() {
        // Asks the server for five hot keywords; there is no failure handler, so on error the
        // cached words stay in place.
        httpMap = new HashMap<String, String>();

        httpMap.put("limit", "5");
        HttpClient.get(mContext, HttpConfig.GET_HOTKEYS, httpMap,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        initHotSearch(response);
                    }
                });


    }

    /**
     * 初始化热词搜索列表数据
     *
     * @param response json数据
     */
    private void initHotSearch(JSONObject response) {
        // Copies the "data" array into hotlist and joins it with commas for the cache, e.g.
        // ["a","b","c"] becomes "a,b,c". An empty array caches nothing but still refreshes the
        // list.
        try {
            JSONArray data = response.getJSONArray("data");
            // 拼接成一个字符串保存起来，用于缓存
            StringBuffer sb = new StringBuffer();

            // Clearing first drops the cached words and the extra entry that setHotSearchAdapter
            // appended, so they are not repeated.
            hotlist.clear();
            for (int i = 0; i < data.length(); i++) {
                hotlist.add(data.getString(i));
                if (i != data.length() - 1) {
                    sb.append(data.getString(i) + ",");
                } else {
                    sb.append(data.getString(i));
                }
            }
            if (!TextUtil.isEmpty(sb.toString())) {
                SettingUtil.setParam(SearchActivity.this, "hotword", sb.toString());
            }
            setHotSearchAdapter();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载热词
     */
    private void setHotSearchAdapter() {
        // Uses the first hot word as the search hint and fallback keyword, trims the list to seven
        // words, and appends one extra entry before binding the adapter.
        if (hotlist.size() > 0) {
            String str = "大家都在搜:" + hotlist.get(0);
            searchBar.setHintText(str);
            // 只保留7个热词：其余清除
            for (int i = hotlist.size() - 1; i >= 7; i--) {
                hotlist.remove(i);
            }
            hotlist.add("更多热点");


            // Picking a hot word hides the pre-search panel, puts the word in the edit box with
            // the cursor at its end, saves it, and starts a fresh page-1 search.
            HotSearchAdapter hotSearchAdapter = new HotSearchAdapter(this, hotlist, new HotSearchAdapter.OnHotItemClickListener() {
                @Override
                public void onItemClick(String word) {
                    container.setVisibility(View.GONE);
                    if (isKeyBoardVisible) {
                        isKeyBoardVisible = false;
                        closeSoftKeyBoard();
                    }
                    keyword = word;
                    searchBar.getClearEditText().setText(keyword);
                    searchBar.getClearEditText().setSelection(keyword.length());
                    save2DB(keyword);
                    canLoadMore = true;
                    pg = 1;
                    initHttpStr();
                    startLoadingFilm();
                }

            }, "SearchActivity");

            hotSearch.setAdapter(hotSearchAdapter);
            hotSearch.setVisibility(View.VISIBLE);
        } else {
            hotSearch.setVisibility(View.GONE);
        }
    }

    /**
     * Wires back, keyboard Enter, edit-text tap, load-more scrolling, pull-to-refresh, the search
     * button and outside touches.
     */
    private void setListener() {
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /**
         * 点击软键盘搜索
         */
        searchBar.getClearEditText().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP runs one search per Enter press instead of one for down
                // and one for up. Returning false lets the edit text handle the key too.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    closeSoftKeyBoard();
                    keyword = searchBar.getEditContent();
                    // An empty box does nothing here, unlike the search button, which falls back
                    // to the first hot word.
                    if (keyword.length() > 0) {
                        save2DB(keyword);
                        canLoadMore = true;
                        pg = 1;
                        initHttpStr();
                        startLoadingFilm();
                    }
                }
                return false;
            }
        });
        // Tapping the edit text goes back to the pre-search panel: it reloads up to ten history
        // rows, shows two or all as in init, and hides the results.
        searchBar.getClearEditText().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                isKeyBoardVisible = true;
                try {
                    searchHistoryListAll = databaseHelper.getDao(SearchHistory.class)
                            .queryBuilder().offset(0).limit(10).orderBy("time", false).query();
                    search_history.setVisibility(View.GONE);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // 初始只显示两条历史记录
                if (searchHistoryListAll.size() > 2) {
                    searchHistoryList = searchHistoryListAll.subList(0, 2);
                    isClearHistory = false;
                    clearHistory.setText("全部搜索记录");
                    clearHistory.setTextColor(getResources().getColor(R.color.main_page_title_normal));
                } else {
                    searchHistoryList = searchHistoryListAll;
                    isClearHistory = true;
                    clearHistory.setText("清除全部记录");
                    clearHistory.setTextColor(getResources().getColor(R.color.main_page_title_normal));
                }
                searchHistoryAdapter.setmList(searchHistoryList);
                searchHistoryAdapter.notifyDataSetChanged();
                container.setVisibility(View.VISIBLE);
                if (searchHistoryList.size() != 0)
                    search_history.setVisibility(View.VISIBLE);
                hotSearch.setVisibility(View.VISIBLE);
                swipeList.setVisibility(View.GONE);

            }
        });



        swipeList.getStaggeredGridView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            // 加载更多
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                switch (scrollState) {

                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 移动停滞;
                        // Loads the next page only when scrolling stops, no request is pending,
                        // results exist, the last page was full, and the last visible item is one
                        // of the final two positions. For example, with 22 items the positions are
                        // 20 or 21.
                        if (STATE == STATE_NORMAL && filmAdapter != null)
                            if (canLoadMore && (view.getLastVisiblePosition() == (view
                                    .getCount() - 2) || view.getLastVisiblePosition() == view
                                    .getCount() - 1)) {
                                pg = pg + 1;
                                STATE = STATE_REFRESH_FOOTER;
                                initHttpStr();
                                // Reuses the handler from the last full search, so the reply goes
                                // through the footer branch and is appended to the grid.
                                HttpClient.get(mContext, HttpConfig.GET_SEARCH, initHttpStr(), jsonHttpResponseHandler);
                            }
                        break;
                    default:
                        break;
                }

            }


            @Override
            public void onScroll(AbsListView absListView, int i, int i2, int i3) {

            }


        });
        swipeList.getSwipeRefreshLayout().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            // 下拉刷新
            public void onRefresh() {
                // Reloads page 1; because STATE is normal, the reply rebuilds the adapter and the
                // user header.
                pg = 1;
                initHttpStr();
                swipeList.getSwipeRefreshLayout().setRefreshing(true);
                startLoadingFilm();

            }
        });


        /**
         * 搜索框的搜索按钮
         */
        btnSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                closeSoftKeyBoard();
                keyword = searchBar.getEditContent();
                // An empty box searches with the first hot word, the one shown in the hint, and
                // writes it into the box.
                if (TextUtil.isEmpty(keyword) && hotlist.size() > 0) {
                    keyword = hotlist.get(0);
                    searchBar.getClearEditText().setText(keyword);
                    searchBar.getClearEditText().setSelection(keyword.length());
                }
                if (keyword.length() > 0) {
                    save2DB(keyword);
                    canLoadMore = true;
                    pg = 1;
                    initHttpStr();
                    startLoadingFilm();
                }
            }
        });

        searchBar.getClearEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The first touch on the pre-search panel after the keyboard opens hides it; returning
        // false keeps scrolling working.
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isKeyBoardVisible) {
                    closeSoftKeyBoard();
                    isKeyBoardVisible = false;
                }
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 加载搜索结果（视频及用户）
     */
    private void startLoadingFilm() {

        // Hides history and hot words and shows the result list before the request is sent.
        search_history.setVisibility(View.GONE);
        hotSearch.setVisibility(View.GONE);
        swipeList.setVisibility(View.VISIBLE);

        // Handles both full searches and further pages, choosing by STATE. In every success case,
        // even a JSON error, and in every failure case it sets STATE back to normal.
        jsonHttpResponseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, org.json.JSONObject response) {
                swipeList.getSwipeRefreshLayout().setRefreshing(false);
                swipeList.getProgressing().setVisibility(View.GONE);
                int code;
                try {
                    code = response.getInt("code");
                    // A nonzero code only shows a toast; parsing still goes on, and a reply
                    // without "data" ends in the JSON catch.
                    if (code != 0)
                        Toast.makeText(SearchActivity.this, "您输入了非法字符，请重新搜索", Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                List<FilmListItem> list = null;
                try {
                    JSONObject data = response.getJSONObject("data");

                    Gson gson = new Gson();
                    // 获取视频列表
                    list = gson.fromJson(data.getJSONArray("films").toString(), new TypeToken<List<FilmListItem>>() {
                    }.getType());
                    // 获取用户列表
                    Gson person_gson = new Gson();
                    List<PersonItem> personItemList = null;
                    personItemList = person_gson.fromJson(data.getJSONArray("users").toString(),
                            new TypeToken<List<PersonItem>>() {
                            }.getType());

                    // The "no film" note is kept hidden for an empty extra page, because earlier
                    // results are still on screen.
                    if (list != null && list.size() > 0)
                        noFilm.setVisibility(View.GONE);
                    else {
                        if (STATE != STATE_REFRESH_FOOTER)
                            noFilm.setVisibility(View.VISIBLE);
                    }
                    if (STATE == STATE_NORMAL) {

                        // A page of 20 or more films is taken as full, so another page may exist;
                        // fewer turns load-more off.
                        canLoadMore = list.size() >= 20 ? true : false;
                        // A fresh search or refresh replaces the whole adapter and rebuilds the
                        // user header.
                        filmAdapter = new FilmCommonAdapter(SearchActivity.this, list, swipeList.getStaggeredGridView());
                        swipeList.getStaggeredGridView().setAdapter(filmAdapter);
                        filmAdapter.setCanLoadMore(canLoadMore);

                        filmAdapter.notifyDataSetChanged();
                        // 传入一个个人列表
                        initResultHead(personItemList);

                    }
                    if (STATE == STATE_REFRESH_FOOTER) {
                        // An empty extra page steps pg back and stops further load-more, so the
                        // same page is not requested again.
                        if (list == null || list.size() == 0) {
                            canLoadMore = false;
                            pg = pg - 1;
                            filmAdapter.setCanLoadMore(canLoadMore);
                            filmAdapter.notifyDataSetChanged();
                        } else {
                            filmAdapter.list.addAll(list);
                            filmAdapter.notifyDataSetChanged();
                        }

                    }
                    if (STATE == STATE_REFRESH_HEADER) {
                        swipeList.getSwipeRefreshLayout().setRefreshing(false);
                        list.clear();
                        personItemList.clear();
                        if (list == null || list.size() == 0) {
                            filmAdapter.notifyDataSetChanged();
                            noFilm.setVisibility(View.VISIBLE);
                            canLoadMore = false;
                        } else {

                            canLoadMore = list.size() >= 20 ? true : false;
                            filmAdapter.list.addAll(list);
                            filmAdapter.setCanLoadMore(canLoadMore);
                            filmAdapter.notifyDataSetChanged();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                STATE = STATE_NORMAL;

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                swipeList.getSwipeRefreshLayout().setRefreshing(false);
                swipeList.getProgressing().setVisibility(View.GONE);
                if (STATE == STATE_NORMAL)
                    Toast.makeText(SearchActivity.this, R.string.network_not_good, Toast.LENGTH_SHORT).show();
                if (STATE == STATE_REFRESH_HEADER)
                    Toast.makeText(SearchActivity.this, R.string.network_not_good, Toast.LENGTH_SHORT).show();
                if (STATE == STATE_REFRESH_FOOTER)
                    pg = pg - 1;
                STATE = STATE_NORMAL;

            }
        };

        // Sends the map built by the most recent initHttpStr call.
        HttpClient.get(mContext, HttpConfig.GET_SEARCH, httpMap4SearchAll, jsonHttpResponseHandler);

    }

    /**
     * 当搜索结果被搜索为用户时候，调用这个方法进行渲染
     */
    private void initResultHead(List<PersonItem> list) {
        // Shows one of three header states: no users, a single user card, or a row of avatars for
        // two or more.
        if (list.size() == 0) {
            noUser.setVisibility(View.VISIBLE);
            singleUser.setVisibility(View.GONE);
            someUser.setVisibility(View.GONE);
        } else if (list.size() == 1) {
            noUser.setVisibility(View.GONE);
            singleUser.setVisibility(View.VISIBLE);
            someUser.setVisibility(View.GONE);
            singleItem = list.get(0);
            initSingleUserInfo(singleItem);

        } else {
            noUser.setVisibility(View.GONE);
            singleUser.setVisibility(View.GONE);
            someUser.setVisibility(View.VISIBLE);
            initSomeUserInfo(list);
        }
    }

    /**
     * 当用户个数>1个的时候.调用这个方法进行渲染
     *
     * @param list
     */
    private void initSomeUserInfo(final List<PersonItem> list) {
        // Clears avatars from a previous search, then adds at most four.
        if (sourceVideoLl.getChildCount() > 0) {
            sourceVideoLl.removeAllViews();
        }
        int size = 0;
        // Avatar size is the screen width minus 170dp, split in four. For example, with a 1000 px
        // screen and 170dp equal to 400 px, each avatar is 150 px square.
        double itemWidht = (Config.screen_width - DimenUtil.dip2px(mContext, 170)) / 4;
        size = list.size();
        for (int i = 0; i < size; i++) {
            if (i >= 4)
                break;
            final PersonItem item = list.get(i);
            View view = LayoutInflater.from(mContext).inflate(R.layout.module_goodrank_item, null);
            final RoundImageView userHead = (RoundImageView) view.findViewById(R.id.userhead);

            LinearLayout.LayoutParams _lp = new LinearLayout.LayoutParams(
                    (int) Math.round(itemWidht), (int) Math.round(itemWidht));
            userHead.setLayoutParams(_lp);

            ImageLoader.getInstance().displayImage(item.getUser_head(), userHead, new DisplayImageOptions.Builder()
                    .cacheInMemory(true).showStubImage(R.drawable.default_all_head_50)
                    .showImageOnFail(R.drawable.default_all_head_50)
                    .showImageForEmptyUri(R.drawable.default_all_head_50).cacheOnDisc(true).resetViewBeforeLoading(true)
                    .build());
            TextView video_user = (TextView) view.findViewById(R.id.video_user);
            video_user.setText(item.getUser_name());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) Math.round(itemWidht),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, DimenUtil.dip2px(mContext, 15), DimenUtil.dip2px(mContext, 35), 0);
            sourceVideoLl.addView(view, lp);
            // The index is copied into a final local so each avatar's listener opens its own
            // user's space.
            final int pos = i;
            userHead.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "search", "点击头像");
                    JumpUtil.goUserSpace(mContext, list.get(pos).getUser_id());
                }
            });


        }
        // Tapping the multi-user area opens RelationActivity with the current keyword and type 3
        // to list all matching users.
        someUser.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchActivity.this, RelationActivity.class);
                intent.putExtra("keywords", keyword);
                intent.putExtra("type", 3);
                intent.putExtra("spaceUserId", "0");
                startActivity(intent);
            }
        });
    }


    /**
     * 当用户个数==1的时候,调用这个方法进行渲染
     *
     * @param item
     */
    private void initSingleUserInfo(final PersonItem item) {

        // Fills the single-user card. The follow button is hidden only when the card shows the
        // logged-in user, and its image follows relation: 0 followed, 1 mutual, anything else
        // unfollowed.
        singleUser.findViewById(R.id.line).setVisibility(View.GONE);
        ImageLoader.getInstance().displayImage(item.getUser_head(), userHead, new DisplayImageOptions.Builder()
                .cacheInMemory(true).showStubImage(R.drawable.default_all_head_50)
                .showImageOnFail(R.drawable.default_all_head_50)
                .showImageForEmptyUri(R.drawable.default_all_head_50).cacheOnDisc(true).resetViewBeforeLoading(true)
                .build());
        userHead.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.goUserSpace(mContext, item.getUser_id());
            }
        });
        userName.setText(item.getUser_name());

        if (mDialectShowApplication.user == null) {
            follow_status.setVisibility(View.VISIBLE);
        } else {
            if (item.getUser_id().equals(mDialectShowApplication.user.getUser_id())) {
                follow_status.setVisibility(View.GONE);
            } else {
                follow_status.setVisibility(View.VISIBLE);
            }
        }

        // 根据关系来显示关注按钮
        // relation 0：已关注, 1：互相关注, 2：被关注（关注他）, 3：未关注

        if (item.getRelation() == 0) {
            follow_status.setImageResource(R.drawable.all_button_followed);
        } else if (item.getRelation() == 1) {
            follow_status.setImageResource(R.drawable.all_button_followeach);
        } else {
            follow_status.setImageResource(R.drawable.all_button_unfollow);
        }
        follow_status.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out taps go to login. Relation 2 or 3 follows and any other value
                // unfollows, so the same button toggles.
                if (mDialectShowApplication.user == null) {
                    startActivity(new Intent(SearchActivity.this, LoginActivity.class));
                } else {
                    if (item.getRelation() == 2 || item.getRelation() == 3)
                        follow(follow_status, item);
                    else
                        cancelFollow(follow_status, item);
                }
            }

        });
    }

    /**
     * Posts a follow from the current user to item's user. On code 0 it updates both the button
     * image and item's relation in place, so the next tap on the card picks the right action.
     */
    private void follow(final ImageView follow_status, final PersonItem item) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", String.valueOf(mDialectShowApplication.user.getUser_id()));
        map.put("friendUserId", item.getUser_id());
        HttpClient.post(mContext, HttpConfig.POST_FOLLOW, map, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int resultCode = response.getInt("code");
                    if (resultCode == 0) {
                        // The analytics label depends on whether the search screen was opened from
                        // the home page.
                        if (isHomePage) {
                            MobclickAgent.onEvent(SearchActivity.this, "search", "首页搜索用户关注成功");
                        } else {
                            MobclickAgent.onEvent(SearchActivity.this, "search", "找好友关注成功");
                        }
                        // relation 0：已关注, 1：互相关注, 2：被关注（关注他）, 3：未关注
                        if (item.getRelation() == 3) {
                            follow_status.setImageResource(R.drawable.all_button_followed);
                            item.setRelation(0);
                        } else {
                            follow_status.setImageResource(R.drawable.all_button_followeach);
                            item.setRelation(1);
                        }
                    } else {
                        Toast.makeText(mContext, "关注失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(mContext, R.string.followfailure, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Toast.makeText(mContext, R.string.followfailure, Toast.LENGTH_SHORT).show();
            }
        }, true);

    }

    /**
     * 取消关注
     *
     * @param follow_status
     * @param f
     */
    private void cancelFollow(final ImageView follow_status, final PersonItem f) {
        // Posts an unfollow. On code 0 it shows the unfollow image and sets relation 0 to 3 and
        // anything else to 2, the reverse of follow.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", String.valueOf(mDialectShowApplication.user.getUser_id()));
        map.put("friendUserId", f.getUser_id());
        HttpClient.post(mContext, HttpConfig.MAIN_PAGE_ATTENTION_CANCEL_FOLLOW, map, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int resultCode = response.getInt("code");
                    if (resultCode == 0) {
                        follow_status.setImageResource(R.drawable.all_button_unfollow);
                        // relation 0：已关注, 1：互相关注, 2：被关注（关注他）, 3：未关注

                        if (f.getRelation() == 0) {
                            f.setRelation(3);
                        } else {
                            f.setRelation(2);
                        }

                    } else {
                        Toast.makeText(mContext, R.string.cancelfollowfailure, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(mContext, R.string.followfailure, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Toast.makeText(mContext, R.string.cancelfollowfailure, Toast.LENGTH_SHORT).show();
            }
        }, true);

    }

    /**
     * Resets the shared static STATE so a new instance does not start blocked in a load-more
     * state, then stops receiving events.
     */
    @Override
    protected void onDestroy() {
        STATE = STATE_NORMAL;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();


    }

    /**
     * Builds a new search map from keyword and pg. For example, keyword "a b" and pg 2 give
     * keywords "a%20b" and pg "2". It both stores the map in httpMap4SearchAll and returns it.
     */
    private Map<String, String> initHttpStr() {
        httpMap4SearchAll = new HashMap<String, String>();
        httpMap4SearchAll.put("keywords", Uri.encode(keyword));
        httpMap4SearchAll.put("pg", pg + "");
        return httpMap4SearchAll;
    }

    /**
     * Activity回调接口返回的结果做响应的处理
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Code 1024 is the hot-rank screen; a non-empty "keywords" extra runs a search and saves
        // the word.
        if (requestCode == 1024 && null != data
                && resultCode == RESULT_OK) {
            // 处理点击热词的返回数据，按照搜索的展现逻辑展示搜索结果页
            String keywords = data.getStringExtra("keywords");
            if (!TextUtil.isEmpty(keywords)) {
                searchWithHistory(keywords);
            }
        }

        // Code 1025 carries an updated "relation" for the single user card; -1 means no change.
        // singleItem must already be set by a single-user result.
        if (data != null && requestCode == 1025) {

            int relation = data.getIntExtra("relation", -1);
            if (relation != -1) {
                singleItem.setRelation(relation);
                initSingleUserInfo(singleItem);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 按照历史纪录进行搜索
     *
     * @param word
     */
    private void searchWithHistory(String word) {
        // 历史纪录选择来搜索，将搜索内容显示到编辑框中
        onChooseHistory(word);
        // 将搜索过的词保存起来
        save2DB(word);

    }

    /**
     * 将搜索的关键词保存到数据库中
     *
     * @param keyword 关键词
     */
    private void save2DB(String keyword) {
        // Saves or refreshes a history row: an existing row with the same word only gets a new
        // time, so each word appears once and moves to the top of the time-ordered list.
        SearchHistory searchHistory = new SearchHistory();
        searchHistory.setStr(keyword);
        long timestamp = System.currentTimeMillis();
        searchHistory.setTime(timestamp);

        try {
            SearchHistory searchHistory_find = databaseHelper.getDao(SearchHistory.class).queryBuilder().where()
                    .eq("str", keyword).queryForFirst();
            if (searchHistory_find != null) {
                searchHistory_find.setTime(timestamp);
                databaseHelper.getDao(SearchHistory.class).update(searchHistory_find);

            } else {
                databaseHelper.getDao(SearchHistory.class).createIfNotExists(searchHistory);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the box with the chosen word, cursor at its end, and runs a fresh page-1 search; it
     * does not save the word, so callers that need history call save2DB as well.
     */
    @Override
    public void onChooseHistory(String str) {
        if (isKeyBoardVisible) {
            isKeyBoardVisible = false;
            closeSoftKeyBoard();
        }
        searchBar.getClearEditText().setText(str);
        searchBar.getClearEditText().setSelection(str.length());
        keyword = str;
        canLoadMore = true;
        pg = 1;
        initHttpStr();
        startLoadingFilm();
    }

    /**
     * Hides the input method using the search bar's window token.
     */
    public void closeSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // 隐藏输入法
        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
    }

    /**
     * A SystemEvent of type -2 reloads page 1 with the refresh spinner after 700 ms on the main
     * thread; the check on swipeList skips this before the views are bound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SystemEvent systemEvent) {
        // 接收到类型为-2的系统事件，延迟刷新搜索
        if (systemEvent.getType() == -2) {
            if (swipeList != null)
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pg = 1;
                        initHttpStr();
                        swipeList.getSwipeRefreshLayout().setRefreshing(true);
                        startLoadingFilm();
                    }
                }, 700);
        }
    }

}
