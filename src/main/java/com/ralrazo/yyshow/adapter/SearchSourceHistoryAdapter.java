/*
 * Shows a list of SearchSourceHistory strings, one fixed-height text row each. When a row is
 * tapped, its string goes back through OnChooseHistoryListener so the caller can reuse it as a
 * search term. The list can be swapped through setmList, and the caller then has to refresh the
 * view itself.
 */
package com.ralrazo.yyshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.entity.SearchSourceHistory;
import com.ralrazo.yyshow.util.DimenUtil;

import java.util.List;

public class SearchSourceHistoryAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * getCount reads this list directly, so it must not be null while the adapter is attached.
     */
    public List<SearchSourceHistory> mList;
    private OnChooseHistoryListener onChooseHistoryListener;

    public SearchSourceHistoryAdapter(Context context, List<SearchSourceHistory> list,
                                      OnChooseHistoryListener onChooseHistoryListener) {
        this.mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mList = list;
        this.onChooseHistoryListener = onChooseHistoryListener;
    }

    public List<SearchSourceHistory> getmList() {
        return mList;
    }

    public void setmList(List<SearchSourceHistory> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * Returns the position itself rather than the entry, so callers that need the entry read
     * mList.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SearchSourceHistory searchHistory = mList.get(position);
        // A new row is inflated on every call, and convertView is not reused.
        View view = mInflater.inflate(R.layout.searchhistory_item, null);
        TextView tv = (TextView) view.findViewById(R.id.item);
        tv.setText(searchHistory.getStr());
        // The inflate call has no parent, so the layout's own root size is dropped. The 50dp
        // height is therefore set here in code.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                DimenUtil.dip2px(mContext, 50));
        view.setLayoutParams(lp);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The whole history string is passed on, and the listener decides what to do with
                // it.
                onChooseHistoryListener.onChooseHistory(searchHistory.getStr());

            }
        });
        return view;
    }

    public interface OnChooseHistoryListener {
        void onChooseHistory(String history);
    }

}
