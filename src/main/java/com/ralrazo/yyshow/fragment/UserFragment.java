/*
 * Shows one user's space: a profile header with counts and four tabs, above a staggered grid that
 * lists that user's works, likes, sources or posts, with pull-to-refresh and paging at the bottom.
 * onActivityCreated fetches the profile and the first page after short delays. getListData calls
 * initHttp to choose the endpoint, query and ListInfo for curTab, and its response handler fills
 * that tab's adapter and sets the grid layout. The fields STATE, getListHasDone and listInfo are
 * shared by the scroll listener, refresh and tab clicks, and together decide whether a request may
 * start and whether results replace or append. When the profile is the signed-in user's own, it
 * also updates the cached account and lets the cover be replaced from the camera or the gallery.
 */
package com.ralrazo.yyshow.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrazo.yyshow.DialectShowApplication;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.adapter.CommunityAdapter;
import com.ralrazo.yyshow.adapter.FilmAdapter;
import com.ralrazo.yyshow.adapter.SourceListAdapter;
import com.ralrazo.yyshow.adapter.SpaceFilmAdapter;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.config.Param;
import com.ralrazo.yyshow.config.StartFrom;
import com.ralrazo.yyshow.entity.CommunityItem;
import com.ralrazo.yyshow.entity.FilmCommonItem;
import com.ralrazo.yyshow.entity.ListInfo;
import com.ralrazo.yyshow.entity.SourceList;
import com.ralrazo.yyshow.entity.SpaceFilmItem;
import com.ralrazo.yyshow.entity.UserInfo;
import com.ralrazo.yyshow.sns.api.Util;
import com.ralrazo.yyshow.ui.BaseActivity;
import com.ralrazo.yyshow.ui.CushionActivity;
import com.ralrazo.yyshow.ui.PersonalSpaceActivity;
import com.ralrazo.yyshow.ui.SourceListActivity;
import com.ralrazo.yyshow.ui.UserActivity;
import com.ralrazo.yyshow.ui.VideoClipAcitivty;
import com.ralrazo.yyshow.ui.VideoPreviewActivity;
import com.ralrazo.yyshow.ui.base.BaseFragment;
import com.ralrazo.yyshow.util.DimenUtil;
import com.ralrazo.yyshow.util.FileUtils;
import com.ralrazo.yyshow.util.HttpClient;
import com.ralrazo.yyshow.util.ImageOpiton;
import com.ralrazo.yyshow.util.JumpUtil;
import com.ralrazo.yyshow.util.SettingUtil;
import com.ralrazo.yyshow.util.TextUtil;
import com.ralrazo.yyshow.view.FooterView;
import com.ralrazo.yyshow.view.ItemPopWindow;
import com.ralrazo.yyshow.view.ProgressWindow;
import com.ralrazo.yyshow.view.RoundImageView;
import com.rey.material.widget.ProgressView;

