/*
 * Binds system messages into composite_item_view rows, each with the fixed letter_head avatar, the
 * sender name, the content and a relative time from DateDistance.
 */
package com.ralrazo.yyshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.entity.SystemMsgItem;
import com.ralrazo.yyshow.util.DateDistance;
import com.ralrazo.yyshow.util.SettingUtil;
import com.ralrazo.yyshow.util.TextUtil;

/**
 * 系统消息列表适配器
 */
public class SystemMsgListAdapter extends MyBaseAdapter<SystemMsgItem> {
	// 当前Activity的Context
	private Context mContext;

	public SystemMsgListAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderHelper holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.composite_item_view, parent, false);
			holder = new ViewHolderHelper(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderHelper) convertView.getTag();
		}
		final SystemMsgItem item = getItem(position);

		// On every bind, a non-empty value read by getSystemMsgDateBendi is written back through
		// setSystemMsgDate; this step does not depend on the item.
		String date = SettingUtil.getSystemMsgDateBendi(mContext);
		if (!TextUtil.isEmpty(date)) {
			SettingUtil.setSystemMsgDate(mContext, date);
		}

		holder.getView(ImageView.class, R.id.userHead).setImageResource(
				R.drawable.letter_head);

		// The item date gets ":00" appended before DateDistance formats it; when the date is empty
		// the time text is not set at all.
		if (!TextUtil.isEmpty(item.getDate())) {
			holder.getView(TextView.class, R.id.time).setText(
					DateDistance.getSimpleDistanceTime(mContext, item.getDate()
							+ ":00"));
		}

		holder.getView(TextView.class, R.id.username).setText(item.getUser_name());

		holder.getView(TextView.class, R.id.content).setText(item.getContent());

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		return convertView;
	}
}
