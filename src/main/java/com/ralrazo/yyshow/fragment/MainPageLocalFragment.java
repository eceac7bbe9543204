/*
 * Shows a two-column staggered feed of nearby works, with an optional banner on top. On start it
 * draws banner and item lists cached in SettingUtil, then loadLocalData sends the saved latitude,
 * longitude and area code to fetch ad data and the full list of work IDs. After shuffling the IDs,
 * loadVideoInfosById fetches details for one 20-ID page at a time, and scrolling to the last item
 * requests the next page. Within two minutes of an ID fetch, pull-to-refresh only reshuffles the
 * existing IDs. A Timer then posts message 1 to MyRefreshHandler to allow a full reload again.
 */
package com.ralrazo.yyshow.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.ralrazo.yyshow.DialectShowApplication;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.adapter.MainPageLocalAdapter;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.entity.Ad;
import com.ralrazo.yyshow.entity.MainPageLocalItem;
import com.ralrazo.yyshow.util.DimenUtil;
import com.ralrazo.yyshow.util.HttpClient;
import com.ralrazo.yyshow.util.Logger;
import com.ralrazo.yyshow.util.SettingUtil;
import com.ralrazo.yyshow.util.TextUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地
 */
public class MainPageLocalFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    private final String TAG=getClass().getSimpleName();

    private View rootView;

    private MainPageLocalAdapter mainPageLocalAdapter;
    /**
     * Not read anywhere in this class.
     */
    private boolean isHeaderShow=false;

    private SwipeRefreshLayout swipeRefreshLayout;
    // 本地位置刷新的作品数据
    private RecyclerView localRecyclerView;
    // 记录屏幕宽度
    private int mScreenWidth;
    /**
     * Re-read on every request, so the latest saved location is used rather than a value from
     * creation time.
     */
    private SharedPreferences sp;
    private String latitude;
    private String longitude;
    // 本地作品id拼接
    private String videoId;
    // 市区code
    private String areaCode;
    // 最后一个可见项的位置
    private int lastVisibleItem;
    /**
     * Full ID list from the last successful loadLocalData; pages are 20-ID slices of it, taken
     * after shuffling.
     */
    private List<Long> ids=new ArrayList<>();
    // banner数据
    private List<Ad> ads=new ArrayList<>();
    /**
     * Replaced by a new list on refresh and appended to when paging; the current reference is
     * passed to refreshAdapter each time.
     */
    private List<MainPageLocalItem> localItemList=new ArrayList<>();
    // 引入一句话显示当前是列表
    private View footerView;
    // 分页页面记录
    private int curPage=0;
    /**
     * Index of the last page, not a page count: 45 IDs give 2 (pages 0..2), 40 IDs give 1, and 15
     * or 20 IDs give 0.
     */
    private int totalPage=0;
    // 各列最后可见项的位置
    private int[] lastPositions;

    private Context mContext;

    // 时间间隔
    private final int interval=1000*60*2;
    // 控制刷新
    private boolean canRefresh=true;

    // 为true时用新数据替换列表，否则追加
    private boolean isRefreshing=false;

    /**
     * Runs handleMessage on the looper of the thread that builds the fragment, so the Timer thread
     * never writes canRefresh directly.
     */
    MyRefreshHandler myRefreshHandler = new MyRefreshHandler(this);

    class MyRefreshHandler extends Handler {
         /**
          * The argument is ignored; as an inner class the handler reaches canRefresh through the
          * enclosing instance.
          */
         MyRefreshHandler(MainPageLocalFragment mainPageLocalFragment) {}

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 comes from the Timer set in loadLocalData, two minutes after a
                // successful ID fetch.
                case 1:
                    canRefresh=true;
                    break;
            }
        }
    }


    public static MainPageLocalFragment newInstance(){
        MainPageLocalFragment fragment=new MainPageLocalFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored here because the HTTP callbacks and SpaceItemDecoration need a Context after this
        // point.
        mContext=getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_main_page_local,container,false);

        swipeRefreshLayout= (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_widget);
        localRecyclerView= (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // Inflated once with no parent and handed to the adapter, which shows it at the end of the
        // list.
        footerView= LayoutInflater.from(mContext).inflate(R.layout.list_footer,null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mScreenWidth=getActivity().getWindowManager().getDefaultDisplay().getWidth();
        swipeRefreshLayout.setColorSchemeResources(R.color.progress);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.parseColor("#282a2e"));
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                        getResources().getDisplayMetrics()));
        // The spinner stays on until a request callback below turns it off.
        swipeRefreshLayout.setRefreshing(true);

        // Cached banner JSON saved by an earlier loadLocalData, so banners appear before the
        // network answers.
        String hotbannercache = (String) SettingUtil.getParam(getActivity(), "hotbannercache", "");
        if (!TextUtil.isEmpty(hotbannercache)) {
            ads=new Gson().fromJson(hotbannercache,
                    new TypeToken<List<Ad>>(){}.getType());
        }

        // Cached raw JSON of the first item page, written by loadVideoInfosById only when page 0
        // is non-empty.
        String hotfilmcache = (String) SettingUtil.getParam(getActivity(), "hotfilmcache", "");
        if (!TextUtil.isEmpty(hotfilmcache)) {
            localItemList=new Gson().fromJson(hotfilmcache,
                    new TypeToken<List<MainPageLocalItem>>(){}.getType());
        }

        // 瀑布流样式
        final StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        localRecyclerView.setLayoutManager(staggeredGridLayoutManager);

        // adapter
        mainPageLocalAdapter=new MainPageLocalAdapter(mContext,mScreenWidth,ads,localItemList,footerView,swipeRefreshLayout);

        // Receives the same ads list the adapter holds; loadLocalData clears and refills that list
        // in place.
        localRecyclerView.addItemDecoration(new SpaceItemDecoration(6,3,3,ads));
        // Removing the animator avoids change animations when refreshAdapter updates items.
        localRecyclerView.setItemAnimator(null);
        localRecyclerView.setAdapter(mainPageLocalAdapter);

        localRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Sized lazily to the span count, which is 2 here.
                if (lastPositions == null) {
                    lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                }
                staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                // With two columns the last visible position is the larger of the two columns'
                // last positions.
                lastVisibleItem = findMax(lastPositions);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 当停止滚动时
                if(mainPageLocalAdapter.canLoadmore) {
                    // Paging starts only when scrolling stops with the final adapter item, the
                    // footer when shown, in view.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mainPageLocalAdapter.getItemCount()) {
                        // 判断是否越界
                        if(curPage<totalPage){
                            curPage++;
                            loadVideoInfosById(curPage);
                        }else{
                            mainPageLocalAdapter.canLoadmore=false;
                            mainPageLocalAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });


        // 刷新加载
        loadLocalData();
    }

    /**
     * 找到最后索引的最大值
     */
    private int findMax(int[] lastPositions) {
        // Assumes a non-empty array; the caller always passes one entry per span.
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // 刷新加载
        curPage=0;
        // Makes the next page-0 result replace the list instead of appending to it.
        isRefreshing=true;
        if(canRefresh){
            Logger.i(TAG,"刷新");
            loadLocalData();
        }else{
            // Inside the two-minute window the server is not asked for new IDs; the current IDs
            // are reshuffled and page 0 is fetched again.
            Logger.i(TAG,"随机");
            randomizeID(ids);
            loadVideoInfosById(curPage);
        }
        swipeRefreshLayout.setRefreshing(true);
    }

    /**
     * id的随机刷新
     */
    private void randomizeID(List<Long> ids){
        // One seed is shared by all shuffles below, each with its own Random.
        long seed = System.nanoTime();
        // Fewer than 400 IDs are shuffled as a whole.
        if(ids.size()<400){
            Collections.shuffle(ids, new Random(seed));
        }else{
            // Otherwise IDs are shuffled only within bands 0-199, 200-399 and 400 onward, so with
            // 500 IDs an ID at index 450 stays in the last band.
            Collections.shuffle(ids.subList(0,200),new Random(seed));
            Collections.shuffle(ids.subList(200,400),new Random(seed));
            Collections.shuffle(ids.subList(400,ids.size()),new Random(seed));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 本地位置请求
     */
    public void loadLocalData(){

        Map<String,String> map=new HashMap<>();


        // Location keys may be absent; in that case null values go into the query map.
        sp=mContext.getSharedPreferences(SettingUtil.DIALECTSHOW, Context.MODE_PRIVATE);
        latitude=sp.getString("latitude",null);
        longitude = sp.getString("longitude", null);
        areaCode=sp.getString("localCode",null);

        map.put("lon",longitude);
        map.put("lat",latitude);
        map.put("areaCode",areaCode);

        HttpClient.getNoNetCheck(mContext, HttpConfig.MAIN_PAGE_LOCAL_IDS, map,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int resultCode = response.getInt("code");
                    // A non-zero code stops the spinner and leaves the lists and adapter
                    // unchanged.
                    if (resultCode != 0) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    if (resultCode == 0) {

                        Gson gson=new Gson();
                        // banner数据获取
                        ads.clear();
                        // 这里JSONArray输出的是字符串，字符串通过gson的fromJson进行解析
                        JSONArray adja=response.getJSONObject("data").getJSONArray("ads");
                        List<Ad> temp=gson.fromJson(adja.toString(),new TypeToken<List<Ad>>(){}.getType());
                        ads.addAll(temp);
                        SettingUtil.setParam(mContext, "hotbannercache", adja.toString());
                        // The ads list is cleared and refilled rather than replaced, so the
                        // adapter and decoration keep seeing the same instance.
                        mainPageLocalAdapter.hasBanner = ads.size()>0;

                        ids.clear();
                        // 获得IDs数据
                        JSONArray idja=response.getJSONObject("data").getJSONArray("ids");
                        for(int i=0; i<idja.length(); i++){
                            ids.add(idja.optLong(i));
                        }

                        // 若没有拿到ID
                        if(ids.size()==0){
                            swipeRefreshLayout.setRefreshing(false);
                            localItemList.clear();
                            mainPageLocalAdapter.canLoadmore=false;
                            mainPageLocalAdapter.refreshAdapter(ads, localItemList);

                        }else {
                            // 取完banner和ID之后填充适配器
                            mainPageLocalAdapter.refreshAdapter(ads, localItemList);
                            Type listOfObjects = new TypeToken<List<Integer>>() {}.getType();
                            // Serialised with a List<Integer> type token, giving a JSON array
                            // string saved under "videoId".
                            videoId = gson.toJson(ids, listOfObjects);
                            Logger.d(TAG,videoId);
                            SharedPreferences.Editor editor=sp.edit();
                            editor.putString("videoId", videoId);
                            editor.commit();

                            // Blocks full reloads until the Timer posts message 1 after interval
                            // (120000 ms).
                            canRefresh=false;

                            // Daemon Timer, so its thread does not keep the process alive.
                            final Timer timer = new Timer(true);
                            // TimerTask是个抽象类,它实现了Runnable接口
                            TimerTask task = new TimerTask() {
                                public void run() {
                                    Message message = Message.obtain();
                                    message.what = 1;
                                    myRefreshHandler.sendMessage(message);
                                }
                            };

                            timer.schedule(task, interval);

                            // Example: 60 IDs gives 60/20 = 3, then 3 - 1 = 2 because 60 divides
                            // evenly, so the pages are 0, 1 and 2.
                            totalPage=ids.size()/20;
                            if(ids.size()>=20){
                                if(ids.size()%20==0){
                                    totalPage=totalPage-1;
                                }
                            }
                            Logger.d(TAG,"本地作品总共"+totalPage+"页");

                            // Set again because this path can start from onActivityCreated, where
                            // onRefresh never ran; page 0 then replaces the cached items.
                            isRefreshing=true;
                            randomizeID(ids);

                            // 分页请求
                            loadVideoInfosById(curPage);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext,e.getLocalizedMessage(),Toast.LENGTH_SHORT).show();
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(mContext, R.string.network_not_good,
                        Toast.LENGTH_SHORT).show();
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Toast.makeText(mContext, R.string.network_not_good,
                        Toast.LENGTH_SHORT).show();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    // 本地作品id获取详细信息
    private void loadVideoInfosById(int curPage){

        Logger.d(TAG, "当前请求第" + curPage + "页数据");

        if(ids.size()!=0){
            // videoId获取的是全部id
            Map<String,String> map=null;
            List<Long> curIdList=null;
            String idstr="";

            // With totalPage 0 the whole list, at most 20 IDs, is one page.
            if(totalPage==0){
                curIdList=ids.subList(0,ids.size());
            }else{
                if(curPage==0){
                    curIdList=ids.subList(curPage*20,(curPage+1)*20);
                }else if(curPage<totalPage){
                    curIdList=ids.subList(curPage*20,(curPage+1)*20);
                }else{
                    // Last page takes the remainder: 45 IDs on page 2 gives subList(40, 45).
                    curIdList=ids.subList(curPage*20,ids.size());
                }
            }

            // Builds a comma-separated list, e.g. [5, 9, 2] becomes "5,9,2" with no trailing
            // comma.
            for(int i=0;i<curIdList.size();i++){
                if(curIdList.size()==1){
                    idstr=idstr+String.valueOf(curIdList.get(i));
                }else{
                    if(i<curIdList.size()-1){
                        idstr=idstr+String.valueOf(curIdList.get(i))+",";
                    }else{
                        idstr=idstr+String.valueOf(curIdList.get(i));
                    }
                }
            }

            if(!TextUtils.isEmpty(idstr))
            {
                // Location is sent with the IDs only when DialectShowApplication.user is null.
                if (DialectShowApplication.user == null) {
                    sp=mContext.getSharedPreferences(SettingUtil.DIALECTSHOW, Context.MODE_PRIVATE);
                    latitude=sp.getString("latitude",null);
                    longitude = sp.getString("longitude", null);

                    map=new HashMap<>();
                    map.put("ids", idstr);
                    map.put("lon", longitude);
                    map.put("lat", latitude);
                } else {
                    map=new HashMap<>();
                    map.put("ids", idstr);
                }
                HttpClient.getNoNetCheck(mContext, HttpConfig.MAIN_PAGE_LOCAL_INFO_BY_ID, map, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            int resultCode = response.getInt("code");
                            if (resultCode != 0) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            if (resultCode == 0) {

                                JSONArray ja = response.getJSONArray("data");
                                Gson gson = new Gson();
                                List<MainPageLocalItem> temp=gson.fromJson(ja.toString(),
                                        new TypeToken<List<MainPageLocalItem>>() {
                                        }.getType());
                                // isRefreshing chooses between replacing the list (refresh or
                                // first load) and appending a further page.
                                if(isRefreshing){
                                    localItemList = temp;
                                }else{
                                    localItemList.addAll(temp);
                                }
                                // 缓存最新的20条数据
                                if(curPage==0){
                                    if(temp.size()>0) {
                                        SettingUtil.setParam(mContext, "hotfilmcache", ja.toString());
                                    }
                                }

                                // 只有当请求的数据不少于十条时才可加载更多
                                mainPageLocalAdapter.canLoadmore = temp.size()>=10;
                                mainPageLocalAdapter.refreshAdapter(ads, localItemList);

                                swipeRefreshLayout.setRefreshing(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        // Cleared after any success callback, so later pages append.
                        isRefreshing=false;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        Toast.makeText(mContext, R.string.network_not_good,
                                Toast.LENGTH_SHORT).show();
                        swipeRefreshLayout.setRefreshing(false);
                        // Reset here too so that a following page request appends rather than
                        // replaces.
                        isRefreshing=false;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        Toast.makeText(mContext, R.string.network_not_good,
                                Toast.LENGTH_SHORT).show();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        }
    }

    /**
     * 按下位置在banner内时禁用下拉刷新，抬起或取消时恢复
     * event.getX(),event.getY()得到的是view内部坐标
     * 原坐标还要event.getRawX()
     * @param event up,down,move,cancle
     */
    public void setOnViewPagerCannotPullDown(MotionEvent event){
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Only applies with more than one ad and once the adapter has its banner view.
                if(ads.size()>1&&mainPageLocalAdapter!=null&&mainPageLocalAdapter.tempConvenientBanner!=null) {
                    Rect r = new Rect();
                    mainPageLocalAdapter.tempConvenientBanner.getGlobalVisibleRect(r);
                    // The event's view-relative x and y are tested against the banner's screen
                    // rectangle; a match stops pull-to-refresh from taking the gesture.
                    if (r.contains((int)event.getX(),(int)event.getY())) {
                        swipeRefreshLayout.setEnabled(false);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Pull-to-refresh is enabled again when any gesture ends, whether or not it began
                // in the banner.
                swipeRefreshLayout.setEnabled(true);
                break;
        }
    }


    /**
     * 是否在顶部
     */
    public boolean checkTop() {
        // Returns null when position 0 is not laid out, i.e. scrolled far away, which counts as
        // not at top.
        View view = localRecyclerView.getLayoutManager().findViewByPosition(0);
        if (view != null) {
            int top = view.getTop();
            // 6 dp matches the top offset SpaceItemDecoration gives each item, so a top of at
            // least 6 dp means the first item is fully down.
            if (top >= DimenUtil.dip2px(mContext,6)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 回到顶部
     */
    public void goTop() {
        localRecyclerView.smoothScrollToPosition(0);
    }

    /**
     * 刷新
     */
    public void setRefreshing() {
        // Skips the call while a load is already in progress, so no second request starts.
        if (!swipeRefreshLayout.isRefreshing()) {
            onRefresh();
        }
    }

    /**
     * Gives every item except the loading footer 6 dp above and 3 dp on each side, converted to
     * pixels once at construction.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private final int topSpace;
        private final int leftSpace;
        private final int rightSpace;
        private final int bottomSpace;
        private final List<Ad> ads;

        public SpaceItemDecoration(int topSpace,int leftSpace,int rightSpace,List<Ad> ads) {
            this.topSpace=DimenUtil.dip2px(mContext,topSpace);
            this.leftSpace=DimenUtil.dip2px(mContext,leftSpace);
            this.rightSpace=DimenUtil.dip2px(mContext,rightSpace);
            this.bottomSpace=DimenUtil.dip2px(mContext,0);
            this.ads=ads;
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The banner at position 0 also gets an explicit zero bottom offset.
            if(parent.getChildAdapterPosition(view)==0&&mainPageLocalAdapter.hasBanner){
                outRect.top=topSpace;
                outRect.left = leftSpace;
                outRect.right = rightSpace;
                outRect.bottom = bottomSpace;
            }else if(parent.getChildAdapterPosition(view)==parent.getAdapter().getItemCount()-1&&mainPageLocalAdapter.canLoadmore){
                // 加载更多的底部视图不留间距
            }else {
                outRect.top = topSpace;
                outRect.left = leftSpace;
                outRect.right = rightSpace;
            }
        }
    }
}
