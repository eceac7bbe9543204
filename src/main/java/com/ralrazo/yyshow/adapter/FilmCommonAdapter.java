/*
 * Binds a list of FilmListItem to search-result cells in a StaggeredGridView, loading each cover
 * and avatar through the shared ImageLoader. Each cover container's height comes from the item's
 * "width:height" scale string over a two-column width. Tapping a cell logs an analytics event and
 * opens VideoDetailActivity with the film id, the user id and the search source.
 * notifyDataSetChanged also keeps the grid's load-more footer in step with the data, so callers
 * should update list or canLoadMore before calling it.
 */
package com.ralrazo.yyshow.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.entity.FilmListItem;
import com.ralrazo.yyshow.ui.VideoDetailActivity;
import com.ralrazo.yyshow.util.Config;
import com.ralrazo.yyshow.util.DimenUtil;
import com.ralrazo.yyshow.util.ImageOpiton;
import com.ralrazo.yyshow.util.TextUtil;
import com.ralrazo.yyshow.view.FooterView;
import com.ralrazo.yyshow.view.RoundImageView;
import com.umeng.analytics.MobclickAgent;

import grid.StaggeredGridView;

import java.util.List;

/**
 * @description:可加载更多
 */
public class FilmCommonAdapter extends BaseAdapter {

	private final DisplayImageOptions imageOptions_head;

	private final DisplayImageOptions imageOptions_film;

	/**
	 * Starts true and is read only by notifyDataSetChanged, which shows the load-more footer only
	 * while this is true.
	 */
	private boolean canLoadMore = true;
    private Context  mContext;
	/**
	 * Held by reference, not copied, so changes the caller makes appear after the next
	 * notifyDataSetChanged.
	 */
	public    List<FilmListItem> list;
	private int imgWidth;
	private final StaggeredGridView absListView;

	public FilmCommonAdapter( Context context,
							  List<FilmListItem> list , StaggeredGridView lv) {
		this.absListView = lv;
		mContext= context;
		this.list = list;
		// Width of one of two columns after subtracting 18dp of spacing; for example a 1080px
		// screen at density 3 gives (1080 - 54) / 2 = 513.
		imgWidth = (Config.screen_width - DimenUtil.dip2px(mContext, 18))/2;
		imageOptions_head= ImageOpiton.getUserHead_26();
		imageOptions_film= ImageOpiton.getMovie_172();
	}



	public boolean isCanLoadMore() {
		return canLoadMore;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public FilmListItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		getItem(position);
		ViewHolderHelper h;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.search_film_item,
					null);
			h = new ViewHolderHelper(convertView);
			// The holder is stored on the view so a recycled view skips the inflate and lookups.
			convertView.setTag(h);
		} else
		{
			h = (ViewHolderHelper) convertView.getTag();
		}
		final FilmListItem item = getItem(position);
		final ImageView filmBg = h.getView(ImageView.class, R.id.filmBg);
		View filmContainer = h.getView(R.id.filmContainer);
		// The container height is set before the image loads, so the staggered grid lays out the
		// cell at its final height at once.
		filmContainer.getLayoutParams().height = getImgHeight(item.getVideo_scale());

		ImageLoader.getInstance().displayImage(item.getImg_url(), filmBg,imageOptions_film);
		final ImageView userHead = h.getView(RoundImageView.class,R.id.userHead);
		ImageLoader.getInstance().displayImage(item.getUser_head(),userHead, imageOptions_head);


		// The duration label is hidden when the item has no time text, so recycled cells show no
		// stale duration.
		h.getView(TextView.class,R.id.filmTime).setVisibility(TextUtil.isEmpty(item.getVideo_time())? View.GONE :View.VISIBLE);
		h.getView(TextView.class, R.id.filmTime).setText(item.getVideo_time());
		h.getView(TextView.class, R.id.userName).setText(item.getUser_name());
		// Appending "" turns the count into a String, so it is shown as text.
		h.getView(TextView.class, R.id.like).setText(item.getGood_count() + "");
		final TextView title = h.getView(TextView.class, R.id.title);
		title.setSingleLine(false);
		title.setText( item.getTitle());
		// A new listener is attached on each bind so a recycled view opens the item it currently
		// shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "search", "点击视频");
				Intent intent = new Intent(mContext,VideoDetailActivity.class);
				intent.putExtra("filmId",item.getFilm_id());
				intent.putExtra("filmUserId",item.getUser_id());
				intent.putExtra("source_type", Config.HOME_SEARCH);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Splits the scale as width:height and scales imgWidth by height/width; "4:3" with width 513
	 * gives 513 * 3 / 4 = 384, while an empty or colon-less scale falls back to 16:9, giving 288.
	 */
	private int getImgHeight(String video_scale){
		int  imgHeight;
		if(!TextUtil.isEmpty(video_scale)){
			String[] s = video_scale.split(":");
			if(s.length>1) {
				imgHeight = imgWidth * Integer.parseInt(s[1]) / Integer.parseInt(s[0]);

			}else{//比例错误 ，
				imgHeight =imgWidth*9/16;
			}
		}else{
			//默认按16:9计算高度。
			imgHeight = imgWidth*9/16;
		}
		return imgHeight;
	}

	@Override
	public void notifyDataSetChanged(){
		if (absListView != null) {
			// The footer appears only for lists of at least 10 items.
			if (canLoadMore && list != null && list.size() >= 10) {
				if(absListView instanceof StaggeredGridView){
					// Checking the footer count keeps repeated calls from stacking more than one
					// footer.
					if(absListView.getFooterViewsCount()==0){
						absListView.addFooterView(new FooterView(mContext));
					}
				}
			} else {
				if(absListView instanceof StaggeredGridView){
					absListView.removeFooterView();
				}
			}
		}
		// The footer is settled before the base class tells the grid to redraw its items.
		super.notifyDataSetChanged();
	}
}
