/*
 * Hosts the four bottom tabs of the main screen and the features attached to it: tab switching by
 * hiding and showing fragments in one container, badge dots driven by shared counters in Param, a
 * version check that can download and install an update, picking a video to upload, and a double
 * back press to quit. onCreate binds views, registers for events, shows the first tab, and
 * schedules the version check and any push payload for one second later. onResume fetches unread
 * counts, which go to checkPoints and then refreshAllPoint. Network replies arrive through
 * HttpClient callbacks, and only those callbacks update the views and the Param flags.
 */
package com.ralrazo.yyshow.ui.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.config.Common;
import com.ralrazo.yyshow.config.Config;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.config.Param;
import com.ralrazo.yyshow.entity.CommonResult;
import com.ralrazo.yyshow.entity.CooperSettingItem;
import com.ralrazo.yyshow.entity.MsgPushItem;
import com.ralrazo.yyshow.entity.Notice;
import com.ralrazo.yyshow.entity.VersionInfo;
import com.ralrazo.yyshow.eventbus.SystemEvent;
import com.ralrazo.yyshow.sns.api.Util;
import com.ralrazo.yyshow.ui.BaseActivity;
import com.ralrazo.yyshow.ui.SourceListActivity;
import com.ralrazo.yyshow.ui.VideoClipAcitivty;
import com.ralrazo.yyshow.ui.home.view.HomeMoreView;
import com.ralrazo.yyshow.util.CommonUtils;
import com.ralrazo.yyshow.util.DensityUtils;
import com.ralrazo.yyshow.util.HttpClient;
import com.ralrazo.yyshow.util.Logger;
import com.ralrazo.yyshow.util.MediaUtil;
import com.ralrazo.yyshow.util.SettingUtil;
import com.ralrazo.yyshow.util.SpListUtil;
import com.ralrazo.yyshow.util.TextUtil;
import com.tencent.android.tpush.XGPushConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps one instance per tab fragment. Each is created on first use and afterwards only hidden or
 * shown, so a tab keeps its state while another tab is visible.
 */
public class HomeActivity extends BaseActivity {
    private FragmentManager fragmentManager;
    @Bind(R.id.container)
    FrameLayout container;
    @Bind(R.id.ivHomePageTab)
    ImageView ivHomePageTab;
    @Bind(R.id.tvHomePageTab)
    TextView tvHomePageTab;
    @Bind(R.id.iv_home_page_badge)
    ImageView ivHomePageBadge;
    @Bind(R.id.homePageTab)
    RelativeLayout homePageTab;
    @Bind(R.id.ivAttentionTab)
    ImageView ivAttentionTab;
    @Bind(R.id.tvAttentionTab)
    TextView tvAttentionTab;
    @Bind(R.id.iv_attention_badge)
    ImageView ivAttentionBadge;
    @Bind(R.id.attention_count)
    TextView attentionCount;
    @Bind(R.id.attentionTab)
    RelativeLayout attentionTab;
    @Bind(R.id.ivCommunityTab)
    ImageView ivCommunityTab;
    @Bind(R.id.tvCommunityTab)
    TextView tvCommunityTab;
    @Bind(R.id.iv_community_badge)
    ImageView ivCommunityBadge;
    @Bind(R.id.communityTab)
    RelativeLayout communityTab;
    @Bind(R.id.ivMineTab)
    ImageView ivMineTab;
    @Bind(R.id.tvMineTab)
    TextView tvMineTab;
    @Bind(R.id.iv_mine_badge)
    ImageView ivMineBadge;
    @Bind(R.id.mineTab)
    RelativeLayout mineTab;
    @Bind(R.id.btn_more)
    ImageView btnMore;
    /**
     * Index of the tab now shown, 0 to 3, or -1 before initViews runs; doClick compares against it
     * to skip reselecting the visible tab.
     */
    protected int lastTab = -1;

    private HomePageFragment homePageFragment;
    private AttentionFragment attentionFragment;
    private CommunityFragment communityFragment;
    private MineFragment mineFragment;

