/*
 * Lays out hot search words two per row: row p shows word 2p on the left and word 2p+1 on the
 * right. A shared click listener reads the word from the clicked view's tag. It logs an analytics
 * event for the word's position among the first five and hands the word to OnHotItemClickListener.
 * On the last row the right cell becomes a highlighted "more" link that opens
 * HotSearchRankActivity with request code 1024. That needs the context to be a BaseActivity.
 */
package com.ralrazo.yyshow.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.ui.BaseActivity;
import com.ralrazo.yyshow.ui.HotSearchRankActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class HotSearchAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mList;
	private OnHotItemClickListener mOnHotItemClickListener;
	private View.OnClickListener mOnClickListener;
	/**
	 * Only holds the word being bound inside getView.
	 */
	private String keyWord;// view获取到数据
	private String fromWhere;

	public interface OnHotItemClickListener {
		void onItemClick(String keyWord);
	}

	public HotSearchAdapter(Context mContext, List<String> list, OnHotItemClickListener mOnHotItemClickListener,
                            String fromWhere) {
		this.mContext = mContext;
		this.mList = list;
		this.fromWhere = fromWhere;
		this.mOnHotItemClickListener = mOnHotItemClickListener;
		// One listener serves all word cells, since each cell carries its word in its tag.
		this.mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String word = (String) v.getTag();
				// Words are matched by equality, so a word listed twice logs an event for each
				// matching position.
				for(int i = 0; i < mList.size(); i++) {
					if(word.equals(mList.get(i))) {
						switch (i) {
						case 0:
							MobclickAgent.onEvent(mContext, "search", "热词1");
							break;
						case 1:
							MobclickAgent.onEvent(mContext, "search", "热词2");
							break;
						case 2:
							MobclickAgent.onEvent(mContext, "search", "热词3");
							break;
						case 3:
							MobclickAgent.onEvent(mContext, "search", "热词4");
							break;
						case 4:
							MobclickAgent.onEvent(mContext, "search", "热词5");
							break;
						default:
							break;
						}
					}
				}
				// Runs whether or not an event was logged, so words past the fifth still reach the
				// listener.
				mOnHotItemClickListener.onItemClick(word);
			}
		};
		
	}

	@Override
	public int getCount() {
		// Rounds up, so 5 words give 3 rows; the last row of an odd list holds only its last word.
		return (mList.size() + 1) / 2;
	}

	@Override
	public String getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.hotsearch_item, null);
			viewHolder = new DataViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DataViewHolder) convertView.getTag();
		}
		keyWord = mList.get(2 * position);
		viewHolder.getView(TextView.class, R.id.textView1).setText(keyWord);
		viewHolder.getView(TextView.class, R.id.textView1).setTag(keyWord);
		viewHolder.getView(TextView.class, R.id.textView1).setOnClickListener(mOnClickListener);
		// The left cell is hidden when there is no right-hand word; with 5 words the last row has
		// 2*2+1 = 5, not below 5, so word 4 moves to the right cell instead.
		viewHolder.getView(R.id.textView1).setVisibility(2 * position + 1 < mList.size() ? View.VISIBLE : View.INVISIBLE);
		// The index is clamped to the last word, so an odd list shows its last word on the right.
		keyWord = mList.get(Math.min(2 * position + 1, mList.size() - 1));
		viewHolder.getView(TextView.class, R.id.textView2).setText(keyWord);
		viewHolder.getView(TextView.class, R.id.textView2).setTag(keyWord);
		// The word listener is set again on every bind, so a recycled view that was once the last
		// row loses its "more" listener.
		viewHolder.getView(TextView.class, R.id.textView2).setOnClickListener(mOnClickListener);
		// Only the final row turns its right cell into the link to the full ranking, replacing the
		// word-search click.
		if (position == getCount() - 1) {
			viewHolder.getView(R.id.arrow_right).setVisibility(View.VISIBLE);
			viewHolder.getView(TextView.class, R.id.textView2).setTextColor(Color.parseColor("#f0cb49"));
			viewHolder.getView(TextView.class, R.id.textView2).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mContext, "search", "更多");
					Intent mIntent = new Intent();
					mIntent.putExtra("fromWhere", fromWhere);
					mIntent.setClass(mContext, HotSearchRankActivity.class);
					((BaseActivity) mContext).startActivityForResult(mIntent, 1024);
				}
			});
		} else {
			// Other rows restore the arrow and grey colour a recycled last-row view may still
			// carry.
			viewHolder.getView(R.id.arrow_right).setVisibility(View.GONE);
			viewHolder.getView(TextView.class, R.id.textView2).setTextColor(Color.parseColor("#91969f"));
		}
		return convertView;
	}

}
