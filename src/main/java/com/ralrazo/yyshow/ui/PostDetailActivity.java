package com.ralrazo.yyshow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.adapter.CommentAdapter;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.config.Param;
import com.ralrazo.yyshow.entity.CommentItem;
import com.ralrazo.yyshow.entity.PostDetail;
import com.ralrazo.yyshow.util.DateUtils;
import com.ralrazo.yyshow.util.DimenUtil;
import com.ralrazo.yyshow.util.HttpClient;
import com.ralrazo.yyshow.util.ImageOpiton;
import com.ralrazo.yyshow.util.JumpUtil;
import com.ralrazo.yyshow.util.TextUtil;
import com.ralrazo.yyshow.view.CommentView;
import com.ralrazo.yyshow.view.RichEditTextNew;
import com.ralrazo.yyshow.view.RoundImageView;
import com.ralrazo.yyshow.view.SwipePintinterestBar;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 帖子详情：正文(图片、录音、作品卡片)和回复。extras: postid, postuserid */
public class PostDetailActivity extends BaseActivity {
    private String postId, postUserId;
    private SwipePintinterestBar<CommentItem> swipeList;
    private CommentView commentView;
    private View header;
    private RichEditTextNew content;
    private int replyCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);
        postId = getIntent().getStringExtra("postid");
        postUserId = getIntent().getStringExtra("postuserid");
        // 正文里的图片、录音、作品卡片都按编辑框宽度画
        Param.editMaxWidth = mScreenWidth - DimenUtil.dip2px(this, 24);
        swipeList = (SwipePintinterestBar<CommentItem>) findViewById(R.id.replyList);
        commentView = (CommentView) findViewById(R.id.commentView);
        header = getLayoutInflater().inflate(R.layout.post_detail_header, null);
        content = (RichEditTextNew) header.findViewById(R.id.content);
        // 帖子里的作品卡片是应用自己写的旧格式 [/fid:…,fuid:…,title:…/]
        content.setOldMethodMode();
        content.setIsTextMode(true);
        content.setPostUserId(postUserId);
        View.OnClickListener toSpace = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.goUserSpace(PostDetailActivity.this, postUserId);
            }
        };
        header.findViewById(R.id.userHead).setOnClickListener(toSpace);
        header.findViewById(R.id.userName).setOnClickListener(toSpace);

        CommentAdapter adapter = new CommentAdapter(this, 0);
        adapter.setOnItemClickListener(new CommentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CommentItem item) {
                commentView.show(item);
            }
        });
        swipeList.setGsonType(new TypeToken<List<CommentItem>>() {
        }.getType());
        swipeList.getStaggeredGridView().setColumnCount(1);
        swipeList.getStaggeredGridView().addHeaderView(header);
        swipeList.initView(HttpConfig.GET_FLOOR_COMMENT, params(), 0, adapter);

        commentView.setBackgroudView(findViewById(R.id.commentBg));
        commentView.initView(CommentView.MODE_SHOW);
        commentView.setPostListener(new CommentView.OnClickSubmitLisener() {
            @Override
            public void post(String text, CommentItem selectComment) {
                reply(text, selectComment);
            }
        });
        loadPost();
    }

    private Map<String, String> params() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("topicId", postId);
        return params;
    }

    private void loadPost() {
        HttpClient.get(this, HttpConfig.GET_ARTICLE_DETAIL, params(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response.optInt("code", -1) != 0) {
                    Toast.makeText(PostDetailActivity.this, response.optString("msg"), Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                PostDetail post = new Gson().fromJson(response.optJSONObject("data").toString(), PostDetail.class);
                TextView title = (TextView) header.findViewById(R.id.title);
                title.setText(post.getTitle());
                title.setVisibility(TextUtil.isEmpty(post.getTitle()) ? View.GONE : View.VISIBLE);
                ((TextView) header.findViewById(R.id.userName)).setText(post.getUser_name());
                ((TextView) header.findViewById(R.id.time)).setText(DateUtils.getSimpleDistanceTime(PostDetailActivity.this, post.getDate()));
                ImageLoader.getInstance().displayImage(post.getUser_head(),
                        (RoundImageView) header.findViewById(R.id.userHead), ImageOpiton.getUserHead_26());
                content.setRichText(post.getContent(), true);
                replyCount = post.getComment_count();
                commentView.getTvReplyCount().setText(getString(R.string.post_reply_count, replyCount));
            }
        });
    }

    /** 回复楼主；selectComment 有 id 时是回复那一楼 */
    private void reply(String text, CommentItem selectComment) {
        Map<String, String> params = params();
        params.put("content", text);
        params.put("commentId", selectComment.getComment_id());
        HttpClient.post(this, HttpConfig.POST_FLOOR_COMMENT, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Toast.makeText(PostDetailActivity.this, response.optString("msg"), Toast.LENGTH_SHORT).show();
                if (response.optInt("code", -1) == 0) {
                    commentView.setText("");
                    commentView.setCommentItem(new CommentItem());
                    commentView.doClose();
                    commentView.getTvReplyCount().setText(getString(R.string.post_reply_count, ++replyCount));
                    swipeList.setRefreshing();
                }
            }
        }, true);
    }

    /** 未登录时点写回复，先去登录 */
    public void login() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        content.onPause();
    }
}
