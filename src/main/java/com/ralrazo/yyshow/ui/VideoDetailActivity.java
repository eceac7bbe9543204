/*
 * Shows one film's detail screen. It reads the film and owner ids from the intent, sets up the
 * comment list with a detail header, the comment input, the video view and the share window, and
 * then fetches the film detail from the server. Only after that detail arrives does showDetail
 * fill the header, wire its click targets and trigger a comment reload, so handlers that read
 * filmDetail rely on that fetch having succeeded. Like and comment actions first pass through
 * needLogin, then post to the server, and the header is redrawn from the counters kept in fields.
 * Lifecycle calls are passed on to the video view and the share window.
 */
package com.ralrazo.yyshow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrazo.yyshow.DialectShowApplication;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.adapter.CommentAdapter;
import com.ralrazo.yyshow.config.Common;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.entity.CommentItem;
import com.ralrazo.yyshow.entity.FilmDetail;
import com.ralrazo.yyshow.util.DateUtils;
import com.ralrazo.yyshow.util.HttpClient;
import com.ralrazo.yyshow.util.ImageOpiton;
import com.ralrazo.yyshow.util.JumpUtil;
import com.ralrazo.yyshow.util.TextUtil;
import com.ralrazo.yyshow.view.CommentView;
import com.ralrazo.yyshow.view.DialectShowVideoView;
import com.ralrazo.yyshow.view.RoundImageView;
import com.ralrazo.yyshow.view.SharePopWindow;
import com.ralrazo.yyshow.view.SwipePintinterestBar;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 作品详情：播放、作者、喜欢、评论、分享。extras: filmId, filmUserId, source_type，首页还带 videoTime, videoImgUrl。
 */
