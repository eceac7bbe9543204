/*
 * Builds the home page tab that lists films near the user, loaded by the distance from a stored or
 * freshly obtained position. About a second after construction, toSetLocal reads the last latitude
 * and longitude from shared preferences. If both are present, it loads the list at once. Otherwise
 * it starts a Baidu location request, whose callback saves the coordinates and then loads the
 * list. The host places the view from getContentView and can drive pull-to-refresh through
 * getSwipeList. Another screen can also supply a position; its result comes back through the host
 * activity.
 */
package com.ralrazo.yyshow.ui.home.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.reflect.TypeToken;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.adapter.NearFilmAdapter;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.entity.ListInfo;
import com.ralrazo.yyshow.entity.NearItem;
import com.ralrazo.yyshow.ui.LocationActivity;
import com.ralrazo.yyshow.ui.home.HomeActivity;
import com.ralrazo.yyshow.util.Config;
import com.ralrazo.yyshow.util.SettingUtil;
import com.ralrazo.yyshow.util.TextUtil;
import com.ralrazo.yyshow.view.SwipePintinterestBar;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomePageNearView {
    private Context mContext;
    private View viewContainer;
    private SwipePintinterestBar<NearItem> swipeList;
    private RelativeLayout noLocationContainer;
    private SharedPreferences sp;
    /**
     * Assigned in toSetLocal; the location callback writes through it, so toSetLocal has to run
     * before getLocation delivers a result.
     */
    SharedPreferences.Editor editor;
    private TextView btnLocation;
    private NearFilmAdapter filmAdapter;
    /**
     * An empty string means no position is known yet; both coordinates must be non-empty before a
     * request is made.
     */
    private String longitude = "";
    private String latitude = "";
    private boolean isHas = false;
    public LocationClient mLocationClient = null;
    public BDLocationListener mBDLocationListener;

    /**
     * Width in pixels, passed to the adapter when it is created.
     */
    private int mScreenWidth = 0;


    public HomePageNearView(Context context, int screenWidth) {
        mContext = context;
        mScreenWidth = screenWidth;
        initView();
    }

    private void initView() {
        viewContainer = LayoutInflater.from(mContext).inflate(
                R.layout.view_near_page_home, null);
        swipeList = (SwipePintinterestBar) viewContainer.findViewById(R.id.swipeList);
        noLocationContainer = (RelativeLayout) viewContainer
                .findViewById(R.id.noLocationContainer);
        btnLocation = (TextView) viewContainer.findViewById(R.id.btnLocation);
        // A null listener still makes the overlay clickable, so it swallows taps that would
        // otherwise reach the list beneath it.
        noLocationContainer.setOnClickListener(null);
        btnLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "home_page", "附近定位");
                Intent intent = new Intent(mContext, LocationActivity.class);
                // The result returns to HomeActivity under Config.REQUEST_LOCATION, so this cast
                // requires the context to be that activity.
                intent.putExtra("startFrom", "HomeActivity");
                ((HomeActivity) mContext).startActivityForResult(intent, Config.REQUEST_LOCATION);
            }
        });
        swipeList.setGsonType(new TypeToken<List<NearItem>>() {
        }.getType());
        swipeList.setChildItemMargin(10);
        swipeList.setLoadingType(1);
        // The first position check runs 1001 ms after construction, on a Handler bound to the
        // thread that builds this view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toSetLocal();
            }
        }, 1001);
    }

    /**
     * Public so that it can be called again, for example after a new position has been stored, to
     * reload from the saved coordinates.
     */
    public void toSetLocal() {
        sp = mContext.getSharedPreferences(SettingUtil.DIALECTSHOW, Context.MODE_PRIVATE);
        latitude = sp.getString("latitude", "");
        longitude = sp.getString("longitude", "");
        editor = sp.edit();
        // Pull-to-refresh is re-enabled before the check and turned off only while no position is
        // known, so an empty list cannot be refreshed without coordinates.
        swipeList.setEnabled(true);
        if (!TextUtil.isEmpty(latitude) && !TextUtil.isEmpty(longitude)) {
            noLocationContainer.setVisibility(View.GONE);
            toGetNearFilm();
        } else {
            swipeList.setEnabled(false);
            getLocation();
        }
    }

    private void toGetNearFilm() {
        Map<String, String> map = new HashMap<>();
        map.put("lon", longitude);
        map.put("lat", latitude);
        // The adapter is created only once and reused when the list is rebuilt with new
        // coordinates.
        if (filmAdapter == null) {
            filmAdapter = new NearFilmAdapter(mContext, false, mScreenWidth);
        }

        // Sends the coordinates as the lon and lat parameters to the near-list endpoint. The list
        // fetches pages itself and parses each page as a list of NearItem, using the type set in
        // initView.
        swipeList
                .initView(HttpConfig.GET_NEAR_LIST, map,
                        R.string.no_new_film,
                        filmAdapter,
                        new SwipePintinterestBar.OnListProcessListener() {
                            @Override
                            public void onListProcess(List datas,
                                                      ListInfo listInfo) {
                                if (listInfo.page == 1) {
                                    if (datas.size() > 1) {

                                    }
                                }
                            }
                        });
    }


    private class MyBDLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                // Coordinates are kept as the decimal text of the doubles, the same form used for
                // the cached values and the request parameters.
                latitude = String.valueOf(location.getLatitude());
                longitude = String.valueOf(location.getLongitude());
                // Persisting the fix means the next toSetLocal call skips location lookup and
                // loads straight from the cache.
                editor.putString("latitude", latitude);
                editor.putString("longitude", longitude);
                editor.commit();

                if (!TextUtil.isEmpty(latitude) && !TextUtil.isEmpty(longitude)) {
                    swipeList.setEnabled(true);
                    toGetNearFilm();
                }
                else {
                    // When no usable fix arrives, the overlay offering manual positioning is shown
                    // instead of the list.
                    noLocationContainer.setVisibility(View.VISIBLE);
                }
            } else {
                noLocationContainer.setVisibility(View.VISIBLE);
            }

            // The client stops after the first callback, so the 5000 ms scan span does not keep
            // producing results.
            if (mLocationClient.isStarted()) {
                mLocationClient.stop();
            }
        }

    }

    public void getLocation() {
        // Each call creates and registers a fresh client; the application context keeps the client
        // from holding the activity.
        mLocationClient = new LocationClient(mContext.getApplicationContext());
        mBDLocationListener = new MyBDLocationListener();
        mLocationClient.registerLocationListener(mBDLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//定位模式：高精度
        option.setCoorType("bd09ll");//定位结果的坐标系：bd09ll
        option.setScanSpan(5000);//发起定位请求的间隔，单位ms
        option.setIsNeedAddress(true);//需要地址信息
        option.setNeedDeviceDirect(true);//需要设备方向结果
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }


    public View getContentView() {
        return viewContainer;
    }

    /**
     * Exposes the inner refresh layout so the host can observe or trigger refresh on this tab.
     */
    public SwipeRefreshLayout getSwipeList() {
        return swipeList.getSwipeRefreshLayout();
    }

}
