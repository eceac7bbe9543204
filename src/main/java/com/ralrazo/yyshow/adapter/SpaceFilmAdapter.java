/*
 * Shows a user's films as cards whose width is half the screen less 18dp and whose height follows
 * each film's video_scale ratio. updateListView appends pages to mList, and setParam supplies the
 * head image and name drawn on every card, so rows bound before setParam is called get null for
 * both. A status of 0 makes the card open the video detail for filmUserId. Any other status shows
 * the status bar and hands the tap to OnDeleteFilmListener.
 */
package com.ralrazo.yyshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.entity.SpaceFilmItem;
import com.ralrazo.yyshow.util.DimenUtil;
import com.ralrazo.yyshow.util.ImageOpiton;
import com.ralrazo.yyshow.util.JumpUtil;
import com.ralrazo.yyshow.util.TextColorUtil;
import com.ralrazo.yyshow.util.TextUtil;
import com.ralrazo.yyshow.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人空间作品列表适配器
 */
public class SpaceFilmAdapter extends BaseAdapter {

	/**
	 * Only grows: updateListView appends without clearing.
	 */
	public List<SpaceFilmItem> mList;
	// 当前Activity的Context
	private Context mContext;
	// 列表项是否单行
	private boolean isSingleLine;
	private String filmUserId;
	private OnDeleteFilmListener onDeleteFilmListener;
	// 获取屏幕自适应宽度
	private int imgWidth;
	// 视频比例,和自适应高度
	private int imgHeight;

	private final DisplayImageOptions imageOptions_film;
	private final DisplayImageOptions imageOptions_head;

	private String userHeadUrl;
	private String userName;

	/**
	 * Called with the tapped item whenever its status is not 0; it is invoked without a null
	 * check, so it must be supplied whenever such rows appear.
	 */
	public interface OnDeleteFilmListener {
		public void onDelete(SpaceFilmItem spaceFilmItem);
	}

	public SpaceFilmAdapter(Context context, boolean isSingleLine,
			int screenWidth,String filmuserid,OnDeleteFilmListener onDeleteFilmListener) {
		this.mContext = context;
		this.isSingleLine = isSingleLine;
		this.filmUserId = filmuserid;
		this.onDeleteFilmListener = onDeleteFilmListener;
		// Two cards per row, e.g. a 1080px screen where 18dp is 54px gives (1080 - 54) / 2 = 513px
		// per card.
		this.imgWidth = (screenWidth - DimenUtil.dip2px(mContext, 18.0F)) / 2;
		imageOptions_film = ImageOpiton.getMovie_172();
		imageOptions_head = ImageOpiton.getUserHead_26();
		mList = new ArrayList<SpaceFilmItem>();
	}

