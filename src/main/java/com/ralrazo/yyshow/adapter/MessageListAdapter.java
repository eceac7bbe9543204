/*
 * Binds message categories to a ListView row by row, showing an unread badge, optional content, a
 * relative time, and an icon and label picked by message type. Rows are recycled through a
 * ViewHolderHelper stored as the view tag. Tapping a row sets that item's count to zero and opens
 * a screen chosen by its type. setLists only replaces the list, so callers must notify the adapter
 * themselves.
 */
package com.ralrazo.yyshow.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.entity.MessageItem;
import com.ralrazo.yyshow.ui.CompositeActivity;
import com.ralrazo.yyshow.ui.CooperInviterActivity;
import com.ralrazo.yyshow.ui.util.SystemMsgActivity;
import com.ralrazo.yyshow.util.DateDistance;
import com.ralrazo.yyshow.util.Logger;
import com.ralrazo.yyshow.util.TextUtil;

import java.util.List;

public class MessageListAdapter extends BaseAdapter {
    private Context mContext;
    private List<MessageItem> lists;

    public MessageListAdapter(Context context, List<MessageItem> listMessageItem) {
        this.mContext = context;
        this.lists = listMessageItem;
        // Reads the list size right away, so a null list fails here.
        Logger.d("lists", lists.size() + "");
    }

    public List<MessageItem> getLists() {
        return lists;
    }

    public void setLists(List<MessageItem> lists) {
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position itself serves as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderHelper mViewHolderHelper;
        // A new row is inflated only when there is nothing to recycle; otherwise the helper is
        // taken back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.message_item_view, parent, false);
            mViewHolderHelper = new ViewHolderHelper(convertView);
            convertView.setTag(mViewHolderHelper);
        } else {
            mViewHolderHelper = (ViewHolderHelper) convertView.getTag();
        }

        final MessageItem messageItem = lists.get(position);

        ImageView head = mViewHolderHelper.getView(ImageView.class, R.id.head);
        TextView account = mViewHolderHelper.getView(TextView.class, R.id.account);
        TextView name = mViewHolderHelper.getView(TextView.class, R.id.name);
        TextView content = mViewHolderHelper.getView(TextView.class, R.id.content);
        TextView time = mViewHolderHelper.getView(TextView.class, R.id.time);

        // The badge has three tiers, each with its own background: over 99, 10 to 99 with the
        // number shown (42 gives "42"), and 1 to 9. A count of zero or less hides the badge.
        if (99 < messageItem.getCount()) {
            account.setBackgroundResource(R.drawable.all_back_morenumber);
            account.setVisibility(View.VISIBLE);
        } else if (9 < messageItem.getCount()) {
            account.setBackgroundResource(R.drawable.all_back_tensdigit);
            account.setText(messageItem.getCount() + "");
            account.setVisibility(View.VISIBLE);
        } else if (messageItem.getCount() > 0) {
            account.setBackgroundResource(R.drawable.all_back_unitsdigit);
            account.setText(messageItem.getCount() + "");
            account.setVisibility(View.VISIBLE);
        } else {
            account.setVisibility(View.GONE);
        }

        if (!TextUtil.isEmpty(messageItem.getContent())) {
            content.setVisibility(View.VISIBLE);
            content.setText(messageItem.getContent());
        } else {
            content.setVisibility(View.GONE);
        }

        if (!TextUtil.isEmpty(messageItem.getDate())) {
            // ":00" is appended to the stored date before the relative time is computed; an empty
            // date leaves the time text untouched.
            time.setText(DateDistance.getSimpleDistanceTime(mContext, messageItem.getDate() + ":00"));
        }

        // Only types 1 to 5 and 8 set an icon and label; any other type leaves whatever the row
        // showed before.
        switch (messageItem.getType()) {
            case 1:  //赞
                head.setImageResource(R.drawable.letter_icon_like);
                name.setText("喜欢");
                break;
            case 2:  //评论
                head.setImageResource(R.drawable.letter_icon_review);
                name.setText("评论");
                break;
            case 3:  //分享
                head.setImageResource(R.drawable.letter_icon_share);
                name.setText("分享");
                break;
            case 4:  //回帖
                head.setImageResource(R.drawable.letter_icon_post);
                name.setText("回帖");
                break;
            case 5:  //合作邀请
                head.setImageResource(R.drawable.letter_icon_communicate);
                name.setText("合作邀请");
                break;
            case 8:  //系统通知
                head.setImageResource(R.drawable.letter_icon_notice);
                name.setText("系统通知");
                break;
        }
        View line = mViewHolderHelper.getView(View.class, R.id.line);
        // The divider is hidden only on the last row.
        if (lists.size() > 0 && lists.size() - 1 == position) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the in-memory count is reset; the visible badge changes on the next rebind.
                // Type 5 opens CooperInviterActivity, type 8 opens SystemMsgActivity, and all
                // other types open CompositeActivity with the type as an extra.
                messageItem.setCount(0);
                if (messageItem.getType() == 5) {
                    messageItem.setCount(0);
                    mContext.startActivity(new Intent(mContext, CooperInviterActivity.class));
                } else if (messageItem.getType() == 8) {
                    mContext.startActivity(new Intent(mContext, SystemMsgActivity.class));
                } else {
                    Intent intent = new Intent(mContext, CompositeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", messageItem.getType());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }
        });
        return convertView;
    }

}