import grid.StaggeredGridView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFragment extends BaseFragment {

    private ImageView btnBack;
    private TextView tvName;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressView progressing;
    private RoundImageView userhead;
    private TextView username,followcount,fanscount,summary,noworksPrompt,noworksSubmit,source_text,single_text,cooper_text,post_text;
    private LinearLayout noworks,userinfo_container;
    private RelativeLayout single_tab,cooper_tab,source_tab,post_tab;
    private ImageView expand,gender_img,cover,follow_status,singlePrompt;
    private ItemPopWindow mItemPopWindow;
    private View bgView;
    private Activity mContext;
    private ProgressWindow progressWindow ;
    /**
     * canShowMoreSummary is true while the summary is collapsed to three lines, so the next expand
     * click shows it all. hasGetUserInfo turns true once the first profile arrives while tab 1 is
     * shown; until then setListener2 rebinds the header listeners on every profile load.
     */
    private boolean canShowMoreSummary,hasGetUserInfo;

    /**
     * Each of the four ListInfo objects keeps one tab's page, canLoadMore and hasSuccessGetData.
     * listInfo is not a separate object but points at one of them, reassigned in initView,
     * initHttp and the tab clicks, so the scroll listener and response handlers act on the tab it
     * currently names.
     */
    private ListInfo listInfo,spacefilmInfo,mylikeInfo,sourceInfo,postInfo;
    private UserInfo userinfo;


    /**
     * 1 is the works tab, 2 the likes tab (cooper_tab, fetched from GET_MYLIKE), 3 the source tab
     * and 4 the post tab; curTab - 1 is also the index of the matching label in tabs.
     */
    private int curTab = 1;
    /**
     * Set in initView to 6 dp converted to pixels; used as grid padding on every tab and as item
     * margin on tabs 1 and 2.
     */
    private int PADDING;
    //作品的条目
    private SpaceFilmAdapter spaceFilmAdapter;
    //喜欢的条目
    private FilmAdapter mylikeAdapter,emptyAdapter;
    //话题
    private CommunityAdapter postAdapter;
    //素材
    private SourceListAdapter sourceAdapter;

    private final static int STATE_NORMAL = 0;
    private final static int STATE_REFRESH_FOOTER = 1;
    private final static int STATE_REFRESH_HEADER = 2;
    /**
     * REFRESH_FOOTER marks a next-page load, so results are appended; REFRESH_HEADER marks a
     * reload of page 1, so each tab's response handler clears its list first. The field is static,
     * so every instance of this fragment in the process reads and writes the same value.
     */
    private static int STATE = STATE_NORMAL;

    private StaggeredGridView staggeredGridView;
    private FooterView mFooterView;
    private TextView[] tabs;
    private String[] filmStrs;

    /**
     * Set to false when a list request starts and back to true in both response handlers and in
     * the early return of getListData.
     */
    private boolean getListHasDone=true;//处在没有下拉加载更多，或者刷新时，方能请求一个数据

    /**
     * Both are rebuilt by initHttp before each list request: the endpoint and the query
     * parameters. urlMap is cleared at the start of each build, so no parameter from another tab
     * carries over.
     */
    private String methodName = "";
    private Map<String,String> urlMap;
    /**
     * minFilmId and minSourceId are the smallest ids already loaded, sent as the paging cursor;
     * "0" means the first page. The pre* fields keep the previous cursor so that a page which did
     * not lower it stops further paging.
     */
    private String spaceUserId,minFilmId,preMinFilmId,minSourceId,preMinSourceId;
    private DialectShowApplication mDialectShowApplication;
    private int mScreenWidth;
    /**
     * The tab to open first, read from the arguments with a default of 1.
     */
    private int type;

    /**
     * True only when a user is signed in and that user's id equals spaceUserId; it picks the
     * endpoint status, the empty prompts and the owner-only actions.
     */
    private boolean isSelf;
    private View titleBar;
    private View inflate;
    /**
     * Destination of a camera capture for a new cover; read back when request 1025 returns.
     */
    private File cameraFile;

    /**
     * Sets no arguments, yet onCreate reads spaceUserId, mScreenWidth and type from
     * getArguments(), so the caller must attach that Bundle before the fragment is created.
     */
    public static UserFragment newInstance() {
        UserFragment fragment = new UserFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=getActivity();
        // The cast requires the host application to be a DialectShowApplication; its user field is
        // the signed-in account that isSelf and initUserInfo read.
        mDialectShowApplication = (DialectShowApplication) mContext.getApplication();
        spaceUserId = getArguments().getString("spaceUserId");
        mScreenWidth = getArguments().getInt("mScreenWidth");
        type=getArguments().getInt("type",1);
        // The fragment can open on any tab. initView still attaches spaceFilmAdapter, and the
        // first successful list response creates and sets the adapter that curTab needs.
        curTab = type ;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: findViewById fills the view fields and tabs that initView, selectTab and
        // setListener then use.
        inflate = inflater.inflate(R.layout.user_space, null);
        findViewById(inflater);
        initView();
        selectTab();
        setListener();
        return inflate;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The profile is requested after 500 ms and the list after 800 ms, both on the main
        // thread. Since initView leaves getListHasDone false, the scroll listener cannot start a
        // next page before the first list response has arrived.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getUserInfo();
            }
        }, 500);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getListData();
            }
        }, 800);
    }

    /**
     * The header is inflated on its own from user_space_head and added to the grid as a header
     * view in initView, so it scrolls with the items.
     */
    private void findViewById(LayoutInflater inflater) {
        swipeRefreshLayout=(SwipeRefreshLayout) inflate.findViewById(R.id.swipeLayout);
        staggeredGridView = (StaggeredGridView)inflate.findViewById(R.id.staggeredGridView);
        progressing=(ProgressView)inflate.findViewById(R.id.progressing);
        btnBack=(ImageView)inflate.findViewById(R.id.btnBack);
        bgView=inflate.findViewById(R.id.dialogBgView);
        titleBar=inflate.findViewById(R.id.titleBar);
        tvName=(TextView)inflate.findViewById(R.id.tvName);

        userinfo_container=(LinearLayout)inflater.inflate(R.layout.user_space_head, null);
        username=(TextView)userinfo_container.findViewById(R.id.username);
        userhead=(RoundImageView)userinfo_container.findViewById(R.id.userHead);
        summary=(TextView)userinfo_container.findViewById(R.id.summary);
        expand=(ImageView) userinfo_container.findViewById(R.id.expand);
        cover=(ImageView) userinfo_container.findViewById(R.id.cover);
        follow_status=(ImageView) userinfo_container.findViewById(R.id.follow_status);
        progressWindow = new ProgressWindow(mContext);

        single_tab=(RelativeLayout)userinfo_container.findViewById(R.id.single_tab);
        single_text=(TextView)userinfo_container.findViewById(R.id.single_text);
        // The tag records the works filter: 4132 sends type "0" and shows the film count, 4133
        // sends type "1" and the solo count, and any other value (4134 from the popup) sends type
        // "2" and the cooperative count. It starts at 4132, the first entry of filmStrs.
        single_text.setTag(4132);
        singlePrompt=(ImageView) userinfo_container.findViewById(R.id.single_prompt);
        cooper_tab=(RelativeLayout)userinfo_container.findViewById(R.id.cooper_tab);
        cooper_text=(TextView)userinfo_container.findViewById(R.id.cooper_text);

        source_tab=(RelativeLayout)userinfo_container.findViewById(R.id.source_tab);
        source_text=(TextView)userinfo_container.findViewById(R.id.source_text);
        post_tab=(RelativeLayout)userinfo_container.findViewById(R.id.post_tab);
        post_text=(TextView)userinfo_container.findViewById(R.id.post_text);

        gender_img=(ImageView) userinfo_container.findViewById(R.id.gender_img);

        followcount= (TextView)userinfo_container.findViewById(R.id.followcount);
        fanscount= (TextView)userinfo_container.findViewById(R.id.fanscount);



        noworks=(LinearLayout)userinfo_container.findViewById(R.id.noworks);
        noworksPrompt=(TextView)userinfo_container.findViewById(R.id.noworks_prompt);
        noworksSubmit=(TextView)userinfo_container.findViewById(R.id.noworks_submit);

        // The order matches curTab - 1, so selectTab can colour the label at that index.
        tabs=new TextView[]{single_text,cooper_text,source_text,post_text};

    }


    private void initView() {
        PADDING= DimenUtil.dip2px(mContext, 6);
        
        // A null signed-in user means a visitor; otherwise the ids are compared with equals, so
        // spaceUserId must be set.
        isSelf = (mDialectShowApplication.user == null ? false : (spaceUserId.equals(mDialectShowApplication.user.getUser_id()) ? true : false));
        // A TreeMap, so the query parameters are kept in key order.
        urlMap = new TreeMap<String, String>();
        swipeRefreshLayout.setColorSchemeResources(R.color.progress);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.parseColor("#282a2e"));

        mFooterView = new FooterView(mContext);
        staggeredGridView.setChildItemMargin(PADDING);
        staggeredGridView.setGridPadding(PADDING, PADDING, PADDING, PADDING);
        // The header is added before the footer; the footer is removed again after the adapter is
        // set and only comes back when a response reports more pages.
        staggeredGridView.addHeaderView(userinfo_container);
        staggeredGridView.addFooterView(mFooterView);

        // The adapter's delete callback opens the one-item delete popup in ShowDeleteFilm.
        spaceFilmAdapter = new SpaceFilmAdapter(mContext, false, mScreenWidth,spaceUserId,new SpaceFilmAdapter.OnDeleteFilmListener() {
            @Override
            public void onDelete(SpaceFilmItem item) {
                ShowDeleteFilm(item);
            }
        });
        staggeredGridView.setAdapter(spaceFilmAdapter);
        staggeredGridView.removeFooterView();

        // The spinner stays up until the first list response, success or failure, hides it.
        progressing.setVisibility(View.VISIBLE);

        // Paging stays blocked until the first list response. hasGetUserInfo false makes the first
        // initUserInfo bind the header and tab listeners.
        getListHasDone=false;
        hasGetUserInfo =false;
        // listInfo starts as the works tab's ListInfo; initHttp repoints it when curTab is another
        // tab.
        listInfo =spacefilmInfo=new ListInfo();
        mylikeInfo=new ListInfo();
        sourceInfo=new ListInfo();
        postInfo=new ListInfo();
        // The order matches the three listeners passed to the popup in setListener2, which set
        // tags 4132, 4133 and 4134 in turn.
        filmStrs=new String[]{"全部作品","单人作品","合作作品"};
    }


    private void setListener() {

        // An empty listener still makes the title bar clickable, so taps on it are consumed by the
        // bar.
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.finish();
            }
        });


        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe gesture already shows the indicator, so true skips setting it by code.
                setOnRefresing(true);
            }
        });

        staggeredGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // A next page starts only when no load or refresh is running, the tab has
                    // loaded once, the tab still has more, the last visible position is one of the
                    // last two of the grid, and no request is outstanding.
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        //加载更多
                        if (STATE == STATE_NORMAL
                                && listInfo.hasSuccessGetData
                                && listInfo.canLoadMore
                                && (view.getLastVisiblePosition() == view.getCount() - 2 || view.getLastVisiblePosition() == view.getCount() - 1)
                                && getListHasDone) {
                            // The page is raised and STATE set before getListData, so initHttp
                            // sees the new page (on cursor tabs, page > 1 means send the smallest
                            // loaded id) and the response appends instead of clearing.
                            getListHasDone = false;
                            listInfo.page = listInfo.page + 1;
                            STATE = STATE_REFRESH_FOOTER;
                            getListData();
                        }
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The fading title bar applies inside UserActivity, the fragment's host.
                if(mContext instanceof UserActivity)
                    doTitleAlpha(firstVisibleItem);
            }
        });

    }


    /**
     * Reloads page 1 of the current tab together with the profile; tab clicks pass false so the
     * indicator appears by code.
     */
    private void setOnRefresing(boolean isPulldown){
        if(!isPulldown)
            swipeRefreshLayout.setRefreshing(true);
        // The tab is chosen from curTab, not listInfo, because a tab click changes curTab before
        // calling here while listInfo still names the previous tab.
        ListInfo info = curTab==2 ? mylikeInfo : curTab==3 ? sourceInfo : curTab==4 ? postInfo : spacefilmInfo;
        info.page=1;
        // REFRESH_HEADER makes initHttp set canLoadMore to true and makes the response clear the
        // tab's list before adding the new page.
        STATE=STATE_REFRESH_HEADER;
        getListHasDone = false; // 刷新中，等到拿到数据后才允许加载下一页
        getUserInfo();
        getListData();
    }

    /**
     * Fades the title bar in as the header scrolls off the top, from fully transparent to opaque.
     */
    private void doTitleAlpha(int firstVisibleItem) {
        


        if(firstVisibleItem<=1) {
            // A header with no height yet has not been laid out; returning here also keeps the
            // alpha formula from dividing by zero.
            if(userinfo_container.getHeight()==0)
                return;
            int top=userinfo_container.getTop();
            if(top>0)top=0;
            int height=userinfo_container.getHeight();
            // The alpha is the share of the header hidden above the top. Example: height 600 and
            // top -300 give 300 * 255 / 600 = 127 by integer division; a top above zero is taken
            // as zero, so alpha 0.
            int alpha = -top * 255 / height;
            if (alpha > 255)
                alpha = 255;
            if (alpha < 0)
                alpha = 0;
            titleBar.setBackgroundColor(getResources().getColor(R.color.all_bg));
            titleBar.getBackground().setAlpha(alpha);
            tvName.setTextColor(Color.argb(alpha, 255, 255, 255));
        }else{
            // Past the header only the background is made opaque; the title text keeps the last
            // colour set above.
            titleBar.getBackground().setAlpha(255);
        }
    }

    /**
     * Recomputes isSelf, since the signed-in user may have changed, then reloads profile and
     * current tab as a pull-down refresh, with no indicator set by code.
     */
    public void toInitUserInfo(){
        isSelf = (mDialectShowApplication.user == null ? false : (spaceUserId.equals(mDialectShowApplication.user.getUser_id()) ? true : false));
        setOnRefresing(true);
    }

    /**
     * Fetches the profile for spaceUserId and passes it to initUserInfo; also called on refresh
     * and after the summary editor reports a change.
     */
    private void getUserInfo(){
        Map<String, String> map = new TreeMap<>();
        map.put("spaceUserId", spaceUserId);
        HttpClient.getNoNetCheck(mContext, HttpConfig.GET_USER_INFO, map, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getInt("code") == 0) {
                        // The "data" object is mapped to UserInfo with Gson and stored in userinfo
                        // before initUserInfo, which reads the field as well as its argument.
                        userinfo = new Gson().fromJson(response.getJSONObject("data").toString(), UserInfo.class);
                        if(userinfo!=null)
                            initUserInfo(userinfo);
                    } else {
                        // A non-zero code shows the server's message and closes the host only when
                        // the host is a UserActivity.
                        String msg = response.getString("msg");
                        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                        if(mContext instanceof UserActivity)
                            mContext.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Failures only report and close the host before any profile has loaded; a failed
                // later refresh keeps the profile on screen without a message.
                if (userinfo == null){
                    Toast.makeText(mContext, R.string.network_not_good,
                            Toast.LENGTH_SHORT).show();
                    if(mContext instanceof UserActivity)
                        mContext.finish();
                }

            }
        });
    }

    //请求列表
    private void getListData() {

        // initHttp has to run first: it sets methodName, urlMap and listInfo, and on cursor tabs
        // it also updates canLoadMore for the check below.
        initHttp();


        // initHttp has already run, so canLoadMore here reflects the cursor check for this tab.
        // When it is false, the footer is dropped and no request is made. getListHasDone and
        // STATE are reset so that paging is not left blocked.
        if (!listInfo.canLoadMore) {
            if (staggeredGridView.getFooterViewsCount() > 0)
                staggeredGridView.removeFooterView();
            STATE = STATE_NORMAL;
            getListHasDone = true;
            return;
        }
        // The empty prompt is hidden before each request; showNoData shows it again if the result
        // is still empty.
        if(noworks.getVisibility()==View.VISIBLE)
            noworks.setVisibility(View.GONE);
        
        HttpClient.getNoNetCheck(mContext, methodName, urlMap, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {





                // The refresh indicator and first-load spinner are stopped before parsing, so they
                // end even if parsing throws.
                swipeRefreshLayout.setRefreshing(false);
                if(progressing.getVisibility()==View.VISIBLE)
                    progressing.setVisibility(View.GONE);
                try {

                    if (response.getInt("code") == 0) {
                        if(curTab==1){
                            List<SpaceFilmItem> spaceFilmItems=new Gson().fromJson(
                                    response.getJSONArray("data").toString(),
                                    new TypeToken<List<SpaceFilmItem>>() {}.getType());
                            // On a refresh the old items are cleared first, so page 1 replaces the
                            // list instead of being added to it.
                            if(STATE == STATE_REFRESH_HEADER)
                                spaceFilmAdapter.mList.clear();
                            // The prompt shows only when the list is empty after this page. A
                            // later page with no items leaves the existing items alone and only
                            // turns paging off in the last branch.
                            if(spaceFilmAdapter.mList.size()+spaceFilmItems.size()<=0) {
                                spaceFilmAdapter.notifyDataSetChanged();
                                showNoData(); //无条目的情况
                            }
                            else if(spaceFilmItems.size()>0){
                                // More pages are assumed only when more than 10 items came back:
                                // 11 items allow the next load, 10 or fewer end paging and remove
                                // the footer.
                                listInfo.canLoadMore=(spaceFilmItems.size()>10);
                                spaceFilmAdapter.updateListView(spaceFilmItems);
                                // Works use two columns with PADDING between items; the layout is
                                // only reset when the column count differs.
                                if(staggeredGridView.getColumnCount()!=2){
                                    staggeredGridView.setChildItemMargin( PADDING);
                                    staggeredGridView.setGridPadding(PADDING, PADDING, PADDING, PADDING);
                                    staggeredGridView.setColumnCount(2);}
                            }else if(spaceFilmItems.size()==0){
                                listInfo.canLoadMore=false;
                            }
                        }else if(curTab==2){
                            List<FilmCommonItem> items;
                            items = new Gson().fromJson(
                                    response.getJSONArray("data").toString(),
                                    new TypeToken<List<FilmCommonItem>>() {
                                    }.getType());
                            // Adapters for tabs 2 to 4 are created on the first successful
                            // response of that tab and attached to the grid then; the tab clicks
                            // reuse them afterwards.
                            if(mylikeAdapter==null){
                                mylikeAdapter = new FilmAdapter(mContext, false, mScreenWidth);
                                mylikeAdapter.setFilmUserId(spaceUserId);
                                staggeredGridView.setAdapter(mylikeAdapter);
                            }
                            if(STATE == STATE_REFRESH_HEADER)
                                mylikeAdapter.mList.clear();
                            if(mylikeAdapter.mList.size()+items.size()<=0) {
                                mylikeAdapter.notifyDataSetChanged();
                                showNoData(); //无条目的情况
                            }
                            else if(items.size()>0){
                                listInfo.canLoadMore=(items.size()>10);
                                mylikeAdapter.updateListView(items);
                                if(staggeredGridView.getColumnCount()!=2){
                                    staggeredGridView.setChildItemMargin( PADDING);
                                    staggeredGridView.setGridPadding(PADDING, PADDING, PADDING, PADDING);
                                    staggeredGridView.setColumnCount(2);}
                            }
                            else if(items.size()==0){
                                listInfo.canLoadMore=false;
                            }
                        }else if(curTab==3){
                            List<SourceList> items;
                            items = new Gson().fromJson(
                                    response.getJSONArray("data").toString(),
                                    new TypeToken<List<SourceList>>() {
                                    }.getType());
                            // startDubbing opens CushionActivity and toVideoPerview opens
                            // VideoPreviewActivity, each with the source id and spaceUserId in the
                            // extras.
                            if(sourceAdapter==null){
                                sourceAdapter = new SourceListAdapter(mContext, true, new SourceListAdapter.OnEventLisener() {
                                    @Override
                                    public void startDubbing(String sourceId, String sourceUserId) {
                                        Intent intent = new Intent(mContext, CushionActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("sourceId", sourceId);
                                        bundle.putString("sourceUserId", spaceUserId);
                                        intent.putExtras(bundle);

                                        // The start origin is recorded globally. Only for another
                                        // user's space is the viewed user's id stored as well.
                                        if (isSelf) {
                                            DialectShowApplication.startfrom = StartFrom.START_FROM_USERSPACE;
                                        } else {
                                            DialectShowApplication.startfrom = StartFrom.START_FROM_OTHERUSERSPACE;
                                            mDialectShowApplication.startfrom_spaceUserId = spaceUserId;
                                        }

                                        startActivity(intent);
                                    }

                                    @Override
                                    public void toVideoPerview(String sourceId, String sourceUserId) {
                                        Intent intent = new Intent(mContext, VideoPreviewActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("sourceId", sourceId);
                                        bundle.putString("sourceUserId", spaceUserId);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                });
                                staggeredGridView.setAdapter(sourceAdapter);
                            }
                            if(STATE == STATE_REFRESH_HEADER)
                                sourceAdapter.mList.clear();
                            if(sourceAdapter.mList.size()+items.size()<=0) {
                                sourceAdapter.notifyDataSetChanged();
                                showNoData(); //无条目的情况
                            }
                            else if(items.size()>0){
                                listInfo.canLoadMore=(items.size()>10);
                                sourceAdapter.updateListView(items);
                                //成功
                                staggeredGridView.setGridPadding(PADDING, PADDING, PADDING, PADDING);
                                staggeredGridView.setChildItemMargin(0);
                                if(staggeredGridView.getColumnCount()!=1){
                                    staggeredGridView.setColumnCount(1);}
                                else
                                    staggeredGridView.forceLayout();
                            }else if(items.size()==0){
                                listInfo.canLoadMore=false;
                            }

                        }else if(curTab==4){
                            List<CommunityItem> items;
                            items = new Gson().fromJson(
                                    response.getJSONArray("data").toString(),
                                    new TypeToken<List<CommunityItem>>() {
                                    }.getType());
                            if(postAdapter==null){
                                postAdapter = new CommunityAdapter(mContext);
                                // The adapter gets the poster's name and head only if the profile
                                // has already loaded when it is created.
                                if(userinfo!=null)
                                    postAdapter.setParam(userinfo.getUser_name(),userinfo.getUser_head());
                                staggeredGridView.setAdapter(postAdapter);
                            }
                            if(STATE == STATE_REFRESH_HEADER)
                                postAdapter.mList.clear();
                            if(postAdapter.mList.size()+items.size()<=0) {
                                postAdapter.notifyDataSetChanged();
                                showNoData(); //无条目的情况
                            }
                            else if(items.size()>0){
                                listInfo.canLoadMore=(items.size()>10);
                                postAdapter.updateListView(items);
                                // Posts use one column with a 10 dp item margin.
                                staggeredGridView.setChildItemMargin(DimenUtil
                                        .dip2px(mContext, 10));
                                staggeredGridView.setGridPadding(PADDING, PADDING, PADDING, PADDING);
                                if(staggeredGridView.getColumnCount()!=1){
                                    staggeredGridView.setColumnCount(1);}
                                else
                                    staggeredGridView.forceLayout();
                            }else if(items.size()==0){
                                listInfo.canLoadMore=false;
                            }
                        }
                        // hasSuccessGetData also makes later tab clicks reuse the stored adapter
                        // instead of requesting the tab again.
                        listInfo.hasSuccessGetData=true;//如果有一次成功，以后失败时不再换成空列表

                    } else {
                        // A non-zero code shows the server's message and closes the host only when
                        // it is a UserActivity; STATE and getListHasDone are still reset below.
                        String msg = response.getString("msg");
                        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                        if(mContext instanceof UserActivity)
                            mContext.finish();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
                // This runs after the try block, so a JSONException still unblocks paging and
                // clears STATE.
                STATE=STATE_NORMAL;
                getListHasDone = true;

                // The footer follows canLoadMore: it is added when more pages remain and none is
                // shown, and removed otherwise.
                if (listInfo.canLoadMore && staggeredGridView.getFooterViewsCount() == 0) {
                    staggeredGridView.addFooterView(mFooterView);
                } else if (!listInfo.canLoadMore && staggeredGridView.getFooterViewsCount() > 0){
                    staggeredGridView.removeFooterView();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if(progressing.getVisibility()==View.VISIBLE)
                    progressing.setVisibility(View.GONE);
                if(STATE == STATE_REFRESH_HEADER)
                    swipeRefreshLayout.setRefreshing(false);
                if(listInfo.hasSuccessGetData || STATE == STATE_REFRESH_FOOTER){//成功获取过第一页，或者正在上拉

                }else{//一直未拿到第一页数据
                    // Before any page of this tab has loaded, the grid gets an empty FilmAdapter
                    // and no footer, so it shows no items.
                    if(emptyAdapter==null) {
                        emptyAdapter = new FilmAdapter(mContext, false, mScreenWidth);
                    }
                    staggeredGridView.setAdapter(emptyAdapter);
                    staggeredGridView.removeFooterView();
                }

                Toast.makeText(mContext, R.string.network_not_good,
                        Toast.LENGTH_SHORT).show();
                // Only likes and posts send a page number, so a failed next page is rolled back
                // there. Example: page 3 fails, page goes back to 2, and the next scroll asks for
                // 3 again. Works and sources send the smallest loaded id, so their page only marks
                // first page versus later.
                if (STATE == STATE_REFRESH_FOOTER && (listInfo == mylikeInfo || listInfo == postInfo) && listInfo.page > 1)
                    listInfo.page = listInfo.page - 1;
                STATE = STATE_NORMAL;
                getListHasDone = true;
            }
        });
    }

    /**
     * Turns paging off and shows the empty prompt for the current tab; the button appears only on
     * the owner's works and source tabs.
     */
    private void showNoData() {
        listInfo.canLoadMore = false;
        if (curTab == 1) {
            noworks.setVisibility(View.VISIBLE);
            noworksPrompt.setText(isSelf ? R.string.space_no_myfilm
                    : R.string.space_no_myfilm2);
            noworksSubmit.setVisibility(isSelf?View.VISIBLE:View.GONE);
            noworksSubmit.setText(R.string.space_dubbing_now);
            noworksSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens SourceListActivity from the host activity.
                    Intent intent = new Intent(mContext, SourceListActivity.class);
                    mContext.startActivity(intent);
                }
            });

        } else if (curTab == 2) {
            noworks.setVisibility(View.VISIBLE);
            noworksPrompt.setText(R.string.no_mylike);
            noworksSubmit.setVisibility(View.GONE);
        } else if (curTab == 3) {
            noworks.setVisibility(View.VISIBLE);
            noworksPrompt.setText(isSelf ? R.string.space_no_source : R.string.space_no_source2);
            noworksSubmit.setVisibility(isSelf?View.VISIBLE:View.GONE);
            noworksSubmit.setText(R.string.upload_source);
            noworksSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Picks any video; the request is started on the host activity with code 1027,
                    // handled in onActivityResult.
                    Intent intent = new Intent();
                    intent.setType("video/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    mContext.startActivityForResult(intent, 1027);
                }
            });

        } else if (curTab == 4) {
            noworks.setVisibility(View.VISIBLE);
            noworksPrompt.setText(R.string.no_post);
            noworksSubmit.setVisibility(View.GONE);
        }

    }

    /**
     * Builds the request for curTab and points listInfo at that tab's ListInfo; getListData relies
     * on all three being set here.
     */
    private void initHttp(){
        urlMap.clear();

        if(curTab==1){
            methodName= HttpConfig.GET_MYFILMS;

            if(((int)single_text.getTag())==4132){
                urlMap.put("type","0");

            }else if(((int)single_text.getTag())==4133){
                urlMap.put("type","1");

            }else{
                urlMap.put("type","2");

            }
            // Page 1 sends "0". Later pages send the smallest loaded film id and stop when it is
            // "0" or equals the cursor already sent. Example: items 50 to 40 loaded, page 2 sends
            // 40; if nothing older arrives, the next load finds 40 again and paging ends without a
            // request.
            if(spacefilmInfo.page==1) {
                minFilmId = "0";
                preMinFilmId = "0";
            }else{
                minFilmId = getMinFilmId();
                spacefilmInfo.canLoadMore=(!minFilmId.equals("0") && !minFilmId.equals(preMinFilmId));
                preMinFilmId=minFilmId;
            }
            urlMap.put("filmId", minFilmId);
            urlMap.put("spaceUserId", spaceUserId);
            // Status "0" for the owner and "1" for a visitor.
            urlMap.put("status", isSelf ? "0" : "1");
            listInfo =spacefilmInfo;

        }else if(curTab==2){
            methodName=HttpConfig.GET_MYLIKE;
            urlMap.put("spaceUserId", spaceUserId);
            // Likes and posts page by page number.
            urlMap.put("pg", mylikeInfo.page + "");
            listInfo=mylikeInfo;
        }else if(curTab==3){
            methodName=HttpConfig.GET_USER_SOURCE;

            urlMap.put("spaceUserId", spaceUserId);
            if(sourceInfo.page==1) {
                minSourceId = "0";
                preMinSourceId = "0";
            }else{
                minSourceId =getMinSourceId();
                sourceInfo.canLoadMore=(!minSourceId.equals("0") && !minSourceId.equals(preMinSourceId));
                preMinSourceId=minSourceId;
            }
            urlMap.put("id",minSourceId);
            listInfo=sourceInfo;
        }else if(curTab==4){
            methodName=HttpConfig.GET_USER_POST;

            urlMap.put("spaceUserId", spaceUserId);
            urlMap.put("pg", postInfo.page + "");
            listInfo=postInfo;
        }
        // A refresh always allows the request, even on a tab whose paging had ended.
        if(STATE==STATE_REFRESH_HEADER){
            listInfo.canLoadMore=true;
        }

    }

    /**
     * Returns the numerically smallest loaded source id, or "0" when there is none, which initHttp
     * treats as no more pages. Ids are compared as longs: for "98", "102" and "95" it returns
     * "95", where string order would pick "102". An id that is not a decimal number makes
     * Long.parseLong throw.
     */
    private String getMinSourceId(){
        String minsourceId;
        if(sourceAdapter==null||sourceAdapter.mList.size()==0)
            minsourceId="0";
        else {
            minsourceId = sourceAdapter.mList.get(0).getId();
            for(int i=0;i<sourceAdapter.mList.size();i++){
                String _id=sourceAdapter.mList.get(i).getId();
                if(Long.parseLong(_id)<Long.parseLong(minsourceId))
                    minsourceId=_id;
            }
        }
        return minsourceId;
    }

    /**
     * Same scan as getMinSourceId over the works list: numerically smallest film id as a string,
     * or "0" when the adapter has no items.
     */
    private String getMinFilmId(){
        String minFilmId;
        if(spaceFilmAdapter==null||spaceFilmAdapter.mList.size()==0)
            minFilmId="0";
        else {
            minFilmId = spaceFilmAdapter.mList.get(0).getFilm_id();
            for(int i=0;i<spaceFilmAdapter.mList.size();i++){
                String _id=spaceFilmAdapter.mList.get(i).getFilm_id();
                if(Long.parseLong(_id)<Long.parseLong(minFilmId))
                    minFilmId=_id;
            }
        }
        return minFilmId;
    }




    /**
     * Fills the header from a loaded profile and binds the profile-dependent actions; the owner
     * branch also updates the cached account.
     */
    private void initUserInfo(final UserInfo user){

        // Gender 1 and 2 set an icon; any other value leaves the icon unchanged.
        if(user.getGender()==1){
            gender_img.setBackgroundResource(R.drawable.all_icon_male);
        }else if(user.getGender()==2){
            gender_img.setBackgroundResource(R.drawable.all_icon_female);
        }
        ImageLoader.getInstance().displayImage(user.getUser_head(), userhead, ImageOpiton.getUserHead_50());
        ImageLoader.getInstance().displayImage(user.getCover_image(), cover, ImageOpiton.getSpaceCover());

        username.setText(user.getUser_name());
        tvName.setText(user.getUser_name());


        // setCount reads the userinfo field, which getUserInfo assigns before calling here.
        setCount();

        followcount.setText("关注  "+String.valueOf(user.getFollow_count()));
        fanscount.setText("粉丝  "+String.valueOf(user.getFans_count()));


        if (isSelf) {


            try{
                // The comparison has to come before the copy below, or it would always find the
                // values equal. A null cached head counts as a match; if any getter returns null
                // and equals throws, the exception is swallowed and the flag keeps its previous
                // value.
                Param.isUserUpdata = !(mDialectShowApplication.user.getUser_name().equals(user.getUser_name())
                        && (mDialectShowApplication.user.getUser_head() == null ? true :mDialectShowApplication.user.getUser_head().equals(user.getUser_head()))
                        && mDialectShowApplication.user.getSummary().equals(user.getSummary())
                        && mDialectShowApplication.user.getGender() == user.getGender()
                        && mDialectShowApplication.user.getFans_count()==user.getFans_count()
                        && mDialectShowApplication.user.getFilm_count()==user.getFilm_count());
            }catch (Exception e){

            }


            // The cached account takes the server values and is saved through SettingUtil.setUser.
            mDialectShowApplication.user.setUser_name(user.getUser_name());
            mDialectShowApplication.user.setUser_head(user.getUser_head());
            mDialectShowApplication.user.setSummary(user.getSummary());
            mDialectShowApplication.user.setGender(user.getGender());
            mDialectShowApplication.user.setFans_count(user.getFans_count());
            mDialectShowApplication.user.setFilm_count(user.getFilm_count());
            mDialectShowApplication.user.setLongitude(user.getLongitude());
            mDialectShowApplication.user.setLatitude(user.getLatitude());
            SettingUtil.setUser(mContext, mDialectShowApplication.user);


            // On the owner's space the button opens JumpUtil.goPersonalSpace with the loaded
            // profile instead of following.
            follow_status.setImageResource(R.drawable.space_button_information);
            follow_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtil.goPersonalSpace(mContext, userinfo);
                }
            });

            cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The popup is created once and reused; the cast requires the host to be a
                    // BaseActivity.
                    if (mItemPopWindow == null)
                        mItemPopWindow = new ItemPopWindow((BaseActivity) mContext, bgView);
                    String[] str = new String[2];
                    str[0] = getString(R.string.take_picture);
                    str[1] = getString(R.string.open_gallary);
                    mItemPopWindow.show(str, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mItemPopWindow.dismiss();

                            try {
                                // The capture goes to a new file in FileUtils.TEMP_DIR named with
                                // the current time; request 1025 reads it back in
                                // onActivityResult.
                                cameraFile = new File(FileUtils.TEMP_DIR, "cover"
                                        + System.currentTimeMillis() + ".jpg");
                                cameraFile.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (cameraFile != null) {
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(cameraFile));
                                startActivityForResult(intent, 1025);
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override
                            public void onClick(View view) {
                            mItemPopWindow.dismiss();
                            // Picks an image from external storage; request 1024 checks its
                            // extension and existence before clipping.
                            Intent intent = new Intent(
                                    Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent,1024);

                            }
                    });
                }
            });

        } else {
            // Relation values set the button image: 0 and 1 a followed look, 2 and 3 the follow
            // look.
            setFollowStatus(user.getRelation());

            follow_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // check(), from the base class, gates both requests.
                    if (check()) {

                         // Relation 0 or 1 means already following, so the click unfollows; 2 or 3
                         // follows. user is the same object as userinfo here, so changes made by
                         // follow and cancelFollow are seen on the next click.
                         if (user.getRelation() == 0 || user.getRelation() == 1) {
                            cancelFollow();
                        } else {
                            follow();
                        }
                    }

                }
            });

        }

        String strSummary;
            // userinfo is the object passed in as user, since getUserInfo calls this with the
            // field.
            if(isSelf&&TextUtil.isEmpty(userinfo.getSummary())){
                strSummary=mContext.getString(R.string.click_to_edit_summary);
            }
            else{
                strSummary=userinfo.getSummary();
            }
    // The text is first set with no real line limit to count its lines, then clipped to three with
    // an expand toggle when it runs longer.
    summary.setMaxLines(9999);
    summary.setText(strSummary);
    if (summary.getLineCount() > 3){
        summary.setVisibility(View.VISIBLE);
        expand.setVisibility(View.VISIBLE);
        summary.setMaxLines(3);
        canShowMoreSummary = true;
        View.OnClickListener showMoreSummaryListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canShowMoreSummary) {
                    canShowMoreSummary = false;
                    summary.setMaxLines(99999);
                    expand.setImageResource(R.drawable.all_arrow_up_gray);
                } else {
                    canShowMoreSummary = true;
                    summary.setMaxLines(3);
                    expand.setImageResource(R.drawable.all_arrow_down_gray);
                }
            }
        };

        expand.setOnClickListener(showMoreSummaryListener);
    } else {
        // A short summary hides the arrow; an empty one hides the text too.
        if(TextUtil.isEmpty(strSummary))
            summary.setVisibility(View.GONE);
        else
            summary.setVisibility(View.VISIBLE);
        expand.setVisibility(View.GONE);
    }
        summary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor returns on 1034, and its "ischanged" extra triggers a new profile
                // fetch.
                Intent intent = new Intent(mContext,PersonalSpaceActivity.class);
                intent.putExtra("userinfo", userinfo);
                mContext.startActivityForResult(intent, 1034);
            }
        });




        //为用户头像等绑定监听器
        setListener2();
        // Only the first profile seen on tab 1 gives the works adapter the owner's head and name;
        // the flag is set after setListener2, so that call above still bound the listeners.
        if(curTab==1 && !hasGetUserInfo){
            hasGetUserInfo =true;
            spaceFilmAdapter.setParam(user.getUser_head(), user.getUser_name());
            spaceFilmAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Follows this space's user; on success relation 2 becomes 1 and 3 becomes 0, and the button
     * image follows.
     */
    private void follow(){
        Map<String,String> map=new HashMap<>();
        map.put("friendUserId", spaceUserId);

        HttpClient.post(mContext,HttpConfig.POST_FOLLOW,map,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    String msg = response.getString("msg");
                    if (response.getInt("code") == 0) {
                        if(userinfo.getRelation()==2) {
                            userinfo.setRelation(1);
                            setFollowStatus(1);
                        }else if(userinfo.getRelation()==3){
                            userinfo.setRelation(0);
                            setFollowStatus(0);
                        }

                    }else{
                        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Toast.makeText(mContext, R.string.network_not_good,
                        Toast.LENGTH_SHORT).show();
            }
        },true);
    }

    /**
     * Unfollows; on success 1 becomes 2 and 0 becomes 3, the reverse of follow. Example: relation
     * 1, click, cancel gives 2; click again, follow gives 1.
     */
    private void cancelFollow(){

        Map<String,String> map=new HashMap<>();
        map.put("friendUserId", spaceUserId);

        HttpClient.post(mContext,HttpConfig.POST_CANCEL_FOLLOW,map,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    String msg = response.getString("msg");
                    if (response.getInt("code") == 0) {
                        if(userinfo.getRelation()==1) {
                            userinfo.setRelation(2);
                            setFollowStatus(2);
                        }else if(userinfo.getRelation()==0){
                            userinfo.setRelation(3);
                            setFollowStatus(3);
                        }
                    }else{
                        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Toast.makeText(mContext, R.string.network_not_good,
                        Toast.LENGTH_SHORT).show();
            }
        },true);
    }

    /**
     * Only 0 to 3 change the image; any other value leaves the button as it is.
     */
    private void setFollowStatus(int flag){

        if(flag==0){
            follow_status.setImageResource(R.drawable.all_button_followed);
        }else if(flag==1){
            follow_status.setImageResource(R.drawable.all_button_followeach);
        }else if(flag==2 || flag==3){
            follow_status.setImageResource(R.drawable.all_button_unfollow);
        }

    }



    /**
     * Every listener below sits inside the if, so they are bound until hasGetUserInfo becomes true
     * and never rebound after that.
     */
    private void setListener2(){

        if (!hasGetUserInfo) {

            View.OnClickListener toPersonListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtil.goPersonalSpace(mContext, userinfo);
                }
            };
            userhead.setOnClickListener(toPersonListener);
            username.setOnClickListener(toPersonListener);
            followcount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 2 opens the follow list and 1 the fans list for spaceUserId.
                    JumpUtil.goRelation(mContext, spaceUserId, 2);
                }
            });
            fanscount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtil.goRelation(mContext, spaceUserId, 1);
                }
            });

            single_tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switching to works either loads it with the current STATE or, if it has
                    // loaded before, restores adapter, columns, empty prompt and footer from
                    // spacefilmInfo with no request.
                    if (curTab != 1) {
                        curTab = 1;
                        selectTab();
                        if (!spacefilmInfo.hasSuccessGetData) {
                            staggeredGridView.setAdapter(spaceFilmAdapter);
                            getListData();
                        } else {
                            listInfo = spacefilmInfo;
                            staggeredGridView.setAdapter(spaceFilmAdapter);
                            if (staggeredGridView.getColumnCount() != 2 && spaceFilmAdapter.mList.size() > 0) {
                                staggeredGridView.setChildItemMargin(PADDING);
                                staggeredGridView.setGridPadding(PADDING, PADDING, PADDING, PADDING);
                                staggeredGridView.setColumnCount(2);
                            }
                            if (spaceFilmAdapter.mList.size() == 0) {
                                showNoData();
                            } else
                                noworks.setVisibility(View.GONE);

                            if (listInfo.canLoadMore && staggeredGridView.getFooterViewsCount() == 0) {
                                staggeredGridView.addFooterView(mFooterView);
                            } else if (!listInfo.canLoadMore && staggeredGridView.getFooterViewsCount() > 0) {
                                staggeredGridView.removeFooterView();
                            }
                        }
                    } else {
                        // A second tap on the works tab opens the filter popup; the cast requires
                        // the host to be a BaseActivity.
                        if (mItemPopWindow == null)
                            mItemPopWindow = new ItemPopWindow((BaseActivity) mContext, bgView);
                        mItemPopWindow.show(filmStrs,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        // Choosing another filter stores its tag, reloads page 1
                                        // as a refresh and relabels the tab; choosing the current
                                        // one only closes the popup.
                                        int filmtype = (int) single_text.getTag();
                                        if (filmtype != 4132) {
                                            single_text.setTag(4132);
                                            STATE = STATE_REFRESH_HEADER;
                                            spacefilmInfo.canLoadMore = true;
                                            spacefilmInfo.page = 1;
                                            getListData();
                                            single_text.setText(userinfo.getFilm_count() + "\n作品");
                                        }
                                        mItemPopWindow.dismiss();

                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        int filmtype = (int) single_text.getTag();
                                        if (filmtype != 4133) {
                                            single_text.setTag(4133);
                                            STATE = STATE_REFRESH_HEADER;
                                            spacefilmInfo.canLoadMore = true;
                                            spacefilmInfo.page = 1;
                                            getListData();
                                            single_text.setText(userinfo.getSingle_film_count() + "\n单人");
                                        }
                                        mItemPopWindow.dismiss();

                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        int filmtype = (int) single_text.getTag();
                                        if (filmtype != 4134) {
                                            single_text.setTag(4134);
                                            STATE = STATE_REFRESH_HEADER;
                                            spacefilmInfo.canLoadMore = true;
                                            spacefilmInfo.page = 1;
                                            getListData();
                                            single_text.setText(userinfo.getCoopera_film_count() + "\n合作");
                                        }
                                        mItemPopWindow.dismiss();

                                    }
                                });

                    }
                }
            });

        cooper_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(curTab!=2){
                    curTab=2;
                    selectTab();
                    // A tab with no successful load yet is fetched as a refresh; otherwise its
                    // stored ListInfo and adapter are shown again with no request.
                    if(!mylikeInfo.hasSuccessGetData) {
                        setOnRefresing(false);//确保第一次有数据
                    }else{
                        listInfo=mylikeInfo;
                        staggeredGridView.setAdapter(mylikeAdapter);
                        if(staggeredGridView.getColumnCount()!=2&&mylikeAdapter.mList.size()>0){
                            staggeredGridView.setChildItemMargin(PADDING);
                            staggeredGridView.setGridPadding(PADDING, PADDING, PADDING, PADDING);
                            staggeredGridView.setColumnCount(2);
                        }
                        if(mylikeAdapter.mList.size()==0){
                            showNoData();
                        }else
                            noworks.setVisibility(View.GONE);

                        if(listInfo.canLoadMore&&staggeredGridView.getFooterViewsCount() == 0){
                            staggeredGridView.addFooterView(mFooterView);
                        }else if(!listInfo.canLoadMore&&staggeredGridView.getFooterViewsCount() > 0){
                            staggeredGridView.removeFooterView();
                        }
                    }


                }


            }
        });


        source_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(curTab!=3){
                    curTab=3;
                    selectTab();
                    // Same pattern as the likes tab; layout is changed only when stored sources
                    // exist, one column with no margin.
                    if(!sourceInfo.hasSuccessGetData) {
                        setOnRefresing(false);//确保第一次有数据
                    }else{
                        listInfo=sourceInfo;

                        staggeredGridView.setAdapter(sourceAdapter);
                        if(sourceAdapter.mList.size()>0){
                            staggeredGridView.setChildItemMargin(0);
                            staggeredGridView.setGridPadding(PADDING, PADDING, PADDING, PADDING);
                            if(staggeredGridView.getColumnCount()!=1){
                                staggeredGridView.setColumnCount(1);}
                            else
                                staggeredGridView.forceLayout();
                        }
                        if(sourceAdapter.mList.size()==0){
                            showNoData();
                        }else
                            noworks.setVisibility(View.GONE);

                        if(listInfo.canLoadMore&&staggeredGridView.getFooterViewsCount() == 0){
                            staggeredGridView.addFooterView(mFooterView);
                        }else if(!listInfo.canLoadMore&&staggeredGridView.getFooterViewsCount() > 0){
                            staggeredGridView.removeFooterView();
                        }

                    }


                }


            }
        });

            post_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (curTab != 4) {
                    curTab = 4;
                    selectTab();
                    // Same pattern for posts: one column with a 10 dp margin when stored posts
                    // exist.
                    if (!postInfo.hasSuccessGetData) {
                        setOnRefresing(false);//确保第一次有数据
                    } else {
                        listInfo = postInfo;
                        staggeredGridView.setAdapter(postAdapter);
                        if (postAdapter.mList.size() > 0) {
                            staggeredGridView.setChildItemMargin(DimenUtil
                                    .dip2px(mContext, 10));
                            staggeredGridView.setGridPadding(PADDING, PADDING, PADDING, PADDING);
                            if (staggeredGridView.getColumnCount() != 1){
                                staggeredGridView.setColumnCount(1);
                            }else
                                staggeredGridView.forceLayout();
                        }
                        if (postAdapter.mList.size() == 0) {
                            showNoData();
                        } else
                            noworks.setVisibility(View.GONE);

                        if (listInfo.canLoadMore && staggeredGridView.getFooterViewsCount() == 0) {
                            staggeredGridView.addFooterView(mFooterView);
                        } else if (!listInfo.canLoadMore && staggeredGridView.getFooterViewsCount() > 0) {
                            staggeredGridView.removeFooterView();
                        }
                    }
                }
            }
        });

    }}

    /**
     * Colours the label at curTab - 1 as selected and the others as unselected.
     */
    private void selectTab(){
        for(int i=0;i<tabs.length;i++){
            if((curTab-1)==i)
                tabs[i].setTextColor(mContext.getResources().getColor(R.color.tab_select_text_color));
            else
                tabs[i].setTextColor(mContext.getResources().getColor(R.color.tab_unselect_text_color));
        }
        // The prompt shows only on the works tab, where a second tap opens the filter popup.
        singlePrompt.setVisibility(curTab==1?View.VISIBLE:View.GONE);
    }

    /**
     * Writes each tab's count above its label; the works count follows the current filter tag, as
     * in initHttp. Does nothing before a profile is loaded.
     */
    private void setCount() {
        if(userinfo!=null){
            if(((int)single_text.getTag())==4132){
                single_text.setText(userinfo.getFilm_count()+"\n作品");
            }else if(((int)single_text.getTag())==4133){
                single_text.setText(userinfo.getSingle_film_count()+"\n单人");
            }else{
                single_text.setText(userinfo.getCoopera_film_count()+"\n合作");
            }
            cooper_text.setText(userinfo.getFavorite_count()+"\n喜欢");
            source_text.setText(userinfo.getSource_count()+"\n素材");
            post_text.setText( userinfo.getTopic_count() + "\n帖子");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera capture written through EXTRA_OUTPUT may return no data Intent, so request 1025
        // only needs RESULT_OK; the others also need data.
        if ((resultCode == mContext.RESULT_OK && data != null)||(resultCode == mContext.RESULT_OK && requestCode == 1025)) {
            if (requestCode == 1024) {
                Uri uri = data.getData();
                String imgPath = Util.getPath(mContext, uri);
                // The path must end in jpg, png or jpeg, compared case-sensitively, so "photo.JPG"
                // is refused.
                if (!imgPath.endsWith("jpg") && !imgPath.endsWith("png") && !imgPath.endsWith("jpeg")) {
                    Toast.makeText(mContext, getString(R.string.choice_image_file), Toast.LENGTH_LONG).show();
                    return;
                }
                File imgFile = new File(imgPath);
                if (!imgFile.exists()) {
                    Toast.makeText(mContext, getString(R.string.cannot_find_file), Toast.LENGTH_LONG).show();
                    return;
                }

                // Valid images go to JumpUtil.goPhotoClip; 1024 and 1025 both go there.
                JumpUtil.goPhotoClip(mContext,imgPath);
            } else if (requestCode == 1025) {
                if (cameraFile != null && cameraFile.exists()) {
                    JumpUtil.goPhotoClip(mContext,cameraFile.getAbsolutePath());
                }
            }else if (requestCode == 1033) {
                // A result carrying a "path" extra is uploaded as the new cover, with a progress
                // window shown over the grid until a reply arrives.
                String path = data.getStringExtra("path");
                progressWindow.show(staggeredGridView,"上传封面中...");
                postCover(path);
            }else if(requestCode == 1027){
                Uri uri = data.getData();
                String videoPath = Util.getPath(mContext, uri);
                File file=new File(videoPath);
                if(!file.exists()){
                    Toast.makeText(mContext, "该视频不存在，请重新选择", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Files under 1000 bytes are refused before the type check.
                if(file.length()<1000){
                    Toast.makeText(mContext, "该视频有误，请重新选择", Toast.LENGTH_SHORT).show();
                    return;

                }
                // The type is the last three characters of the path, case-insensitive: "clip.MOV"
                // gives "MOV" and passes.
                String suffix=videoPath.substring(videoPath.length()-3,videoPath.length());
                if (suffix.equalsIgnoreCase("mp4") || suffix.equalsIgnoreCase("mov") || suffix.equalsIgnoreCase("avi") || suffix.equalsIgnoreCase("mkv")) {
                    Intent intent = new Intent(mContext, VideoClipAcitivty.class);
                    intent.putExtra("videoPath", videoPath);
                    startActivity(intent);

                } else {
                    Toast.makeText(mContext, getString(R.string.choice_valid_video_file),
                            Toast.LENGTH_LONG).show();
                }
            }else if(requestCode == 1034){
                // Only a true "ischanged" extra from the summary editor refetches the profile.
                boolean ischanged = data.getBooleanExtra("ischanged", false);
                if(ischanged)
                    getUserInfo();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uploads the image at path as image/jpg with no other fields; on success the cover view shows
     * the local file, and the progress window is hidden on success and on failure.
     */
    private void postCover(String path){
        Map<String,String> map=new HashMap<String, String>();

        HttpClient.postSegmentFile(mContext, HttpConfig.POST_CHANGE_COVER, map, "image/jpg", new File(path),new JsonHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                try {
                    progressWindow.hide();
                    if (response.getInt("code") == 0) {
                        cover.setImageURI(Uri.fromFile(new File(path)));
                        Toast.makeText(mContext, R.string.upload_cover_success, Toast.LENGTH_LONG).show();
                    } else {
                        String msg = response.getString("msg");
                        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                progressWindow.hide();
                Toast.makeText(mContext, R.string.network_not_good, Toast.LENGTH_SHORT).show();
            }
        });


    }






    /**
     * One-item popup; choosing delete sends the request and closes the popup. Created with the
     * host passed as it is, unlike the cover popup's BaseActivity cast.
     */
    public void ShowDeleteFilm(final SpaceFilmItem item){
        if (mItemPopWindow == null)
            mItemPopWindow = new ItemPopWindow(mContext, bgView);

        mItemPopWindow.show(new String[]{getString(R.string.delete)},
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        postDeleteFilm(item);
                        mItemPopWindow.dismiss();
                    }
                });
    }

    /**
     * Deletes the film on the server; on success that item is removed from the works adapter's
     * list and the grid is refreshed.
     */
    private void postDeleteFilm(final SpaceFilmItem item) {
        Map<String, String> map = new HashMap<>();
        map.put("filmId", item.getFilm_id());

        HttpClient.post(mContext, HttpConfig.POST_DELETE_FILM, map, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            String msg = response.getString("msg");
                            if (response.getInt("code") == 0) {
                                spaceFilmAdapter.mList.remove(item);
                                spaceFilmAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        Toast.makeText(mContext, R.string.network_not_good,
                                Toast.LENGTH_SHORT).show();
                    }
                }

                ,true

        );
    }

    /**
     * onResume and onPause only pass through to the base fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause(){
        super.onPause();
    }

}
