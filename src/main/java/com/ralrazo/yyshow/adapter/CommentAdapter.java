/*
 * Binds comment entries into list rows, each showing the author's avatar and name, a relative time
 * and the comment text, with any quoted reply appended. When both the existing and the incoming
 * data are empty, updateListView sets a flag. That flag makes getCount report one extra row and
 * makes getView return a no-data placeholder whose message depends on noDataType. Avatar and name
 * taps open the author's user space only while a user object is present on the application. A tap
 * on the whole row is passed to the listener registered through setOnItemClickListener.
 */
package com.ralrazo.yyshow.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrazo.yyshow.DialectShowApplication;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.entity.CommentItem;
import com.ralrazo.yyshow.util.DateUtils;
import com.ralrazo.yyshow.util.ImageOpiton;
import com.ralrazo.yyshow.util.JumpUtil;
import com.ralrazo.yyshow.util.TextColorUtil;
import com.ralrazo.yyshow.view.RoundImageView;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CommentAdapter extends MyBaseAdapter<CommentItem> {

    private final DisplayImageOptions imageOptions = ImageOpiton.getUserHead_26();
    private boolean isEmpty;
    /**
     * A value of 0 shows the no-data layout as it is, and 1 replaces its message with the
     * no-comment text.
     */
    private int noDataType;
    private OnItemClickListener onItemClickListener;
    private DialectShowApplication mDialectShowApplication;
    public CommentAdapter(Context context, int noDataType) {
        super(context);
        this.noDataType = noDataType;
        // Casts the context to Activity to reach the application, so the adapter must be built
        // with an Activity context.
        mDialectShowApplication = (DialectShowApplication) ((Activity)mContext).getApplication();
    }

    @Override
    public void updateListView(List<CommentItem> data) {
        // Computed before the base class takes the data, from the current list size plus the
        // incoming size: 0 + 0 gives true, while 0 + 3 gives false.
        isEmpty = mList.size() + data.size() == 0;
        super.updateListView(data);
    }

    @Override
    public int getCount() {
        // Adds one slot so the list can show the placeholder row when there is no data.
        return super.getCount() + (isEmpty ? 1 : 0);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View currentView;
        if (isEmpty) {
            if (noDataType == 0) {
                return inflater.inflate(R.layout.no_data, null);
            } else if (noDataType == 1) {
                currentView = inflater.inflate(R.layout.no_data, null);
                TextView text = (TextView) currentView.findViewById(R.id.no_data_msg);
                text.setText(R.string.video_detail_no_comment);
                return currentView;
            }
        }
        ViewHolderHelper mHelper;
        // A recycled placeholder row has no userName view, so it cannot be reused as a comment row
        // and a fresh one is inflated instead.
        if (view == null || view.findViewById(R.id.userName) == null) {
            currentView = inflater.inflate(R.layout.comment_item, null);
            mHelper = new ViewHolderHelper(currentView);
            currentView.setTag(mHelper);
        } else {
            currentView = view;
            mHelper = (ViewHolderHelper) currentView.getTag();
        }

        final CommentItem item = getItem(i);

        //用户头像
        ImageLoader.getInstance().displayImage(item.getUser_head(),
                mHelper.getView(RoundImageView.class, R.id.userHead), imageOptions);
        mHelper.getView(TextView.class, R.id.userName).setText(item.getUser_name());
        // Avatar and name become clickable only while a user is set on the application, and each
        // tap logs an analytics event before opening the author's space.
        if (mDialectShowApplication != null && DialectShowApplication.user != null) {
            mHelper.getView(RoundImageView.class, R.id.userHead).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(mContext, "play_video", "查看用户空间");

                            JumpUtil.goUserSpace(mContext, item.getUser_id());
                        }
                    });
            mHelper.getView(TextView.class, R.id.userName).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(mContext, "play_video", "查看用户空间");

                            JumpUtil.goUserSpace(mContext, item.getUser_id());
                        }
                    });
        }

        mHelper.getView(TextView.class, R.id.time).
                setText(DateUtils.getSimpleDistanceTime(mContext, item.getDate()));

        TextView contentText = mHelper.getView(EmojiconTextView.class, R.id.content);
        // For example, content "Nice", reply user "Ann" and reply "Thanks" give
        // "Nice//@Ann:Thanks". The "//@Ann:Thanks" segment and the grey colour are then handed to
        // TextColorUtil along with the full text.
        if (TextUtils.isEmpty(item.getReply_content())) {
            contentText.setText(item.getContent());
        } else {
            String replyCon = "//@" + item.getReply_user_name() + ":" + item.getReply_content();
            String allCon = item.getContent() + replyCon;
            TextColorUtil.setColorTextView(contentText, allCon, replyCon, "#91969f");
        }

        // Set again on every bind so a recycled row reports the item now at this position rather
        // than an earlier one.
        currentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(item);
                }
            }
        });

        return currentView;
    }

    public interface OnItemClickListener {
        public void onItemClick(CommentItem item);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