    private HomeMoreView homeMoreView;
    @Bind(R.id.dialogBgView)
    LinearLayout dialogBgView;
    Toast toast;
    /**
     * 记录退出时间
     */
    private long mExitTime;
    /**
     * Preferences file and editor that getMsgPush opens each time it runs; only its reply handler
     * writes through them.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    /**
     * Replaced by the push list from the latest user-config reply; starts empty.
     */
    private List<MsgPushItem> msgPushList = new ArrayList<MsgPushItem>();

    /**
     * 定义四个tab
     */
    public enum TAB {
        /**
         * The Chinese labels double as fragment tags, so a fragment added by updateTabs can be
         * found again by getFragments after the activity is recreated. Changing a label breaks
         * that lookup for saved state.
         */
        TAB0("首页"), TAB1("关注"), TAB2("社区"), TAB3("我的");

        TAB(String n) {
            name = n;
        }

        String name;
    }

    /**
     * Views must be bound before initViews, because updateTabs writes to the tab icons and texts.
     * The event bus registration here is paired with the unregister in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_home);
        ButterKnife.bind(this);
        XGPushConfig.setAccessId(this, 0L);
        XGPushConfig.setAccessKey(this, "YOUR_XG_ACCESS_KEY");
        Util.bindXgPush(this, mDialectShowApplication);
        EventBus.getDefault().register(this);
        initViews(savedInstanceState);
        // A user counts as logged in when the id is non-empty and not "0". Only then is the push
        // config fetched, because that request sends the user id.
        if (mDialectShowApplication.user != null && !TextUtil.isEmpty(mDialectShowApplication.user.getUser_id()) && !"0".equals(mDialectShowApplication.user.getUser_id())) {
            getMsgPush();
        }
        // Param.isCheckedNewVersion is set by a successful version reply, so a recreated activity
        // does not ask again once a check has succeeded. The check waits one second after
        // creation.
        if (!Param.isCheckedNewVersion) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getNewVersion();
                }
            }, 1000);
        }
        // A push payload passed in the "pushmsg" extra is parsed as JSON one second later and
        // handed to Util.processWebJson; malformed JSON is only logged.
        String pushmsg = getIntent().getStringExtra("pushmsg");
        if (!TextUtil.isEmpty(pushmsg)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Util.processWebJson(new JSONObject(pushmsg), HomeActivity.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);
        }
    }

    /**
     * Fragments are restored before the first updateTabs, so a recreated activity shows the
     * existing tab fragment instead of adding a second one under the same tag.
     */
    private void initViews(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        getFragments(savedInstanceState);
        updateTabs(0);
    }

    /**
     * Reselecting the visible tab does nothing, except on the attention tab. There a click always
     * zeroes Param.attentionPointMsgCount and hides the count, even when the tab is already open.
     */
    @OnClick({R.id.homePageTab, R.id.attentionTab, R.id.communityTab, R.id.mineTab, R.id.btn_more})
    void doClick(View view) {
        switch (view.getId()) {
            case R.id.homePageTab:
                if (lastTab != 0)
                    updateTabs(0);
                break;
            case R.id.attentionTab:
                if (lastTab != 1)
                    updateTabs(1);
                Param.attentionPointMsgCount = 0;
                attentionCount.setVisibility(View.GONE);
                break;
            case R.id.communityTab:
                if (lastTab != 2)
                    updateTabs(2);
                break;
            case R.id.mineTab:
                if (lastTab != 3)
                    updateTabs(3);
                break;
            case R.id.btn_more:
                showHomeMoreView();
                break;
        }
    }

    // 清除掉所有的选中状态
    private void clearSelectionTab() {
        // Resets all four tabs to a gray icon and the unselected text color; updateTabs then marks
        // only the chosen tab as selected.
        ivHomePageTab.setImageResource(R.drawable.icon_home_gray);
        clearTabsTxt(tvHomePageTab);
        ivAttentionTab.setImageResource(R.drawable.icon_guanzhu_gray);
        clearTabsTxt(tvAttentionTab);
        ivCommunityTab.setImageResource(R.drawable.icon_shequ_gray);
        clearTabsTxt(tvCommunityTab);
        ivMineTab.setImageResource(R.drawable.icon_wode_gray);
        clearTabsTxt(tvMineTab);

    }

