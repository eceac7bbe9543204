/*
 * Shows a preview of one source item, identified by ids passed in the launching Intent. The screen
 * fetches the item's data over HTTP, fills the header views and the video player, and lists up to
 * four film entries that open a detail screen. When the signed-in user owns the source, a menu
 * item opens a bottom popup whose delete button posts a delete request and closes the screen on
 * success. mFilmUser stays null until a load succeeds. The popup is built on first use and reused
 * after that. The dim background view viewBg is shown and hidden together with the popup.
 */
package com.ralrazo.yyshow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrazo.yyshow.DialectShowApplication;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.config.Config;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.config.Param;
import com.ralrazo.yyshow.config.StartFrom;
import com.ralrazo.yyshow.entity.CommonResult;
import com.ralrazo.yyshow.entity.FilmItem;
import com.ralrazo.yyshow.entity.FilmUser;
import com.ralrazo.yyshow.util.DateDistance;
import com.ralrazo.yyshow.util.HttpClient;
import com.ralrazo.yyshow.util.JumpUtil;
import com.ralrazo.yyshow.util.TextUtil;
import com.ralrazo.yyshow.view.DialectShowVideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPreviewActivity extends BaseActivity{
    private LinearLayout llSourceVideo;
    private LinearLayout llSourceVideoContain;
    private Toolbar toolbar;
    /**
     * Read from the Intent in initData and sent as request parameters; sourceUserId is also
     * compared with the signed-in user to decide whether the delete menu appears.
     */
    private String sourceId;//素材id
    private String sourceUserId;//用户id
    private ImageView imgUser;
    private TextView tvUserName;
    private TextView tvAccount;//使用次数
    private TextView tvPeiyin;
    private TextView tvSourceName;//素材名字
    private TextView tvTime;//时间
    /**
     * Starts empty and is replaced by the list from the response on a successful load.
     */
    private List<FilmItem> filmItems = new ArrayList<FilmItem>();
    /**
     * Null until getSourcePreview succeeds; the "more" click handler returns early while it is
     * null.
     */
    private FilmUser mFilmUser;
    private RelativeLayout more;
    private DialectShowVideoView dialectVideoview;

    private String videoTime;//视频时间
    private String videoImgUrl;//视频截图

    /**
     * Popup state, created lazily in showVideoWindow and checked for null by every handler that
     * dismisses it.
     */
    private View report_more_view;// 更多框布局
    private PopupWindow report_more_popupWindow;// 更多弹出框
    private View viewBg;//对话框背景

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
        // initData must run first, because initView starts the request that reads sourceId and
        // sourceUserId. setListener runs last, because it attaches handlers to views found in
        // initView.
        initData();
        setToolBar();
        initView();
        setListener();
    }

    private void initData() {
        // getStringExtra returns null when an extra is absent, and that null would then be sent as
        // a parameter.
        sourceId = getIntent().getStringExtra("sourceId");
        sourceUserId = getIntent().getStringExtra("sourceUserId");

        videoTime = getIntent().getStringExtra("videoTime");
        videoImgUrl = getIntent().getStringExtra("videoImgUrl");
    }

    private void setToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.video_preview));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.all_arrow_left_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        imgUser = (ImageView) findViewById(R.id.img_user);
        tvUserName = (TextView) findViewById(R.id.username);
        tvAccount = (TextView) findViewById(R.id.account);
        tvPeiyin = (TextView) findViewById(R.id.peiyin);
        tvSourceName = (TextView) findViewById(R.id.sourcename);
        tvTime = (TextView) findViewById(R.id.date);
        llSourceVideo = (LinearLayout) findViewById(R.id.source_video_ll);
        llSourceVideoContain = (LinearLayout) findViewById(R.id.source_video_contain);
        more = (RelativeLayout) findViewById(R.id.more);
        viewBg=findViewById(R.id.dialogBgView);
        dialectVideoview = (DialectShowVideoView) findViewById(R.id.dialectVideoview);
        // Sets a 16:9 player height from the screen width. The multiply comes before the integer
        // divide to keep precision; for example, 1080*9/16 = 9720/16 = 607.
        dialectVideoview.getLayoutParams().height=Config.screen_width*9/16;
        // The request starts only after every view is looked up, because the success callback
        // writes into those views.
        getSourcePreview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The video view receives the activity's destroy, pause and resume calls so playback
        // follows the activity lifecycle.
        dialectVideoview.onDestory();
    }

    @Override
    protected void onPause() {
        super.onPause();
        dialectVideoview.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        dialectVideoview.onResume();
    }

    private void getSourcePreview() {
        // A TreeMap keeps the parameters in key order, so sourceId always comes before
        // sourceUserId.
        Map<String, String> map = new TreeMap<String, String>();
        map.put("sourceId", sourceId);
        map.put("sourceUserId", sourceUserId);
        HttpClient.get(this, HttpConfig.GET_SOURCEPREVIEW, map, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The common envelope is parsed first. A code of 0 means success, and any other
                // code shows the server's msg as a toast.
                CommonResult commonResult = new Gson().fromJson(response.toString(), CommonResult.class);
                if (commonResult.getCode() == 0) {
                    try {
                        // The "data" field is parsed on its own. getString throws JSONException
                        // when the field is missing, and the catch below turns that into an error
                        // toast.
                        mFilmUser = new Gson().fromJson(response.getString("data"), FilmUser.class);
                        ImageLoader.getInstance().displayImage(mFilmUser.getUser_head(), imgUser, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true).showStubImage(R.drawable.default_all_head_small).showImageOnFail(R.drawable.default_all_head_small).showImageForEmptyUri(R.drawable.default_all_head_small).build());
                        // Appending "" turns the number into a String, so setText takes text
                        // rather than the int overload that treats the value as a resource id.
                        tvAccount.setText(mFilmUser.getUse_count() + "");
                        tvUserName.setText(mFilmUser.getUser_name());
                        tvTime.setText(DateDistance.getSimpleDistanceTime(VideoPreviewActivity.this,mFilmUser.getTime()));
                        tvSourceName.setText(mFilmUser.getTitle());
                        filmItems = mFilmUser.getFilm_users();
                        // The film row container is shown only when the list is non-empty;
                        // otherwise it is hidden and no item views are built.
                        if (filmItems.size() > 0) {
                            llSourceVideoContain.setVisibility(View.VISIBLE);
                            initSourceVideo(filmItems);
                        } else {
                            llSourceVideoContain.setVisibility(View.GONE);
                        }
                        // The player is configured last, using the URL and scale from the response
                        // together with the duration and screenshot URL taken from the Intent.
                        dialectVideoview.setPara(mFilmUser.getVideo_url(), mFilmUser.getVideo_scale(), true,"", videoTime, videoImgUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(VideoPreviewActivity.this,R.string.jsonprasererror, Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(VideoPreviewActivity.this,commonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
            // The handler has two failure overloads, one for a non-JSON error body and one for a
            // JSON error body. Both show the same toast.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Toast.makeText(VideoPreviewActivity.this,"获取素材信息失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(VideoPreviewActivity.this,"获取素材信息失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Adds one inflated item view per film, capped at four, to llSourceVideo. It is called only
     * from the success callback, once per load.
     */
    private void initSourceVideo(List<FilmItem> mlistFilm) {
        if (mlistFilm != null && mlistFilm.size() != 0) {
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            // Also stores the measured width in the shared Param.screen_width field.
            Param.screen_width = wm.getDefaultDisplay().getWidth();
            // Dividing by 4.22 lets four items fit with some width left over. For example,
            // 1080/4.22 ≈ 255.9, which rounds to 256 at the LayoutParams line, so four items take
            // 1024 px.
            double itemWidht = (double) Param.screen_width / 4.22;
            final int size = mlistFilm.size();
            LinearLayout.LayoutParams lp;
            // The i<=3 condition caps the row at indices 0 to 3, so any films beyond the fourth
            // are not shown.
            for (int i = 0; i < size&&i<=3; i++) {
                FilmItem item = mlistFilm.get(i);
                // The view is inflated with no parent, so its width comes from the LayoutParams
                // passed to addView below.
                View view = LayoutInflater.from(this).inflate(R.layout.source_preview_bottom_item, null);
                ImageLoader.getInstance().displayImage(item.getUser_head(), (ImageView) view.findViewById(R.id.userhead), new DisplayImageOptions.Builder().cacheInMemory(true).showStubImage(R.drawable.default_all_head_middle).showImageOnFail(R.drawable.default_all_head_middle).showImageForEmptyUri(R.drawable.default_all_head_middle).cacheOnDisc(true).resetViewBeforeLoading(true).build());
                ((TextView) view.findViewById(R.id.video_user)).setText(item.getUser_name());
                ((TextView) view.findViewById(R.id.praise)).setText(item.getFilm_good() + "");
                // The item is stored as the view's tag, and the click listener reads it back from
                // the clicked view instead of capturing the loop variable.
                view.setTag(mlistFilm.get(i));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FilmItem tagFilm = (FilmItem) v.getTag();
                        Intent intent = new Intent(VideoPreviewActivity.this, VideoDetailActivity.class);
                        // VideoDetailActivity receives the film's id and its user's id as the
                        // extras "filmId" and "filmUserId".
                        intent.putExtra("filmId", tagFilm.getFilm_id());
                        intent.putExtra("filmUserId", tagFilm.getUser_id());
                        startActivity(intent);
                    }
                });
                lp = new LinearLayout.LayoutParams((int)Math.round(itemWidht), LinearLayout.LayoutParams.WRAP_CONTENT);
                llSourceVideo.addView(view, lp);
            }
        }
    }

    private void setListener() {
        // The avatar and the name both open the space of sourceUserId, the id taken from the
        // Intent rather than from the response.
        imgUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.goUserSpace(VideoPreviewActivity.this, sourceUserId);
            }
        });
        tvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.goUserSpace(VideoPreviewActivity.this, sourceUserId);
            }
        });
        tvPeiyin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(VideoPreviewActivity.this, CushionActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("sourceId",sourceId);
                bundle.putString("sourceUserId",sourceUserId);
                intent.putExtras(bundle);
                // Sets the shared application field startfrom before CushionActivity starts.
                DialectShowApplication.startfrom=StartFrom.START_FROM_VIDEOPERVIEW;
                startActivity(intent);
            }
        });
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mFilmUser is only set after a successful load, so a tap here before that is
                // ignored.
                if (mFilmUser == null) {
                    return;
                }
                Intent intent=new Intent(VideoPreviewActivity.this, FilmListActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("sourceId",sourceId);
                // The title comes from the loaded data, which is why this handler returns early
                // while mFilmUser is null.
                bundle.putString("title",mFilmUser.getTitle());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // A tap on the dim background closes the popup, if one exists, and hides the background.
        viewBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (report_more_popupWindow != null) {
                    report_more_popupWindow.dismiss();
                }
                viewBg.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The delete menu is inflated only when a user is signed in, has a non-empty id, and that
        // id equals sourceUserId. Otherwise no items are added, and true is still returned.
        if(mDialectShowApplication.user!=null&& !TextUtil.isEmpty(mDialectShowApplication.user.getUser_id())&&sourceUserId.equals(mDialectShowApplication.user.getUser_id())) {
            //自己素材
            getMenuInflater().inflate(R.menu.delete, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // action_more is the only item this activity handles. Any other id goes to the base class.
        if (item.getItemId() == R.id.action_more) {
            closeSoftKeyBoard();
            showVideoWindow(viewBg);
            return true;
        }else{
            return super.onOptionsItemSelected(item);
        }
    }

    private void closeSoftKeyBoard() {
        // The keyboard is hidden using viewBg's window token, before the popup appears over the
        // window.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(viewBg.getWindowToken(), 0);
    }

    private void showVideoWindow(View view) {
        // The dim background is shown before the popup and is hidden again by every path that
        // dismisses it.
        viewBg.setVisibility(View.VISIBLE);
        // The layout and the button listeners are created only on the first call. Later calls
        // reuse the same PopupWindow.
        if (report_more_popupWindow == null) {
            report_more_view = getLayoutInflater().inflate(R.layout.delete_proview_view, null);
            Button btnDelete = (Button) report_more_view.findViewById(R.id.btnDelete);
            Button btnCancel = (Button) report_more_view.findViewById(R.id.btnCancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (report_more_popupWindow != null) {
                        report_more_popupWindow.dismiss();
                        viewBg.setVisibility(View.GONE);
                    }
                }
            });
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (report_more_popupWindow != null) {
                        // The delete request is started before the popup closes. Its result
                        // arrives later in deleteSource's callback.
                        deleteSource();
                        report_more_popupWindow.dismiss();
                        viewBg.setVisibility(View.GONE);
                    }
                }
            });
            // The popup spans the full width and is as tall as its content.
            report_more_popupWindow = new PopupWindow(report_more_view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        report_more_popupWindow.setAnimationStyle(R.style.anim_report_dialog);
        // A non-focusable popup leaves key events with the activity, so the back key reaches
        // onBackPressed, which dismisses the popup there.
        report_more_popupWindow.setFocusable(false);
        report_more_popupWindow.setOutsideTouchable(true);
        report_more_popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Anchored to viewBg's window at the bottom with no offset.
        report_more_popupWindow.showAtLocation(viewBg, Gravity.BOTTOM, 0, 0);
    }

    private void deleteSource() {
        Map<String, String> param = new TreeMap<String, String>();
        // Only sourceId is sent. The server decides whether the delete is allowed.
        param.put("sourceId", sourceId);
        HttpClient.post(VideoPreviewActivity.this, HttpConfig.POST_DELETESOURCE, param, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                CommonResult commonResult = new Gson().fromJson(response.toString(), CommonResult.class);
                // On success the screen sets the shared Param.isPersonal flag to true and then
                // finishes. On a non-zero code it shows a failure toast and stays open.
                if (commonResult.getCode() == 0) {
                    Toast.makeText(VideoPreviewActivity.this, "删除成功", Toast.LENGTH_LONG).show();
                    Param.isPersonal = true;
                    finish();
                } else {
                    Toast.makeText(VideoPreviewActivity.this, "删除失败", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        },true);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open popup together with its background, and leaves the activity
        // only when no popup is showing.
        if(report_more_popupWindow!=null&&report_more_popupWindow.isShowing()){
            report_more_popupWindow.dismiss();
            viewBg.setVisibility(View.GONE);
        }else {
            super.onBackPressed();
        }
    }
}
