/*
 * Lists background music entries, adds a trailing loading footer row while more pages may exist,
 * and highlights one selected row. AddAll appends a page and decides whether the footer stays;
 * getCount and getView then count and draw that extra last row. Row taps go to the
 * OnItemClickListener with the position and the entry.
 */
package com.ralrazo.yyshow.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.entity.BgmItem;
import com.ralrazo.yyshow.view.FooterView;

import java.util.ArrayList;
import java.util.List;

public class BGMAdapter extends BaseAdapter {
    private Context mContext;
    private List<BgmItem> mList;
    private OnItemClickListener onItemClickListener;
    private boolean canLoadmore;
    /**
     * Index of the highlighted row; it starts at 0, so the first row is highlighted until
     * setSelectPos is called. setSelectPos does not redraw rows, so the new highlight appears on
     * the next getView.
     */
    private int selectPos;

    //选中的颜色
    private final int SELECT_TITLE_COLOR = Color.parseColor("#f0cb49");
    private final int SELECT_CON_COLOR = Color.parseColor("#ac8e25");
    //未选中颜色
    private final int UNSELECT_TITLE_COLOR = Color.parseColor("#b8bbc0");
    private final int UNSELECT_CON_COLOR = Color.parseColor("#77797c");

    public BGMAdapter(Context context) {
        super();
        this.mContext = context;
        this.mList = new ArrayList<BgmItem>();
        canLoadmore = true;
    }

    /**
     * 追加数据
     */
    public boolean AddAll(List<BgmItem> list) {
        // A page of ten or more entries keeps the footer and a shorter page, empty included,
        // removes it. For example, a page of 7 sets false, and getCount becomes just the list
        // size.
        canLoadmore = list.size() >= 10 ? true : false;

        mList.addAll(list);

        return canLoadmore;
    }

    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
    }

    public List<BgmItem> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        // The extra count is the footer row; getItem must not be called for that last position,
        // which lies past the end of mList.
        return mList.size() + (canLoadmore ? 1 : 0);
    }

    @Override
    public BgmItem getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        // 如果是需要加载显示的条数count+1 (去掉最后一条)，添加一行loading...
        if (canLoadmore && ((position + 1) == getCount())) {
            view = new FooterView(mContext);
        } else {
            final BgmItem item = getItem(position);
            DataViewHolder vh = null;
            // A recycled view with no title view is a footer, which cannot hold a data row, so a
            // new row is inflated in that case too.
            if (convertView == null || convertView.findViewById(R.id.title) == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.change_bgm_item, null);
                vh = new DataViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (DataViewHolder) convertView.getTag();
            }
            if (position == selectPos) {
                vh.getView(TextView.class, R.id.title).setTextColor(SELECT_TITLE_COLOR);
                vh.getView(TextView.class, R.id.tvCon).setTextColor(SELECT_CON_COLOR);
            } else {
                vh.getView(TextView.class, R.id.title).setTextColor(UNSELECT_TITLE_COLOR);
                vh.getView(TextView.class, R.id.tvCon).setTextColor(UNSELECT_CON_COLOR);
            }
            //标题
            vh.getView(TextView.class, R.id.title).setText(item.getTitle());
            //内容
            vh.getView(TextView.class, R.id.tvCon).setText(
                    item.getUse_count() + mContext.getString(R.string.ci) + " " +
                            mContext.getString(R.string.p) + " " +
                            item.getUser_name());
            // The listener is set again on each bind because a recycled row may now show another
            // position and entry.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.OnItemClick(position, item);
                    }
                }
            });
            view = convertView;
        }
        return view;
    }


    public interface OnItemClickListener {
        void OnItemClick(int position, BgmItem item);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
