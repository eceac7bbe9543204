/*
 * Binds the received-item list into rows of sender avatar, sender name, relative time and content
 * text, where avatar and name taps open the sender's space. The type passed to the constructor
 * decides where a row tap leads. Type 4 opens the post detail screen and any other value opens the
 * video detail screen, both given the target object's id and its owner id.
 */
package com.ralrazo.yyshow.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.entity.CompositeItem;
import com.ralrazo.yyshow.ui.PostDetailActivity;
import com.ralrazo.yyshow.ui.VideoDetailActivity;
import com.ralrazo.yyshow.util.DateDistance;
import com.ralrazo.yyshow.util.JumpUtil;
import com.ralrazo.yyshow.util.TextUtil;

/**
 * 我收到的列表
 */
public class CompositeAdapter extends MyBaseAdapter<CompositeItem> {
    private Context mContext;
    private int type;

    public CompositeAdapter(Context ctx, int type) {
        super(ctx);
        this.mContext = ctx;
        this.type = type;
    }

    @Override
    public View getView(int i, View currentView, ViewGroup v) {

        ViewHolderHelper mHelper = null;

        // Any non-null recycled view is assumed to carry the ViewHolderHelper tag set here.
        if (currentView == null) {
            currentView = LayoutInflater.from(mContext).inflate(R.layout.composite_item_view, v, false);
            mHelper = new ViewHolderHelper(currentView);
            currentView.setTag(mHelper);
        } else {
            mHelper = (ViewHolderHelper) currentView.getTag();
        }
        final CompositeItem item = getItem(i);
        ImageView item_head_image = mHelper.getView(ImageView.class, R.id.userHead);
        // Built on each bind. The small default head shows while loading, for an empty url and on
        // failure, and the view is reset first so a recycled row does not keep the previous
        // avatar.
        DisplayImageOptions options = new DisplayImageOptions.Builder().
                showStubImage(R.drawable.default_all_head_small).showImageForEmptyUri(R.drawable.default_all_head_small)
                .showImageOnFail(R.drawable.default_all_head_small).cacheInMemory(true)
                .cacheOnDisc(true).resetViewBeforeLoading(true).build();
        ImageLoader.getInstance().
                displayImage(item.getUser_head(), item_head_image, options);
        item_head_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.goUserSpace( mContext,item.getUser_id());
            }
        });
        // 时间
        if (!TextUtil.isEmpty(item.getDate())) {
            // Appends ":00" to the stored date before handing it to DateDistance; this step is
            // skipped when the date is empty.
            mHelper.getView(TextView.class, R.id.time).setText(
                    DateDistance.getSimpleDistanceTime(mContext, item.getDate() + ":00"));
        }
        // 用户名字
        mHelper.getView(TextView.class, R.id.username).setText(item.getUser_name());
        mHelper.getView(TextView.class, R.id.username).
                setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.goUserSpace(mContext, item.getUser_id());
            }
        });
        // 不同的显示内容
        mHelper.getView(TextView.class, R.id.content).setText(item.getContent());

        currentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Post detail takes the ids under postid and postuserid, while video detail takes
                // them under filmId and filmUserId.
                if (type == 4) {
                    //回复的是话题
                    Intent intent = new Intent(mContext, PostDetailActivity.class);
                    intent.putExtra("postid", item.getObject_id());
                    intent.putExtra("postuserid", item.getObject_user_id());
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, VideoDetailActivity.class);
                    intent.putExtra("filmId", item.getObject_id());
                    intent.putExtra("filmUserId", item.getObject_user_id());
                    mContext.startActivity(intent);
                }
            }
        });

        return currentView;
    }

}