    // 清除掉文字的选中状态
    private void clearTabsTxt(TextView tvTab) {
        // #6e7279 marks an unselected tab and #fddb45 in setTabsTxt marks the selected one; the
        // color string is parsed on every call.
        tvTab.setTextColor(Color.parseColor("#6e7279"));
    }

    // 设置tab的文字为选中样式
    private void setTabsTxt(TextView tvTab) {
        tvTab.setTextColor(Color.parseColor("#fddb45"));
    }

    /**
     * 恢复已有的Fragment
     */
    private void getFragments(Bundle savedInstanceState) {
        // On a first start there is no saved state and the fields stay null, so updateTabs creates
        // each fragment the first time its tab is shown. After recreation the tag lookup returns
        // the fragments the FragmentManager restored, or null for tabs that were never opened.
        if (null != savedInstanceState) {
            //内存重启时，从FragmentManager中取回已有的Fragment
            homePageFragment = (HomePageFragment) getSupportFragmentManager().findFragmentByTag(TAB.TAB0.name);
            attentionFragment = (AttentionFragment) getSupportFragmentManager().findFragmentByTag(TAB.TAB1.name);
            communityFragment = (CommunityFragment) getSupportFragmentManager().findFragmentByTag(TAB.TAB2.name);
            mineFragment = (MineFragment) getSupportFragmentManager().findFragmentByTag(TAB.TAB3.name);
        }
    }

