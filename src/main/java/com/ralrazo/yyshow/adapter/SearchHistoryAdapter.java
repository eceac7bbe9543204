/*
 * Shows saved search keywords, one per row of the searchhistory_item layout, and passes the
 * keyword of a tapped row to the OnChooseHistoryListener given at construction. The list is held
 * by reference; setmList swaps it without refreshing, so the caller must call notifyDataSetChanged
 * afterwards.
 */
package com.ralrazo.yyshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.entity.SearchHistory;

import java.util.List;

/**
 * 搜索历史列表(同 SearchSourceHistoryAdapter)：点一行把它的关键词交给 OnChooseHistoryListener
 */
public class SearchHistoryAdapter extends BaseAdapter {
    private Context mContext;
    private List<SearchHistory> mList;
    private OnChooseHistoryListener onChooseHistoryListener;

    public SearchHistoryAdapter(Context context, List<SearchHistory> list,
                                OnChooseHistoryListener onChooseHistoryListener) {
        this.mContext = context;
        this.mList = list;
        this.onChooseHistoryListener = onChooseHistoryListener;
    }

    public void setmList(List<SearchHistory> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public SearchHistory getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Read first so the click listener below can capture it; because a new listener is set on
        // every call, a recycled row always reports the keyword it now shows.
        final String str = getItem(position).getStr();
        // Inflating with attachToRoot false leaves adding the row to the ListView; a recycled
        // convertView is reused as it is.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.searchhistory_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item)).setText(str);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChooseHistoryListener.onChooseHistory(str);
            }
        });
        return convertView;
    }

    public interface OnChooseHistoryListener {
        void onChooseHistory(String history);
    }
}