	// 填充数据
	public void updateListView(List<SpaceFilmItem> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	// 填充固定的用户信息
	public void setParam(String headurl, String username) {
		this.userHeadUrl = headurl;
		this.userName = username;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public SpaceFilmItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderHelper holder;
		// A recycled view lacking the privacy view is not a card of this layout, so a new one is
		// inflated instead of reusing its tag.
		if (convertView == null || convertView.findViewById(R.id.privacy) == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.space_film_item, null);
			holder = new ViewHolderHelper(convertView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolderHelper) convertView.getTag();
		}
		final SpaceFilmItem item = getItem(position);
		
		//是否显示私密标识
		holder.getView(R.id.privacy).setVisibility(item.getPrivacy()==0?View.GONE:View.VISIBLE);
		
		//点击事件
		if(item.getStatus()==0){
			
			holder.getView(R.id.statusContainer).setVisibility(View.GONE);
			//跳到详情页
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					JumpUtil.goVideoDetail(mContext, item.getFilm_id(), filmUserId,0);
				}
			});
		}else{
			holder.getView(R.id.statusContainer).setVisibility(View.VISIBLE);
			//显示状态
			ImageView imgStatus=holder.getView(ImageView.class, R.id.imgStatus);
			TextView tvStatus=holder.getView(TextView.class, R.id.tvStatus);
			// Only status 2 links to the co-op user; a recycled row drops the old listener first.
			tvStatus.setOnClickListener(null);
			tvStatus.setClickable(false);
			
			// Status 2 shows the waiting icon and text naming the co-op user, passes that name and
			// #f0cb49 to TextColorUtil, and makes the text open that user's space; 3 and 4 only
			// set an icon and a string resource.
			if(item.getStatus()==2){
				imgStatus.setImageResource(R.drawable.space_icon_waiting);
				String str="等待 "+item.getCoo_user_name() +" 配音";
				TextColorUtil.setColorTextView(tvStatus, str, item.getCoo_user_name(),"#f0cb49");
				
				tvStatus.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						JumpUtil.goUserSpace(mContext, item.getCoo_user_id());
					}
				});
			
			}else if(item.getStatus()==3){
				imgStatus.setImageResource(R.drawable.space_icon_compound);
				tvStatus.setText(R.string.syctheticing);
			}else if(item.getStatus()==4){
				imgStatus.setImageResource(R.drawable.space_icon_failed);
				tvStatus.setText(R.string.compound_fail);
			}
			
			//点击交给删除监听处理
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onDeleteFilmListener.onDelete(item);
				}
			});
		}
		
		// 显示图片
		ImageView filmBg = holder.getView(ImageView.class, R.id.filmBg);
		// 按比例设置作品图片轮廓
		View filmContainer = holder.getView(R.id.filmContainer);
		// The height is written into the container's existing layout params so the card matches
		// the film's ratio at width imgWidth.
		filmContainer.getLayoutParams().height = getImgHeight(item.getVideo_scale());
		// 头像和用户名来自setParam
		ImageLoader.getInstance().displayImage(userHeadUrl,
				holder.getView(RoundImageView.class, R.id.userHead), imageOptions_head);
		ImageLoader.getInstance().displayImage(item.getImg_url(), filmBg, imageOptions_film);
		
		holder.getView(TextView.class, R.id.filmTime).setVisibility(
				TextUtil.isEmpty(item.getVideo_time()) ? View.GONE
						: View.VISIBLE);
		holder.getView(TextView.class, R.id.filmTime).setText(
				item.getVideo_time());
		
		holder.getView(TextView.class, R.id.userName).setText(userName);

		// 显示喜欢数量
		String strGoodCount;
		// Counts are truncated, not rounded: 123456 / 1000 = 123, shown as 12.3万; 250000000 /
		// 10000000 = 25, shown as 2.5亿; below 10000 the number is shown as is.
		if (item.getGood_count() < 10000) {
			strGoodCount = "" + item.getGood_count();

		} else if (item.getGood_count() < 100000000) {
			int temp = item.getGood_count() / 1000;
			strGoodCount = ((float) temp) / 10 + "万";
		} else {
			int temp = item.getGood_count() / 10000000;
			strGoodCount = ((float) temp) / 10 + "亿";
		}
		holder.getView(TextView.class, R.id.like).setText(strGoodCount);

		TextView title = holder.getView(TextView.class, R.id.title);
		// 标题是否单行
		title.setSingleLine(isSingleLine);
		title.setText(item.getTitle());

		return convertView;
	}
	
	// 获取当前图片适应屏幕的高度
	private int getImgHeight(String video_scale) {
		int imgHeight;
		if (!TextUtil.isEmpty(video_scale)) {
			String[] s = video_scale.split(":");
			if (s.length > 1) {
				imgHeight = imgWidth * Integer.parseInt(s[1])
						/ Integer.parseInt(s[0]);
			} else {
				imgHeight = imgWidth * 9 / 16;
			}
		} else {
			imgHeight = imgWidth * 9 / 16;
		}

		return imgHeight;
	}
}
