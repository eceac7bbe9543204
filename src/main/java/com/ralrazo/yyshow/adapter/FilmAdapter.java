/*
 * Binds film items to film_common cards. Each card shows a cover whose height follows the item's
 * aspect ratio, the author's avatar and name, a duration, a compact like count and a title. The
 * author head, author name and user id fall back to values supplied through setParam and
 * setFilmUserId when the item's own are empty. A card tap either hands the item to a
 * PostChooseVideoActivity host or opens the video detail screen.
 */
package com.ralrazo.yyshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.entity.FilmCommonItem;
import com.ralrazo.yyshow.ui.PostChooseVideoActivity;
import com.ralrazo.yyshow.util.DimenUtil;
import com.ralrazo.yyshow.util.ImageOpiton;
import com.ralrazo.yyshow.util.JumpUtil;
import com.ralrazo.yyshow.util.TextUtil;
import com.ralrazo.yyshow.view.RoundImageView;

public class FilmAdapter extends MyBaseAdapter<FilmCommonItem> {
	private boolean isSingleLine;
	private int imgHeight;
	private int imgWidth;
	private final DisplayImageOptions imageOptions_film;
	private final DisplayImageOptions imageOptions_head;
	private String filmUserId;

	public FilmAdapter(Context c, boolean singleLine, int width) {
		super(c);
		this.isSingleLine = singleLine;
		// Half of the given width after subtracting 18dp converted to pixels. For example, width
		// 1080 with a 54px conversion gives (1080 - 54) / 2 = 513.
		this.imgWidth = (width - DimenUtil.dip2px(mContext, 18.0f)) / 2;
		imageOptions_film = ImageOpiton.getMovie_172();

		imageOptions_head = ImageOpiton.getUserHead_26();

	}

	public void setFilmUserId(String filmUserId) {
		this.filmUserId = filmUserId;
	}

	private String userHeadUrl;
	private String userName;

	public void setParam(String headurl, String username) {
		this.userHeadUrl = headurl;
		this.userName = username;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderHelper holder = null;
		// A recycled view lacking film_common_container came from another layout, so a fresh card
		// is inflated along with a new holder.
		if (convertView == null
				|| convertView.findViewById(R.id.film_common_container) == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.film_common, null);
			holder = new ViewHolderHelper(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderHelper) convertView.getTag();
		}
		final FilmCommonItem item = getItem(position);
		ImageView filmBg = holder.getView(ImageView.class, R.id.filmBg);
		// The cover height comes from getImgHeight, which scales the width fixed in the
		// constructor by the item's ratio.
		filmBg.getLayoutParams().height = getImgHeight(item.getVideo_scale());
		
		String headurl;
		if(TextUtil.isEmpty(item.getUser_head())) 
			headurl = userHeadUrl;
		else
			headurl = item.getUser_head();
		
		ImageLoader.getInstance()
				.displayImage(
						headurl, holder
								.getView(RoundImageView.class, R.id.userHead),
						imageOptions_head);
		
		ImageLoader.getInstance().displayImage(item.getImg_url(), filmBg,imageOptions_film);
		// The duration view is hidden when the item has no video_time and shown otherwise; both
		// cases are set because views are recycled.
		holder.getView(TextView.class, R.id.filmTime).setVisibility(
				TextUtil.isEmpty(item.getVideo_time()) ? View.GONE : View.VISIBLE);
		holder.getView(TextView.class, R.id.filmTime).setText(
				item.getVideo_time());
		
		String name;
		if(TextUtil.isEmpty(item.getUser_name())) 
			name = userName;
		else
			name = item.getUser_name();
		
		holder.getView(TextView.class, R.id.userName).setText(name);
		
		String strGoodCount;
		// Counts under 10000 show as they are. Up to 10^8 they show in units of 万, truncated to
		// one decimal: 123456 / 1000 = 123, then 123 / 10.0f = 12.3, giving "12.3万"; 50000 gives
		// "5.0万". Larger counts use 亿 the same way, so 250000000 gives "2.5亿".
		if (item.getGood_count() < 10000) {
			strGoodCount = item.getGood_count() + "";
		} else if (item.getGood_count() < 100000000) {
			int temp = item.getGood_count() / 1000;
			strGoodCount = temp/10.0f + "万";
		} else{
			int temp = item.getGood_count() / 10000000;
			strGoodCount = temp/10.0f + "亿";
		}
		holder.getView(TextView.class, R.id.like).setText(strGoodCount);
		TextView title = holder.getView(TextView.class, R.id.title);
		title.setSingleLine(isSingleLine);
		title.setText(item.getTitle());
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// If the hosting context is the video picker activity, the item is passed to it.
				// Otherwise the video detail page opens with the item's user id, or with
				// filmUserId when that is empty.
				if (mContext instanceof PostChooseVideoActivity)
					((PostChooseVideoActivity) mContext).getFilmDetai(item);
				else {
					String s;
					if(TextUtil.isEmpty(item.getUser_id())) {
						s = filmUserId;
					}else {
						s = item.getUser_id();
					}
					
					JumpUtil.goVideoDetail(mContext,
							item.getFilm_id(),s,0);
				}
			}
		});
		
		return convertView;
	}

	/**
	 * Reads the ratio as "width:height" and multiplies before dividing, so integer division loses
	 * less. With imgWidth 513, "16:9" gives 513 * 9 / 16 = 288 and "3:4" gives 684. An empty
	 * value, or one without a colon, falls back to 16:9.
	 */
	private int getImgHeight(String video_scale){
		int imgHeight;
		if(!TextUtil.isEmpty(video_scale)){//视频有宽高比例值
			String[] s=video_scale.split(":");
			if(s.length>1) {
				imgHeight = imgWidth * Integer.parseInt(s[1]) / Integer.parseInt(s[0]);
			}else{//视频的宽高比例值有问题
				imgHeight = imgWidth * 9 / 16;
			}
		}else{
			imgHeight = imgWidth * 9 / 16;
		}
		return imgHeight;
	}

}
