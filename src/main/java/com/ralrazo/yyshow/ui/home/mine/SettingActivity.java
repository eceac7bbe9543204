/*
 * Runs the settings screen. It shows the total cache size of three directories, checks the server
 * for a newer release to toggle a red dot, and opens other settings screens. The account, message
 * and feedback rows require a logged-in user, meaning one whose id is non-empty and not "0". A
 * popup with two checkboxes clears cached files, and logging out notifies the server when online
 * before clearing the session locally. State is shared through mDialectShowApplication.user and
 * static Param flags, which other screens also read and write.
 */
package com.ralrazo.yyshow.ui.home.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.ralrazo.yyshow.DialectShowApplication;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.config.Common;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.config.Param;
import com.ralrazo.yyshow.entity.CommonResult;
import com.ralrazo.yyshow.entity.SourceDetailInfo;
import com.ralrazo.yyshow.entity.VersionInfo;
import com.ralrazo.yyshow.eventbus.SystemEvent;
import com.ralrazo.yyshow.orm.DatabaseHelper;
import com.ralrazo.yyshow.ui.AboutActivity;
import com.ralrazo.yyshow.ui.AccountBindActivity;
import com.ralrazo.yyshow.ui.BaseActivity;
import com.ralrazo.yyshow.ui.FeedbackActivity;
import com.ralrazo.yyshow.ui.LoginActivity;
import com.ralrazo.yyshow.ui.SettingMsgActivity;
import com.ralrazo.yyshow.ui.SettingVideoActivity;
import com.ralrazo.yyshow.util.CommonUtils;
import com.ralrazo.yyshow.util.FileUtils;
import com.ralrazo.yyshow.util.HttpClient;
import com.ralrazo.yyshow.util.Logger;
import com.ralrazo.yyshow.util.SettingUtil;
import com.ralrazo.yyshow.util.TextUtil;
import com.rey.material.widget.CheckBox;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity {
    private RelativeLayout setBangding;
    private RelativeLayout setPlay;
    private RelativeLayout setMsg;
    private RelativeLayout setFeedback;
    private RelativeLayout setCache;
    private RelativeLayout setAbout;
    private TextView setQuitLogin;
    private TextView setCacheTv;
    /**
     * Built lazily on the first cache-clear tap and reused afterwards, so its button listeners
     * keep the checkboxes and labels from that first inflation.
     */
    private PopupWindow alertdialog_popupWindow;
    private View alertdialog_view;
    private View dialogBgView;
    private Toolbar toolbar;
    /**
     * Installed version name, compared against the server's version string in getNewVersion.
     */
    private String version;
    private TextView point;
    private File folderMusic;
    private File folderSource;
    /**
     * Formatted sizes are recomputed every time the popup opens, but they are written into the
     * popup labels only when the popup is first built.
     */
    private String folderMusicStr;
    private String folderSourceStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);

        // initView must run before setListener, because the listeners are attached to the views it
        // looks up.
        setToolBar();
        initView();
        setListener();
    }

    private void setToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(" 设置");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.all_arrow_left_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    //初始化控件
    private void initView() {
        setBangding = (RelativeLayout)findViewById(R.id.rl_set_bangding);
        setPlay = (RelativeLayout)findViewById(R.id.rl_set_play);
        setMsg = (RelativeLayout)findViewById(R.id.rl_set_msg);
        setFeedback = (RelativeLayout)findViewById(R.id.rl_set_feedback);
        setCache = (RelativeLayout)findViewById(R.id.rl_set_cache);
        setAbout = (RelativeLayout)findViewById(R.id.rl_set_about);
        setQuitLogin = (TextView)findViewById(R.id.set_quit_login);
        //默认先隐藏退出登陆按钮,加载用户信息后来显示
        setQuitLogin.setVisibility(View.GONE);

        setCacheTv = (TextView) findViewById(R.id.tv_set_cache);

        point = (TextView) findViewById(R.id.point);
        dialogBgView = findViewById(R.id.dialogBgView);

        // The temp directory counts toward the total but is not kept as a field, because every
        // submit in the popup deletes it regardless of the checkboxes.
        File folderTemp = new File(Common.TEMP_DIR);
        folderSource = new File(Common.SOURCE_DIR);
        folderMusic = new File(Common.MUSIC_DIR);

        // A missing or unreadable folder counts as 0. For example, 512 KB + 1 MB + 0 = 1,572,864
        // bytes, which is shown as "1.5M".
        setCacheTv.setText(setFileSize(getFolderSize(folderTemp) + getFolderSize(folderSource) + getFolderSize(folderMusic)));

        version = CommonUtils.getVersionName(this);

        // The dot first shows the Param.hasNewVersion value left by an earlier check. The
        // asynchronous request below may then turn it on.
        refreshNewVerPoint();
        getNewVersion();
    }


    private void setListener() {
        //绑定账号管理
        setBangding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login test: a null user, an empty id or the id "0" counts as logged out. The
                // same test is repeated for messages, feedback, logout and onResume.
                if (mDialectShowApplication.user == null || TextUtil.isEmpty(mDialectShowApplication.user.getUser_id()) || "0".equals(mDialectShowApplication.user.getUser_id())) {
                    startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                } else {
                    startActivity(new Intent(SettingActivity.this, AccountBindActivity.class));
                }
            }
        });

        //播放管理
        setPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingActivity.this, SettingVideoActivity.class));
            }
        });
        //消息推送
        setMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDialectShowApplication.user == null || TextUtil.isEmpty(mDialectShowApplication.user.getUser_id()) || "0".equals(mDialectShowApplication.user.getUser_id())) {
                    startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                } else {
                    startActivity(new Intent(SettingActivity.this, SettingMsgActivity.class));
                }
            }
        });
        //意见反馈
        setFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDialectShowApplication.user == null || TextUtil.isEmpty(mDialectShowApplication.user.getUser_id()) || "0".equals(mDialectShowApplication.user.getUser_id())) {
                    startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                } else {
                    Intent mIntent = new Intent(SettingActivity.this, FeedbackActivity.class);
                    mIntent.putExtra("type", 1);
                    startActivity(mIntent);
                }
            }
        });
        //清理缓存
        setCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeSoftKeyBoard();
                dialogBgView.setVisibility(View.VISIBLE); //灰色背景
                showAlertDialogWindow(view);
            }
        });
        //关于我们
        setAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingActivity.this, AboutActivity.class));
            }
        });
        //退出登陆
        setQuitLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When online, logout posts to the server and then clears the session. When
                // offline, only the local clearing runs.
                if (CommonUtils.isNetworkConnect(SettingActivity.this)) {
                    logout();
                } else {
                    toGoOut();
                }
            }
        });
    }

    /**
     * 隐藏软键盘
     */
    private void closeSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the dim background view's window token, so the keyboard closes before the popup
        // appears.
        imm.hideSoftInputFromWindow(dialogBgView.getWindowToken(), 0);
    }

    /**
     * 获取最新版本号
     */
    private void getNewVersion() {
        // Sends no parameters. A response code of 0 means success, and the version record is read
        // from the "data" field.
        HttpClient.get(SettingActivity.this, HttpConfig.UPGRADE_INFO, new HashMap<String, String>(), new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                CommonResult mCommonResult = new Gson().fromJson(response.toString(), CommonResult.class);
                if (0 == mCommonResult.getCode() ) {
                    try {
                        VersionInfo versionInfo = new Gson().fromJson(response.getString("data"), VersionInfo.class);
                        String ignoreVer = (String) SettingUtil.getParam(SettingActivity.this, "ignore_ver", "");
                        // The flags are raised only when the server version differs from both the
                        // installed version and the one stored under "ignore_ver". If the versions
                        // match, the flags are not cleared, so an earlier true value stays.
                        if (!version.equals(versionInfo.getVersion()) && !ignoreVer.equals(versionInfo.getVersion())) {
                            Param.hasNewVersion = true;
                            Param.needAllPoint = true;
                        }
                        // Runs on every successful parse, so the dot reflects the current flag
                        // even when nothing changed.
                        refreshNewVerPoint();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Reached when the response has no readable "data" string.
                        Toast.makeText(SettingActivity.this, R.string.jsonprasererror, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A non-zero code is only logged. The dot keeps its current state.
                    Logger.d("settingfragment", mCommonResult.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    /**
     * 刷新小红点
     */
    private void refreshNewVerPoint() {
        // Guards against the dot view being absent from the layout.
        if (point != null) {
            point.setVisibility(Param.hasNewVersion ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 清理缓存弹出窗
     */
    private void showAlertDialogWindow(View parent){
        // Dims the screen here as well, so the background shows no matter which caller opens the
        // popup.
        dialogBgView.setVisibility(View.VISIBLE);
        folderSourceStr = setFileSize(getFolderSize(folderSource));
        folderMusicStr = setFileSize(getFolderSize(folderMusic));
        // Inflation, view lookups and listeners happen once. Later calls only re-show the existing
        // window.
        if(alertdialog_popupWindow == null){
            alertdialog_view = LayoutInflater.from(SettingActivity.this).inflate(R.layout.alertdialog_view, null);
            final CheckBox checkBox = (CheckBox) alertdialog_view.findViewById(R.id.check);
            final CheckBox checkMusic = (CheckBox) alertdialog_view.findViewById(R.id.check_music);
            Button btnCancel_alertdialog = (Button) alertdialog_view.findViewById(R.id.btnCancel);
            Button btnSubmit_alertdialog = (Button) alertdialog_view.findViewById(R.id.btnSubmit);
            final TextView source = (TextView) alertdialog_view.findViewById(R.id.source);
            final TextView music = (TextView) alertdialog_view.findViewById(R.id.music);

            source.setText("(" + folderSourceStr + ")");
            music.setText("(" + folderMusicStr + ")");

            btnCancel_alertdialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (alertdialog_popupWindow != null) {
                        alertdialog_popupWindow.dismiss();
                        dialogBgView.setVisibility(View.GONE);
                    }
                }
            });
            btnSubmit_alertdialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deletes nothing when the total label is empty or already shows the no-cache
                    // text. The popup still closes below.
                    if (setCacheTv.getText().length() > 0 && !setCacheTv.getText().equals(getString(R.string.no_cache))) {
                        // There are four cases, and temp is cleared in all of them. Both boxes:
                        // temp, source, music and every SourceDetailInfo row are removed. Source
                        // only: temp, source and the rows. Music only: temp and music. Neither
                        // box: temp only.
                        if (checkBox.isChecked() && checkMusic.isChecked()) {
                            FileUtils.deleteFolderFile(Common.TEMP_DIR, false);
                            FileUtils.deleteFolderFile(Common.SOURCE_DIR, false);
                            FileUtils.deleteFolderFile(Common.MUSIC_DIR, false);
                            DatabaseHelper databaseHelper = DatabaseHelper.getHelper(SettingActivity.this);
                            try {
                                // Source rows in the database are removed together with their
                                // files. If this throws SQLException, the files are already gone
                                // but the source label is left unchanged.
                                List<SourceDetailInfo> sourceDetailInfos = databaseHelper.getDao(SourceDetailInfo.class).queryForAll();
                                databaseHelper.getDao(SourceDetailInfo.class).delete(sourceDetailInfos);
                                source.setText("(无缓存)");
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                            music.setText("(无缓存)");
                            setCacheTv.setText(getString(R.string.no_cache));
                        } else if (checkBox.isChecked()) {
                            FileUtils.deleteFolderFile(Common.TEMP_DIR, false);
                            FileUtils.deleteFolderFile(Common.SOURCE_DIR, false);
                            DatabaseHelper databaseHelper = DatabaseHelper.getHelper(SettingActivity.this);
                            try {
                                List<SourceDetailInfo> sourceDetailInfos = databaseHelper.getDao(SourceDetailInfo.class).queryForAll();
                                databaseHelper.getDao(SourceDetailInfo.class).delete(sourceDetailInfos);
                                source.setText("(无缓存)");
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                            // The new total is just the music folder, since temp and source were
                            // emptied.
                            setCacheTv.setText(setFileSize(getFolderSize(folderMusic)));
                        } else if (checkMusic.isChecked()) {
                            FileUtils.deleteFolderFile(Common.TEMP_DIR, false);
                            FileUtils.deleteFolderFile(Common.MUSIC_DIR, false);
                            music.setText("(无缓存)");
                            // The new total is just the source folder, since temp and music were
                            // emptied.
                            setCacheTv.setText(setFileSize(getFolderSize(folderSource)));
                        } else {
                            FileUtils.deleteFolderFile(Common.TEMP_DIR, false);
                            // Only temp was removed, so the remaining total is source plus music.
                            setCacheTv.setText(setFileSize(getFolderSize(folderSource) + getFolderSize(folderMusic)));
                        }
                    }
                    // Runs in every case, including when nothing was deleted, and hides the dim
                    // background again.
                    alertdialog_popupWindow.dismiss();
                    dialogBgView.setVisibility(View.GONE);
                }
            });
            // Fills the whole window, so the dialog layout controls its own placement and
            // backdrop.
            alertdialog_popupWindow = new PopupWindow(alertdialog_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Not focusable but closes on outside touches. The Cancel and Submit listeners hide the
        // dim view themselves.
        alertdialog_popupWindow.setFocusable(false);
        alertdialog_popupWindow.setOutsideTouchable(true);
        // Anchored to the window of the tapped row, aligned to the bottom with no offset.
        alertdialog_popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 退出登录
     */
    private void logout() {
        // Only a logged-in user is reported to the server. Local clearing below happens either
        // way.
        if (mDialectShowApplication.user != null && !TextUtil.isEmpty(mDialectShowApplication.user.getUser_id()) && !"0".equals(mDialectShowApplication.user.getUser_id())) {
            // TreeMap keeps the keys sorted, so "token" comes before "userId" in the request
            // parameters.
            Map<String, String> map = new TreeMap<String, String>();
            // The id and token are copied into the map now, before toGoOut below blanks them on
            // the user object.
            map.put("userId", mDialectShowApplication.user.getUser_id());
            map.put("token", mDialectShowApplication.user.getToken());
            HttpClient.post(this, HttpConfig.POST_LOGOUT, map, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    System.out.println(response.toString());
                    CommonResult mCommonResult = new Gson().fromJson(response.toString(), CommonResult.class);
                    if (0 == mCommonResult.getCode()) {
                    }
                }
            }, true);
        }
        // Runs right away without waiting for the server reply, so the screen logs out even if the
        // request fails.
        toGoOut();
    }
    /**
     * 退出登录
     */
    private void toGoOut() {
        XGPushManager.registerPush(this, "*"); //退出登录时反注册信鸽推送
        if (mDialectShowApplication.user != null) {
            // Blanks the fields on the shared object before dropping the reference, so any code
            // still holding this object fails the login test.
            mDialectShowApplication.user.setToken("");
            mDialectShowApplication.user.setUser_id("");
        }
        mDialectShowApplication.user = null;
        mDialectShowApplication.num = null;

        // Persists the now-null user, so the logged-out state survives a restart.
        SettingUtil.setUser(this, mDialectShowApplication.user);

        Param.needMainChangeData = true;
        // Hides the logout button at once, matching what onResume would show for a null user.
        setQuitLogin.setVisibility(View.GONE);

        Toast.makeText(this, "退出登录成功", Toast.LENGTH_SHORT).show();

        // Broadcasts a quit event on the default EventBus to whatever subscribers are registered.
        EventBus.getDefault().post(new SystemEvent(SystemEvent.TYPE_QUIT));
    }

    /**
     * 设置缓存大小
     */
    private String setFileSize(long filesize){
        DecimalFormat df;
        String fileSizeString;
        // Zero also covers an unreadable or missing folder, because getFolderSize returns 0 on
        // error.
        if(filesize<=0){
            fileSizeString = getString(R.string.no_cache);
        } else {
            df = new DecimalFormat("###.##");
            // Bytes are converted to megabytes first, and values under 1 MB are shown in KB
            // instead. For example, 524,288 bytes gives 0.5, which is below 1, so it shows
            // "512KB". 2,621,440 bytes gives "2.5M". The pattern keeps at most two decimals, so
            // 1.234 becomes "1.23".
            float f = ((float) filesize / (float) (1024 * 1024));
            if (f < 1.0) {
                float f2 = ((float) filesize / (float) (1024));
                fileSizeString = df.format(new Float(f2).doubleValue()) + "KB";
            } else {
                fileSizeString = df.format(new Float(f).doubleValue()) + "M";
            }
        }
        return fileSizeString;
    }

    /**
     * 获取目录大小
     */
    private long getFolderSize(File file){
        long size = 0;
        try {
            // listFiles returns null for a missing path. The resulting NullPointerException is
            // caught and the size becomes 0.
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    // Recurses into subfolders. Each level catches its own exceptions, so a
                    // failing subfolder adds 0 instead of aborting its parent.
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            // Any exception discards the whole sum for this level, including files already
            // counted.
            size = 0;
        }
        return size;
    }

    @Override
    public void onResume() {
        // Re-checked on every resume, for example after returning from LoginActivity, so the
        // logout button appears once the user has logged in.
        if (mDialectShowApplication.user != null && !TextUtil.isEmpty(mDialectShowApplication.user.getUser_id()) && !"0".equals(mDialectShowApplication.user.getUser_id())) {
            //刷新是否显示小红点
            refreshNewVerPoint();

            //显示退出登录按钮
            setQuitLogin.setVisibility(View.VISIBLE);
        } else {
            // Covers both a logout done elsewhere and a user who never logged in.
            setQuitLogin.setVisibility(View.GONE);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
