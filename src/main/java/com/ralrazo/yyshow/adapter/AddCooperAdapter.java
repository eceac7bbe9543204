/*
 * Shows a list of users who can be invited to cooperate and passes the chosen user's id and name
 * back through OnEventListener. getView reuses rows through a ViewHolderHelper and shows the
 * header prompt only on the first row. It loads each avatar with the image loader and tags the
 * avatar, name and invite icon with the row's item. Of these views, only the invite icon acts on a
 * click: users whose right value is 0 go to the listener, and others get a toast saying they don't
 * accept invitations.
 */
package com.ralrazo.yyshow.adapter;

import android.content.Context;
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

import java.util.List;

public class AddCooperAdapter extends MyBaseAdapter<SocialCooper> implements
		View.OnClickListener {

	public List<SocialCooper> mList;
	private Context mContext;

	private OnEventListener onEventListener;

	public AddCooperAdapter(final Context context,
			OnEventListener onEventListener) {
		super(context);
		mContext = context;
		this.onEventListener = onEventListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.username:
		case R.id.userhead:
			break;

		default:
			break;
		}
	}

	@Override
	public View getView(final int position, View convertview,
			final ViewGroup parent) {
		ViewHolderHelper holder;
		if (convertview == null) {
			convertview = inflater.inflate(R.layout.add_cooper_item, null);
			holder = new ViewHolderHelper(convertview);
			convertview.setTag(holder);
		} else {
			holder = (ViewHolderHelper) convertview.getTag();
		}
		// Items and the inflater come from the MyBaseAdapter base class.
		final SocialCooper item = (SocialCooper) getItem(position);

		TextView myFollow = holder.getView(TextView.class, R.id.head_prompt);
		// The prompt shows only on row 0 and is hidden again when a recycled view lands on any
		// other position.
		if (position == 0) {
			myFollow.setVisibility(View.VISIBLE);
		} else {
			myFollow.setVisibility(View.GONE);
		}
		RoundImageView userLogo = holder.getView(RoundImageView.class,
				R.id.userhead);
		// With an empty head URL no image is loaded, and a recycled view's previous picture is
		// cleared.
		if (!TextUtil.isEmpty(item.getUser_head())) {
			ImageLoader.getInstance().displayImage(
					item.getUser_head(),
					userLogo,
					new DisplayImageOptions.Builder().cacheInMemory(true)
							.cacheOnDisc(true).resetViewBeforeLoading(true)
							.build());
		} else {
			ImageLoader.getInstance().cancelDisplayTask(userLogo);
			userLogo.setImageDrawable(null);
		}

		TextView userName = holder.getView(TextView.class, R.id.username);
		if (!TextUtil.isEmpty(item.getUser_name())) {
			userName.setText(item.getUser_name());
		}
		ImageView invitePic = holder
				.getView(ImageView.class, R.id.socialstatus);

		invitePic.setTag(item);
		userLogo.setTag(item);
		userName.setTag(item);

		userLogo.setOnClickListener(this);
		userName.setOnClickListener(this);
		invitePic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A right value of 0 means the user accepts invitations; any other value shows the
				// refusal toast instead of calling the listener.
				if (item.getRight() == 0) {
					onEventListener.onCooperChoosed(item.getUser_id(),
							item.getUser_name());
				} else {
					Toast.makeText(mContext, "该用户设置了合作权限，暂不接受邀请哦~",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		return convertview;
	}

	public interface OnEventListener {

		public void onCooperChoosed(String user_id, String user_name);

	}

}
