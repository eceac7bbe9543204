/*
 * Lists SocialCooper users found by a search, showing each one's avatar and name. Each row has an
 * invite button. When the user's right value is 0, it passes that user's id and name to the host
 * through OnEventListener. Any other value shows a toast and no callback is made.
 */
package com.ralrazo.yyshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.entity.SocialCooper;
import com.ralrazo.yyshow.util.TextUtil;
import com.ralrazo.yyshow.view.RoundImageView;

/**
 * The adapter itself is the click listener for the avatar and name views, which carry their item
 * in the view tag.
 */
public class SearchCooperAdapter extends MyBaseAdapter<SocialCooper> implements View.OnClickListener {

    private LayoutInflater mInflater;
    private Context mContext;
    private OnEventListener onEventListener;

    /**
     * The inflater is created once here and reused for every row.
     */
    public SearchCooperAdapter(Context context, OnEventListener onEventListener) {
        super(context);
        this.mContext = context;
        this.onEventListener = onEventListener;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Only one layout is used, so any non-null convertView is reused together with its
        // ViewHolder tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.add_cooper_item, null);
            holder = new ViewHolder();
            holder.userName = (TextView) convertView.findViewById(R.id.username);
            holder.userlogo = (RoundImageView) convertView.findViewById(R.id.userhead);
            holder.myFollow = (TextView) convertView.findViewById(R.id.head_prompt);
            holder.inviteCooper = (ImageView) convertView.findViewById(R.id.socialstatus);
            holder.line = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The head_prompt text is hidden on the first row.
        if (position == 0) {
            holder.myFollow.setVisibility(View.GONE);
        }
        SocialCooper item = getItem(position);

        //控件绑定item，方便提取
        holder.userlogo.setTag(item);
        holder.userName.setTag(item);

        holder.userlogo.setOnClickListener(this);
        holder.userName.setOnClickListener(this);

        // 头像
        if (TextUtil.isEmpty(mList.get(position).getUser_head()) == false) {

            ImageLoader.getInstance().displayImage(mList.get(position).getUser_head(), holder.userlogo,
                    new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisc(true)
                            .resetViewBeforeLoading(true)
                            .build());


        }
        // A non-empty name is trimmed before display.
        if (TextUtil.isEmpty(mList.get(position).getUser_name()) == false) {
            holder.userName.setText(mList.get(position).getUser_name().trim());
        }
        // position is captured here, and mList is read when the button is tapped, so the tap acts
        // on whatever entry sits at that index then.
        holder.inviteCooper.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A right value of 0 means the user accepts invites, and the chosen id and name
                // are passed on. Any other value shows a short toast instead.
                if (mList.get(position).getRight() == 0) {
                    onEventListener.onSearchCooperChoosed(mList.get(position).getUser_id(), mList.get(position).getUser_name());
                } else {
                    Toast.makeText(mContext, "该用户设置了合作权限，暂不接受邀请哦~", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return convertView;
    }

    public static class ViewHolder {
        public TextView userName;
        public RoundImageView userlogo;
        public TextView myFollow;
        public ImageView inviteCooper;
        public View line;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userhead:
            case R.id.username:
                break;
        }
    }

    /**
     * Implemented by the screen hosting the search. It is called once per accepted invite tap.
     */
    public interface OnEventListener {
        void onSearchCooperChoosed(String user_id, String user_name);
    }

}