public class VideoDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * shareNum is seeded from the detail response in showDetail and shown in shareCount as a plain
     * number; both are public, and nothing in this class changes them after that.
     */
    public TextView shareCount;
    public int shareNum;

    private String filmId, filmUserId;
    private FilmDetail filmDetail;
    private DialectShowVideoView videoView;
    private SwipePintinterestBar<CommentItem> swipeList;
    private CommentView commentView;
    private SharePopWindow sharePopWindow;
    private View header;
    private TextView like, commentCount;
    /**
     * isGood is 1 when the current user likes the film and goodCount is the total; both come from
     * the detail and are overwritten by each like response rather than adjusted here, while
     * commentNum is incremented locally after a successful post.
     */
    private int goodCount, isGood, commentNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        filmId = getIntent().getStringExtra("filmId");
        filmUserId = getIntent().getStringExtra("filmUserId");
        videoView = (DialectShowVideoView) findViewById(R.id.dialectVideoview);
        swipeList = (SwipePintinterestBar<CommentItem>) findViewById(R.id.commentList);
        commentView = (CommentView) findViewById(R.id.commentView);
        // The header is inflated without a parent and added to the grid below as its header view,
        // so every header field is looked up through header rather than the activity.
        header = getLayoutInflater().inflate(R.layout.video_detail_header, null);
        like = (TextView) header.findViewById(R.id.like);
        commentCount = (TextView) header.findViewById(R.id.commentCount);
        shareCount = (TextView) header.findViewById(R.id.shareCount);

        final CommentAdapter adapter = new CommentAdapter(this, 1);
        // Tapping a comment opens the input holding that comment, which later reaches postComment
        // as the reply target.
        adapter.setOnItemClickListener(new CommentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CommentItem item) {
                commentView.show(item);
            }
        });
        // Each page of COMMENT responses is parsed into CommentItem objects with this type.
        swipeList.setGsonType(new TypeToken<List<CommentItem>>() {
        }.getType());
        // One column makes the staggered grid lay out as a plain list under the header.
        swipeList.getStaggeredGridView().setColumnCount(1);
        swipeList.getStaggeredGridView().addHeaderView(header);
        Map<String, String> params = new HashMap<String, String>();
        params.put("filmId", filmId);
        // The comments request is keyed on filmId; loadDetail and postComment call setRefreshing
        // on this list to reload it.
        swipeList.resetView(HttpConfig.COMMENT, params, 0, adapter);

        commentView.setBackgroudView(findViewById(R.id.commentBg));
        commentView.initView(CommentView.MODE_SHOW);
        // New comments and replies both arrive here; selectComment is whatever item the input
        // currently holds.
        commentView.setPostListener(new CommentView.OnClickSubmitLisener() {
            @Override
            public void post(String content, CommentItem selectComment) {
                postComment(content, selectComment);
            }
        });
        videoView.setOnEventListener(new DialectShowVideoView.OnEventListener() {
            public void onStopTrackingTouch() {}
            public void onStartTrackingTouch() {}
            public void onCompletion() {}
            public void onPlay() {}
            public void onPause() {}
            public void onError() {}
            public void onStarToPlay() {}

            public void onDoubleClick() {
                // 双击视频只会喜欢，不会取消
                if (isGood == 0) {
                    like();
                }
                // The like animation plays on every double tap, even when the film is already
                // liked and no request is sent.
                videoView.showLike();
            }
        });
        // The share window reports a login need back through this listener, which opens the login
        // screen via needLogin.
        sharePopWindow = new SharePopWindow(this, mDialectShowApplication, new SharePopWindow.OnLoginClickListener() {
            @Override
            public void onLoginClick() {
                needLogin();
            }
        });
        sharePopWindow.setFilmId(filmId);
        sharePopWindow.setFilmUserId(filmUserId);
        // Everything that reads filmDetail waits for this request to succeed.
        loadDetail();
    }

    private void loadDetail() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("filmId", filmId);
        params.put("filmUserId", filmUserId);
        HttpClient.get(this, HttpConfig.GET_FILM_DETAIL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A response whose code is not 0, with a missing code read as -1, shows the server
                // message and closes the screen.
                if (response.optInt("code", -1) != 0) {
                    Toast.makeText(VideoDetailActivity.this, response.optString("msg"), Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                filmDetail = new Gson().fromJson(response.optJSONObject("data").toString(), FilmDetail.class);
                showDetail();
                // Comments are reloaded only after showDetail, so the header and its counters are
                // already filled.
                swipeList.setRefreshing();
            }
        });
    }

    private void showDetail() {
        // The image URL passed by the home screen takes precedence over the detail's own img_url;
        // videoTime is passed through as received and is null when the caller sent none.
        String img = getIntent().getStringExtra("videoImgUrl");
        videoView.setPara(filmDetail.getFilm_url(), filmDetail.getVideo_scale(), true, "",
                getIntent().getStringExtra("videoTime"), TextUtil.isEmpty(img) ? filmDetail.getImg_url() : img);
        setText(R.id.title, filmDetail.getTitle());
        setText(R.id.userName, filmDetail.getUser_name());
        setText(R.id.time, DateUtils.getSimpleDistanceTime(this, filmDetail.getTime()));
        setText(R.id.playCount, getString(R.string.detail_play_count, filmDetail.getPlay_count()));
        // Roles are joined as role：user_name pairs with two spaces between them, e.g. two roles
        // give "A：x  B：y"; with no roles the line is hidden.
        StringBuilder roles = new StringBuilder();
        if (filmDetail.getRoles() != null) {
            for (FilmDetail.Roles role : filmDetail.getRoles()) {
                roles.append(roles.length() == 0 ? "" : "  ").append(role.getRole()).append("：").append(role.getUser_name());
            }
        }
        setText(R.id.roles, roles).setVisibility(roles.length() == 0 ? View.GONE : View.VISIBLE);
        ImageLoader.getInstance().displayImage(filmDetail.getUser_head(),
                (RoundImageView) header.findViewById(R.id.userHead), ImageOpiton.getUserHead_26());
        goodCount = filmDetail.getGood_count();
        isGood = filmDetail.getIs_good();
        showLike();
        commentNum = filmDetail.getComment_count();
        commentCount.setText(getString(R.string.detail_comment_count, commentNum));
        shareNum = filmDetail.getShare_count();
        shareCount.setText(shareNum + "");
        // Header clicks are wired only here, after filmDetail is set, so onClick can read it
        // without a null check.
        for (int id : new int[]{R.id.userHead, R.id.userName, R.id.toSource, R.id.like, R.id.share, R.id.shareCount}) {
            header.findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * Looks the id up in the header, sets the text and returns the view, so a caller can chain on
     * it as the roles line does with setVisibility.
     */
    private TextView setText(int id, CharSequence text) {
        TextView view = (TextView) header.findViewById(id);
        view.setText(text);
        return view;
    }

    private void showLike() {
        // Both label formats take goodCount, and the selected flag marks the liked state on the
        // view.
        like.setText(getString(isGood == 1 ? R.string.detail_liked : R.string.detail_like, goodCount));
        like.setSelected(isGood == 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userHead:
            case R.id.userName:
                JumpUtil.goUserSpace(this, filmDetail.getUser_id());
                break;
            case R.id.toSource:
                Intent intent = new Intent(this, CushionActivity.class);
                intent.putExtra("sourceId", filmDetail.getSource_id());
                intent.putExtra("sourceUserId", String.valueOf(filmDetail.getSource_user_id()));
                startActivity(intent);
                break;
            case R.id.like:
                like();
                break;
            // Only share and shareCount reach this branch, since they are the only other header
            // ids given this listener.
            default:
                sharePopWindow.show(this, findViewById(R.id.shareBg), filmDetail.getShare_url(), filmDetail.getImg_url(),
                        filmDetail.getTitle(), filmDetail.getTitle());
        }
    }

    /** 未登录时去登录，返回 true */
    private boolean needLogin() {
        // A null user means not logged in; returning true tells the caller to stop, and the action
        // is not retried after login.
        if (DialectShowApplication.user != null) {
            return false;
        }
        startActivity(new Intent(this, LoginActivity.class));
        return true;
    }

    /** 喜欢或取消喜欢 */
    private void like() {
        if (needLogin()) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("filmId", filmId);
        // With isGood at 1 the same request cancels the like, so this one method toggles it.
        if (isGood == 1) {
            params.put("cancel", "1");
        }
        HttpClient.post(this, HttpConfig.POST_LIKE, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                if (response.optInt("code", -1) != 0 || data == null) {
                    Toast.makeText(VideoDetailActivity.this, response.optString("msg"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The server's counts replace the local ones, so the label always shows the server
                // state; a missing key reads as 0.
                goodCount = data.optInt("good_count");
                isGood = data.optInt("is_good");
                showLike();
            }
        }, true);
    }

    /** 发表评论；selectComment 有 id 时是回复那条评论 */
    private void postComment(String content, CommentItem selectComment) {
        if (needLogin()) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("filmId", filmId);
        params.put("content", content);
        params.put("commentId", selectComment.getComment_id());
        HttpClient.post(this, HttpConfig.POST_COMMENT, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The server message is shown on success and on failure alike.
                Toast.makeText(VideoDetailActivity.this, response.optString("msg"), Toast.LENGTH_SHORT).show();
                if (response.optInt("code", -1) == 0) {
                    commentView.setText("");
                    // Clearing the input and resetting its item to an empty CommentItem means the
                    // next post is no longer tied to the comment just answered.
                    commentView.setCommentItem(new CommentItem());
                    commentView.doClose();
                    // The counter is raised by one locally instead of reloading the detail, and
                    // the list is then reloaded to show the new comment.
                    commentCount.setText(getString(R.string.detail_comment_count, ++commentNum));
                    swipeList.setRefreshing();
                }
            }
        }, true);
    }

    /** 下载作品视频到下载目录 */
    public void showDownLoadPopWindow() {
        // Nothing happens until the detail is loaded, since the film URL comes from it.
        if (filmDetail == null) {
            return;
        }
        // The file is named after filmId, so downloading the same film again writes to the same
        // path.
        File file = new File(Common.DOWNLOAD_DIR, filmId + ".mp4");
        // Creates the download folder if it is missing; the result is not checked.
        file.getParentFile().mkdirs();
        Toast.makeText(this, R.string.detail_downloading, Toast.LENGTH_SHORT).show();
        HttpClient.getFile(this, filmDetail.getFilm_url(), "", null, new FileAsyncHttpResponseHandler(file) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File f) {
                Toast.makeText(VideoDetailActivity.this, getString(R.string.detail_downloaded, f.getPath()), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File f) {
                Toast.makeText(VideoDetailActivity.this, R.string.downloadingfail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the share window, whatever its request code.
        sharePopWindow.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open share window first; only the next press leaves the screen.
        if (sharePopWindow.isShowing()) {
            sharePopWindow.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The video view follows the activity through pause and resume.
        videoView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.onResume();
    }

    @Override
    protected void onDestroy() {
        // The video view is released before the activity's own teardown runs.
        videoView.onDestory();
        super.onDestroy();
    }
}