    /**
     * 隐藏所有的Fragment
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Only fragments already created are hidden; a null field means that tab was never added.
        if (homePageFragment != null) {
            transaction.hide(homePageFragment);
        }
        if (attentionFragment != null) {
            transaction.hide(attentionFragment);
        }
        if (communityFragment != null) {
            transaction.hide(communityFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
    }

    // 设置tab为选中状态
    private void setTabPressed(int index) {
        // An index outside 0 to 3 matches no case and leaves every tab gray.
        switch (index) {
            case 0:
                ivHomePageTab.setImageResource(R.drawable.icon_home);
                setTabsTxt(tvHomePageTab);
                break;
            case 1:
                ivAttentionTab.setImageResource(R.drawable.icon_guanzhu);
                setTabsTxt(tvAttentionTab);
                break;
            case 2:
                ivCommunityTab.setImageResource(R.drawable.icon_shequ);
                setTabsTxt(tvCommunityTab);
                break;
            case 3:
                ivMineTab.setImageResource(R.drawable.icon_wode);
                setTabsTxt(tvMineTab);
                break;
        }
    }

    /**
     * 显示当前tab
     */
    private void updateTabs(int index) {
        // Order matters here. The visuals are cleared before the chosen tab is marked, and the
        // other fragments are hidden in the same transaction that adds or shows the target, so
        // only the chosen fragment is left visible. Example: moving from tab 0 to tab 2 for the
        // first time hides the home fragment, adds a new CommunityFragment tagged 社区, and sets
        // lastTab to 2.
        clearSelectionTab();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction); // 切换的时候先隐藏掉所有的Fragment
        setTabPressed(index);
        switch (index) {
            case 0:
                if (homePageFragment == null) {
                    homePageFragment = new HomePageFragment();
                    // The tag is the TAB label so that getFragments can recover this instance
                    // after recreation.
                    transaction.add(R.id.container, homePageFragment, TAB.TAB0.name);
                } else {
                    //如果已经有Fragment实例了，就不需要去添加了
                    transaction.show(homePageFragment);
                }
                break;
            case 1:
                MobclickAgent.onEvent(this, "home_page", "进入关注");
                MobclickAgent.onEvent(this, "follow", "进入关注");
                if (attentionFragment == null) {
                    attentionFragment = new AttentionFragment();
                    transaction.add(R.id.container, attentionFragment, TAB.TAB1.name);
                } else {
                    transaction.show(attentionFragment);
                }
                // Choosing tab 1, 2 or 3 calls the home fragment's onPause directly.
                // homePageFragment is not null here, because initViews always shows tab 0 first
                // and creates it if needed.
                homePageFragment.onPause();
                break;
            case 2:
                MobclickAgent.onEvent(this, "community", "进入社区");
                MobclickAgent.onEvent(this, "home_page", "进入社区");
                if (communityFragment == null) {
                    communityFragment = new CommunityFragment();
                    transaction.add(R.id.container, communityFragment, TAB.TAB2.name);
                } else {
                    transaction.show(communityFragment);
                }
                homePageFragment.onPause();
                break;
            case 3:
                MobclickAgent.onEvent(this, "home_page", "进入我的");
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    transaction.add(R.id.container, mineFragment, TAB.TAB3.name);
                } else {
                    transaction.show(mineFragment);
                }
                homePageFragment.onPause();
                break;
        }
        // lastTab is updated before commit. commit is asynchronous, so the fragment change appears
        // on a later pass of the main thread.
        lastTab = index;
        transaction.commit();

    }

    /**
     * The panel is built once and reused, but its listener is replaced on every open. After show,
     * the window width is set to mScreenWidth so the panel spans the screen.
     */
    private void showHomeMoreView() {
        if (homeMoreView == null) {
            homeMoreView = new HomeMoreView(this);
        }
        homeMoreView.setMoreViewListener(new HomeMoreView.HomeMoreViewListener() {
            @Override
            public void toUpload() {
                // 上传素材
                MobclickAgent.onEvent(HomeActivity.this, "home_page", "点击上传素材");
                MobclickAgent.onEvent(HomeActivity.this, "material", "点击上传素材");
                Intent intent = new Intent();
                intent.setType("video/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Request code 1027 sends the picked video to the upload branch of
                // onActivityResult, which checks it before opening the clip screen.
                startActivityForResult(intent, 1027);
            }

            @Override
            public void toSource() {
                MobclickAgent.onEvent(HomeActivity.this, "home_page", "点击素材库");
                MobclickAgent.onEvent(HomeActivity.this, "material", "点击素材库");
                // toSource dismisses the panel itself before starting the source list. toUpload
                // leaves the panel open, and onActivityResult closes it only once a picked video
                // passes every check.
                homeMoreView.dismiss();
                startActivity(new Intent(HomeActivity.this, SourceListActivity.class));
            }
        });
        MobclickAgent.onEvent(HomeActivity.this, "home_page", "点击底部配音按钮");
        MobclickAgent.onEvent(HomeActivity.this, "material", "点开底部配音大按钮");
        homeMoreView.show();
        WindowManager.LayoutParams lp;
        lp = homeMoreView.getWindow().getAttributes();
        lp.width = mScreenWidth;
        homeMoreView.getWindow().setAttributes(lp);
    }

    /**
     * 获取未读消息
     */
    private void getNewMsg() {
        HashMap<String, String> map = new HashMap<String, String>();
        // The stored system message date is sent as a query value with spaces replaced by %20, so
        // "day time" becomes "day%20time".
        map.put("date", SettingUtil.getSystemMsgDate(this).replace(" ", "%20"));
        // Uses the variant without a network check. The failure handlers only call the superclass,
        // so an unreachable server leaves the current badges unchanged.
        HttpClient.getNoNetCheck(this, HttpConfig.GET_MYMESSAGELIST, map,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        int resultCode;
                        try {
                            resultCode = response.getInt("code");
                            // Only code 0 is read. data is a JSON array that Gson parses into
                            // Notice objects, and checkPoints resets the badge counters and
                            // recomputes them from that list.
                            if (resultCode == 0) {
                                JSONArray ja = response.getJSONArray("data");
                                Gson gson = new Gson();
                                List<Notice> notices = gson.fromJson(ja.toString(), new TypeToken<List<Notice>>() {
                                }.getType());
                                checkPoints(notices);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable,
                                errorResponse);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString,
                                throwable);
                    }
                });
    }

    /**
     * 打各种点点
     */
    private void checkPoints(List<Notice> notices) {
        // Both counters are reset so they reflect only this reply. needFansPoint is not reset
        // here, so once set it stays true until other code clears it.
        Param.systemMsgCount = 0;
        Param.attentionPointMsgCount = 0;
        for (Notice notice : notices) {
            // Type 6 only raises the followers flag, type 7 replaces the attention count, and
            // every other type, 8 included, adds to the system count. Example: notices {type 7
            // count 3, type 2 count 1, type 8 count 2} give attentionPointMsgCount 3 and
            // systemMsgCount 1 + 2 = 3.
            switch (notice.type) {
                case 6:
                    if (notice.count > 0) {
                        Param.needFansPoint = true;
                    }
                    break;
                case 7:
                    if (notice.count > 0) {
                        Param.attentionPointMsgCount = notice.count;
                    }
                    break;
                case 8:
                    Param.systemMsgCount += notice.count;
                    break;
                default:
                    Param.systemMsgCount += notice.count;
                    break;
            }
        }

        refreshAllPoint();
    }

    /**
     * 根据是否有版本更新/新消息刷新总点点。在最新版本的检测与新消息逻辑处理时都回调这里
     */
    public void refreshAllPoint() {
        // The mine badge is the summary dot. It shows when followers are flagged, a new version
        // exists, or any system message is unread, and needAllPoint in Param mirrors its
        // visibility.
        if (Param.needFansPoint || Param.hasNewVersion || Param.systemMsgCount > 0) {
            Param.needAllPoint = true;
            ivMineBadge.setVisibility(View.VISIBLE);
        } else {
            Param.needAllPoint = false;
            ivMineBadge.setVisibility(View.GONE);
        }

        // The width depends on the count: under 10 uses 39dp, 10 to 99 uses 48dp, and 100 or more
        // uses 47dp and shows "•••" instead of digits. For example, a count of 25 shows "25" with
        // a 48dp width. The built params are applied to ivAttentionTab, and the text size drops
        // further when Config.screen_width is 480.
        if (Param.attentionPointMsgCount > 0) {
            attentionCount.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams countParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            countParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            countParams.setMargins(0, DensityUtils.dp2px(this, 5), 0, 0);
            attentionCount.setVisibility(View.VISIBLE);
            attentionCount.setTextSize(8);
            if (Param.attentionPointMsgCount < 100) {
                if (Param.attentionPointMsgCount < 10) {
                    countParams.width = DensityUtils.dp2px(this, 39);
                } else {
                    countParams.width = DensityUtils.dp2px(this, 48);
                }
                if (Config.screen_width == 480) {
                    attentionCount.setTextSize(7);
                }
                ivAttentionTab.setLayoutParams(countParams);
                attentionCount.setText(String.valueOf(Param.attentionPointMsgCount));
            } else {
                countParams.width = DensityUtils.dp2px(this, 47);
                if (Config.screen_width == 480) {
                    attentionCount.setTextSize(5);
                }
                ivAttentionTab.setLayoutParams(countParams);
                attentionCount.setText("•••");
            }
        } else {
            attentionCount.setVisibility(View.GONE);
        }
        if (mineFragment != null && mineFragment.getView() != null) { // its onResume draws the dots once the view is made
            mineFragment.refreshAttentionPoint();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replies are handled. super.onActivityResult is called at the end in every
        // case, so fragments still receive their results.
        if (resultCode == RESULT_OK) {
            // A location result counts only when the isChanged extra is true. The nearby view is
            // refreshed only when both latitude and longitude are saved in preferences.
            if (requestCode == com.ralrazo.yyshow.util.Config.REQUEST_LOCATION && data != null && data.getBooleanExtra("isChanged", false)) {
                //如果修改了位置
                SharedPreferences sp = getSharedPreferences(SettingUtil.DIALECTSHOW, MODE_PRIVATE);
                if (!TextUtil.isEmpty(sp.getString("latitude", "")) && !TextUtil.isEmpty(sp.getString("longitude", "")) && homePageFragment != null) {
                    if (homePageFragment.mHomePageNearView != null) {
                        homePageFragment.mHomePageNearView.toSetLocal();
                    }
                }
            } else if (requestCode == 1027) {//上传素材

                // The URI is turned into a file path by Util.getPath. The checks then run in this
                // order: the file exists, its size is at least 1000 bytes, its duration, its
                // extension. The first check that fails shows a toast and stops.
                Uri uri = data.getData();
                String videoPath = Util.getPath(HomeActivity.this, uri);

                File file = new File(videoPath);
                if (!file.exists()) {
                    Toast.makeText(this, "该视频不存在，请重新选择", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (file.length() < 1000) {
                    Toast.makeText(this, "该视频有误，请重新选择", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    long duration = MediaUtil.getFileDuration(videoPath);
                    // Durations are in milliseconds. The upper bound is VideoClipAcitivty.MAX_TIME
                    // plus one second, and anything of 8000 ms or less is rejected, so a 9000 ms
                    // clip passes the lower bound. Any exception while reading the duration is
                    // treated as a broken file.
                    if (duration >= (VideoClipAcitivty.MAX_TIME + 1000)) {
                        Toast.makeText(this, "请选择长度小于3分钟的素材", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (duration <= (8 * 1000)) {
                        Toast.makeText(this, "请选择长度大于8秒钟的素材", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "该视频有误，请重新选择", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The extension is taken as the last three characters of the path and compared
                // ignoring case. "clip.MP4" gives "MP4" and passes; "clip.webm" gives "ebm" and
                // fails.
                String istr = videoPath.substring(videoPath.length() - 3, videoPath.length());
                if (!istr.equalsIgnoreCase("mp4") && !istr.equalsIgnoreCase("mov") && !istr.equalsIgnoreCase("avi") && !istr.equalsIgnoreCase("mkv")) {
                    Toast.makeText(this, getString(R.string.choice_valid_video_file), Toast.LENGTH_LONG).show();
                    return;
                }

                // The panel is closed only after every check passes, so a rejected pick leaves it
                // open for another choice.
                if (homeMoreView != null && homeMoreView.isShowing()) {
                    homeMoreView.dismiss();
                }
                MobclickAgent.onEvent(this, "home_page", "进入上传素材");
                Intent intent = new Intent(HomeActivity.this, VideoClipAcitivty.class);
                intent.putExtra("videoPath", videoPath);
                startActivity(intent);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A reply with code 0 marks the check as done; any other code is logged, and the check can run
     * again the next time this activity is created. A version counts as new whenever its string
     * differs from the installed version name, not only when it is greater.
     */
    private void getNewVersion() {
        HttpClient.getNoNetCheck(this, HttpConfig.UPGRADE_INFO,
                new HashMap<String, String>(), new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        CommonResult commonResult = new Gson().fromJson(response.toString(), CommonResult.class);
                        if (commonResult.getCode() == 0) {
                            try {
                                Param.isCheckedNewVersion = true;
                                final VersionInfo versionInfo = new Gson().fromJson(
                                        response.getString("data"), VersionInfo.class);
                                if (!CommonUtils.getVersionName(HomeActivity.this).equals(versionInfo.getVersion())) {
                                    Param.hasNewVersion = true;
                                    Param.needAllPoint = true;
                                    refreshAllPoint();

                                    // Pressing the later button stores the version as ignore_ver,
                                    // and the dialog is skipped for that version on later checks.
                                    // The badge still shows.
                                    String ignoreVer = (String) SettingUtil.getParam(HomeActivity.this, "ignore_ver", "");
                                    if (!ignoreVer.equals(versionInfo.getVersion())) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                                        builder.setMessage(versionInfo.getSummary());
                                        builder.setTitle(R.string.tips);
                                        builder.setPositiveButton(R.string.update,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        downloadLatestApk(versionInfo.getDown_url(), dialogBgView);
                                                        dialog.dismiss();
                                                    }
                                                });
                                        // The later button exists only when force_update is "0".
                                        // With setCancelable(false), a forced update leaves the
                                        // update button as the only way to close the dialog.
                                        if (versionInfo.getForce_update().equals("0")) {
                                            builder.setNegativeButton(R.string.later,
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            SettingUtil.setParam(HomeActivity.this, "ignore_ver", versionInfo.getVersion());
                                                            dialog.dismiss();

                                                        }
                                                    });

                                        }
                                        builder.setCancelable(false);
                                        builder.setInverseBackgroundForced(true);
                                        builder.create().show();
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(HomeActivity.this, R.string.jsonprasererror,
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Logger.d("settingfragment", commonResult.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable,
                                errorResponse);
                    }
                });
    }

    /**
     * The progress popup is shown first. The download then goes to a fixed file in
     * Common.DOWNLOAD_DIR, after any older copy is deleted. Cancel stops this activity's requests
     * and hides the popup and the dim background.
     */
    private void downloadLatestApk(String down_url, View v) {
        showDownloadDialogWindow(v, new View.OnClickListener() {
            @Override
            public synchronized void onClick(View v) {
                HttpClient.cancel(HomeActivity.this, true);
                downloaddialog_popupWindow.dismiss();
                dialogBgView.setVisibility(View.GONE);
            }
        });
        if (down_url == null || down_url.equals("")) {
            return;
        }
        final File newFile = new File(Common.DOWNLOAD_DIR + "/FangYanXiu.apk");
        if (newFile.exists()) {
            newFile.delete();
        }
        // Success does not install right away. The downloaded archive must declare this app's
        // package and carry the same signing certificates; otherwise the file is deleted and the
        // failure toast is shown.
        HttpClient.getFile(HomeActivity.this, down_url, "", null, new FileAsyncHttpResponseHandler(newFile) {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, File file) {
                downloaddialog_popupWindow
                        .dismiss();
                dialogBgView
                        .setVisibility(View.GONE);
                Toast.makeText(HomeActivity.this,
                        R.string.downloadingfail, Toast.LENGTH_LONG)
                        .show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  File file) {
                try {
                    download_process.setText("0%");
                    downloaddialog_popupWindow
                            .dismiss();
                    dialogBgView
                            .setVisibility(View.GONE);
                    if (!hasSameSignatures(newFile)) {
                        newFile.delete();
                        Toast.makeText(HomeActivity.this,
                                R.string.downloadingfail, Toast.LENGTH_LONG)
                                .show();
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(newFile), "application/vnd.android.package-archive");
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(HomeActivity.this,
                            R.string.downloadingfail, Toast.LENGTH_LONG)
                            .show();
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // The percentage is computed in long integer math before the Float wrap, so 512 of
                // 2048 bytes gives 25 and any fraction is dropped.
                Float f = new Float(100 * bytesWritten / totalSize);
                int i = f.intValue();
                download_process.setText(i + "%");
            }
        });
    }

    /**
     * Returns true only when the archive parses, declares this app's package name, and carries the
     * same set of signatures as the installed app. Comparing sets ignores order. A missing
     * installed package or an empty signature list on either side gives false.
     */
    private boolean hasSameSignatures(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unread counts are fetched on every resume for a logged-in user, so the badges refresh
        // each time the activity returns to the front.
        if (mDialectShowApplication.user != null && !TextUtil.isEmpty(mDialectShowApplication.user.getUser_id()) && !"0".equals(mDialectShowApplication.user.getUser_id())) {
            getNewMsg();
        }
    }

    /**
     * showDownloadDialogWindow creates the download popup and its views once and reuses them; the
     * progress and success callbacks write to download_process.
     */
    PopupWindow downloaddialog_popupWindow;
    View downloaddialog_view;
    private TextView download_process;
    private ImageView cancel;

    /**
     * dialogBgView is shown as a backdrop before the popup, and every path that dismisses the
     * popup also hides it. The cancel listener is set on each call, so the latest download's
     * callback is the one used.
     */
    private void showDownloadDialogWindow(View parent, View.OnClickListener oc) {
        dialogBgView.setVisibility(View.VISIBLE);
        if (downloaddialog_popupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            downloaddialog_view = layoutInflater.inflate(
                    R.layout.downloaddialog_view, null);
            download_process = (TextView) downloaddialog_view
                    .findViewById(R.id.download_process);
            cancel = (ImageView) downloaddialog_view.findViewById(R.id.cancel);
            downloaddialog_popupWindow = new PopupWindow(downloaddialog_view,
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        cancel.setOnClickListener(oc);
        // 设置动画效果
        downloaddialog_popupWindow.setAnimationStyle(R.style.anim_alert_dialog);
        downloaddialog_popupWindow.setFocusable(false);
        // 此程序是否允许点击外部区域关闭PopupWindow()
        downloaddialog_popupWindow.setOutsideTouchable(true);
        downloaddialog_popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    private void getMsgPush() {
        // Opens the msgpushlist preferences here so the reply handler can write to them. The
        // request sends the user id, so callers check the login first.
        sp = getSharedPreferences("msgpushlist", MODE_PRIVATE);
        edit = sp.edit();
        Map<String, String> params = new TreeMap<String, String>();
        params.put("userId", mDialectShowApplication.user.getUser_id());
        HttpClient.get(this, HttpConfig.GET_USERCONFIG, params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        CommonResult commonResult = new Gson().fromJson(response.toString(), CommonResult.class);
                        if (commonResult.getCode() == 0) {
                            try {
                                CooperSettingItem settingItem = new Gson().fromJson(response.getString("data"), CooperSettingItem.class);
                                msgPushList = settingItem.getPush();
                                // The serialized list is saved only when it is non-empty, so an
                                // empty reply keeps the list stored earlier.
                                if (msgPushList.size() > 0) {
                                    try {
                                        String liststr = SpListUtil.SceneList2String(msgPushList);
                                        edit.putString("msgpushlist", liststr);
                                        edit.commit();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Logger.d("settingmsg", msgPushList.size() + "");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(HomeActivity.this,
                                        R.string.jsonprasererror,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString,
                                throwable);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back first closes the more panel if it is open. Only when the panel is closed does back
        // count toward quitting.
        if (homeMoreView != null && homeMoreView.isShowing()) {
            homeMoreView.dismiss();
        } else {
            exit();
        }

    }

    /**
     * 双击退出函数
     */
    private void exit() {
        // Two back presses within 2000 ms quit. mExitTime starts at 0, so the first press always
        // shows the tip and records the time. A second press 1500 ms later ends the process; one
        // 2500 ms later shows the tip again and restarts the window. Quitting ends the analytics
        // session, finishes the activity and kills the process.
        toast = Toast.makeText(this, R.string.exit_tip, Toast.LENGTH_SHORT);
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            toast.show();
            mExitTime = System.currentTimeMillis();
        } else {
            MobclickAgent.onKillProcess(this);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it changes views. A TYPE_QUIT event reloads the attention
     * tab and hides every badge and the count. Type -2 fetches the push config again and reloads
     * the attention tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SystemEvent systemEvent) {
        if (systemEvent.getType() == SystemEvent.TYPE_QUIT) {
            if (mineFragment != null) {

            }
            if (attentionFragment != null) {
                attentionFragment.reLoad();
            }
            ivHomePageBadge.setVisibility(View.GONE);
            ivAttentionBadge.setVisibility(View.GONE);
            attentionCount.setVisibility(View.GONE);
            ivCommunityBadge.setVisibility(View.GONE);
            ivMineBadge.setVisibility(View.GONE);
        } else if (systemEvent.getType() == -2) {
            getMsgPush();
            if (mineFragment != null) {

            }
            if (attentionFragment != null) {
                attentionFragment.reLoad();
            }
        }
    }
}
