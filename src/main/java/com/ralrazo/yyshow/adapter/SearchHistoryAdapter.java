// SKELETON (issue 7): compile-only placeholder, replaced by that issue.
package com.ralrazo.yyshow.adapter;

import android.content.Context;
import com.ralrazo.yyshow.entity.SearchHistory;
import java.util.List;

public class SearchHistoryAdapter extends android.widget.BaseAdapter {
    public interface OnChooseHistoryListener { void onChooseHistory(String s); }
    public SearchHistoryAdapter(Context c, List<SearchHistory> l, OnChooseHistoryListener o) {}
    public void setmList(List<SearchHistory> l) {}
    public int getCount() { return 0; }
    public Object getItem(int i) { return null; }
    public long getItemId(int i) { return i; }
    public android.view.View getView(int i, android.view.View v, android.view.ViewGroup p) { return v; }
}
