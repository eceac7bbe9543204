/*
 * Renders FilmListItem entries from the MyBaseAdapter base class into film cells, with each
 * cover's height computed from the item's "width:height" scale over a column width derived from
 * the screen width given to the constructor. Avatars load with options built on each bind that
 * show a default head image while loading, on failure and for an empty URI. The constructor flag
 * decides whether titles stay on one line. Tapping a cell opens VideoDetailActivity with the film
 * and user ids.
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
import com.ralrazo.yyshow.entity.FilmListItem;
import com.ralrazo.yyshow.ui.VideoDetailActivity;
import com.ralrazo.yyshow.util.DimenUtil;
import com.ralrazo.yyshow.util.ImageOpiton;
import com.ralrazo.yyshow.util.TextUtil;

public class FilmListAdapter extends MyBaseAdapter<FilmListItem> {
	private final DisplayImageOptions imageOptions;
	private boolean isSingleLine;

	private int imgWidth;

	public FilmListAdapter(Context $context, boolean isSingleLine, int screenWidth) {
		super($context);
		this.isSingleLine = isSingleLine;
		// The caller supplies the screen width; 1080px at density 3 gives (1080 - 48) / 2 = 516
		// per column.
		imgWidth = (screenWidth - DimenUtil.dip2px(mContext, 16))/2;
		imageOptions= ImageOpiton.getMovie_172();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolderHelper h;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.filmitem_view,
					null);
			h = new ViewHolderHelper(convertView);
			convertView.setTag(h);
		} else
		{
			h = (ViewHolderHelper) convertView.getTag();
		}
		final FilmListItem item = getItem(position);
		final ImageView filmBg = h.getView(ImageView.class, R.id.filmBg);
		// Here the image view itself gets the computed height before loading.
		filmBg.getLayoutParams().height = getImgHeight(item.getVideo_scale());

		ImageLoader.getInstance().displayImage(item.getImg_url(), filmBg,imageOptions);
		final ImageView userHead = h.getView(ImageView.class,R.id.userHead);
		// resetViewBeforeLoading clears the image left in a recycled view, so the previous avatar
		// never shows under the new name.
		ImageLoader.getInstance().displayImage(item.getUser_head(),userHead, new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true)
				.showStubImage(R.drawable.default_all_head_small) // 设置图片下载期间显示的图片
				.showImageOnFail(R.drawable.default_all_head_small) // 设置图片加载/解码过程中错误时候显示的图片
				.showImageForEmptyUri(R.drawable.default_all_head_small)// 设置图片Uri为空或是错误的时候显示的图片
				.build());


		h.getView(TextView.class,R.id.filmTime).setVisibility(TextUtil.isEmpty(item.getVideo_time())? View.GONE :View.VISIBLE);
		h.getView(TextView.class, R.id.filmTime).setText(item.getVideo_time());
		h.getView(TextView.class, R.id.userName).setText(item.getUser_name());
		h.getView(TextView.class, R.id.like).setText(item.getGood_count() + "");
		final TextView title = h.getView(TextView.class, R.id.title);
		// Applied on every bind, so all cells follow the constructor flag.
		title.setSingleLine(isSingleLine);
		title.setText( item.getTitle());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,VideoDetailActivity.class);
				intent.putExtra("filmId",item.getFilm_id());
				intent.putExtra("filmUserId",item.getUser_id());
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	private int getImgHeight(String video_scale){
		int  imgHeight;
		if(!TextUtil.isEmpty(video_scale)){
			String[] s = video_scale.split(":");
            if(s.length>1) {
                // Height is width scaled by the second part over the first; "16:9" with width 516
                // gives 516 * 9 / 16 = 290.
                imgHeight = imgWidth * Integer.parseInt(s[1]) / Integer.parseInt(s[0]);

            }else{//比例错误 ，
                // A scale without a colon has one part, so the 16:9 default is used.
                imgHeight =imgWidth*9/16;
            }
        }else{
            //默认按16:9计算高度。
            imgHeight = imgWidth*9/16;
        }
        return imgHeight;
	}

}
