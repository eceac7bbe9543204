/*
 * Shows ranked search words, each row pairing the word with its rank, position + 1, as a coloured
 * number plus an English ordinal suffix. Ranks 1 to 3 get their own colours, lower ranks grey, and
 * ranks from 10 up drop the suffix.
 */
package com.ralrazo.yyshow.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.yyshow.R;

public class HotSearchRankAdapter extends MyBaseAdapter<String> {
	private Context mContext;

	public HotSearchRankAdapter(Context mContext) {
		super(mContext);
		this.mContext = mContext;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String rankItem = getItem(position);
		DataViewHolder vh;
		// A recycled view without a rank label comes from another layout, so a fresh row is
		// inflated instead of reusing it.
		if (convertView == null || (convertView != null && convertView.findViewById(R.id.rank) == null)) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.hotsearch_rank_item, null);
			vh = new DataViewHolder(convertView);// item里面的每
			// 一个View对应的控件
			convertView.setTag(vh);
		} else {
			vh = (DataViewHolder) convertView.getTag();
		}
		
		vh.getView(TextView.class, R.id.name).setText(rankItem);
		setRankText(vh.getView(TextView.class, R.id.rank), position + 1);
		return convertView;
	}

	/**
	 * For example rank 2 yields an orange "2 " followed by "nd", and rank 12 yields a grey "12 "
	 * with no suffix.
	 */
	private void setRankText(TextView tv, int rank) {
		SpannableStringBuilder sp;
		if(rank == 1) {
			sp = getNumSpan(0xFFF21B35, "1 ");
			sp.append("st");
		} else if(rank == 2) {
			sp = getNumSpan(0xFFFF8A00, "2 ");
			sp.append("nd");
		} else if(rank == 3) {
			sp = getNumSpan(0xFFFBC214, "3 ");
			sp.append("rd");
		} else if(rank < 10) {
			sp = getNumSpan(0xFFB1B1B1, rank + " ");
			sp.append("th");
		} else {
			sp = getNumSpan(0xFFB1B1B1, rank + " ");
		}
		tv.setText(sp);
	}

	/**
	 * The colour and 24dp size spans end one character early, leaving the trailing space and any
	 * appended suffix unstyled; "3 " styles only "3".
	 */
	private SpannableStringBuilder getNumSpan(int color, String ss) {
		SpannableStringBuilder sp = new SpannableStringBuilder(ss);
		sp.setSpan(new ForegroundColorSpan(color), 0, ss.length() - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new AbsoluteSizeSpan(24, true), 0, ss.length() - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sp;
	}
}
