/*
 * Base for list adapters that keep their rows in mList; subclasses must supply getView and can use
 * the inflater built from the constructor's context, while count, item and id all come from the
 * list.
 */
package com.ralrazo.yyshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** 列表适配器的基类：数据在 mList，updateListView 追加一批数据并刷新 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater inflater;
    public List<T> mList = new ArrayList<T>();

    public MyBaseAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Appends rather than replaces, so a full reload must clear mList first or rows repeat; a null
     * list throws from addAll.
     */
    public void updateListView(List<T> data) {
        mList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a row's id shifts when rows are inserted before it.
        return position;
    }
}
