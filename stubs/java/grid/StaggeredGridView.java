// Stand-in for the StaggeredGridView library: a ListView whose rows hold the adapter's items in
// N columns (android:numColumns, default 2), with header/footer views, item clicks and the
// AbsListView scroll callbacks.
package grid;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class StaggeredGridView extends ListView {
    private int columns, margin, padLeft, padTop, padRight, padBottom;
    private Rows rows;
    private OnItemClickListener itemClickListener;
    private final List<View> footers = new ArrayList<>();

    public StaggeredGridView(Context context) {
        this(context, null);
    }

    public StaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.numColumns});
        columns = a.getInt(0, 2);
        a.recycle();
        setDivider(null);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (rows != null) rows.items.unregisterDataSetObserver(rows.observer);
        rows = adapter == null ? null : new Rows(adapter);
        super.setAdapter(rows);
    }

    /** Position counts the header views before the item, as in a ListView. */
    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void addFooterView(View v) {
        footers.add(v);
        super.addFooterView(v);
    }

    public void removeFooterView() {
        for (View v : footers) super.removeFooterView(v);
        footers.clear();
    }

    public int getColumnCount() {
        return columns;
    }

    public void setColumnCount(int columns) {
        this.columns = columns;
        relayout();
    }

    public void setChildItemMargin(int margin) {
        this.margin = margin;
        relayout();
    }

    public void setGridPadding(int left, int top, int right, int bottom) {
        padLeft = left;
        padTop = top;
        padRight = right;
        padBottom = bottom;
        relayout();
    }

    private void relayout() {
        if (rows != null) rows.notifyDataSetChanged();
    }

    private class Rows extends BaseAdapter implements OnClickListener {
        final ListAdapter items;
        final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        Rows(ListAdapter items) {
            this.items = items;
            items.registerDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return (items.getCount() + columns - 1) / columns;
        }

        @Override
        public Object getItem(int row) {
            return null;
        }

        @Override
        public long getItemId(int row) {
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int row) {
            return false;
        }

        /** A row is a LinearLayout of cells; each cell wraps one item view, tagged {index, type}. */
        @Override
        public View getView(int row, View convertView, ViewGroup parent) {
            // All cells of a row share that row's height, so the columns stay aligned row by row
            // rather than stacking items of different heights independently as a staggered grid
            // does.
            LinearLayout line = convertView instanceof LinearLayout ? (LinearLayout) convertView : new LinearLayout(getContext());
            line.setPadding(padLeft, row == 0 ? padTop : 0, padRight, row == getCount() - 1 ? padBottom : margin);
            while (line.getChildCount() > columns) line.removeViewAt(columns);
            for (int i = 0; i < columns; i++) {
                FrameLayout cell;
                if (i < line.getChildCount()) {
                    cell = (FrameLayout) line.getChildAt(i);
                } else {
                    cell = new FrameLayout(getContext());
                    cell.setOnClickListener(this);
                    line.addView(cell);
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
                lp.leftMargin = i == 0 ? 0 : margin;
                cell.setLayoutParams(lp);
                int index = row * columns + i;
                if (index >= items.getCount()) {
                    cell.removeAllViews();
                    cell.setTag(null);
                    continue;
                }
                int type = items.getItemViewType(index);
                int[] tag = (int[]) cell.getTag();
                View old = tag != null && tag[1] == type ? cell.getChildAt(0) : null;
                View v = items.getView(index, old, cell);
                if (v != old) {
                    cell.removeAllViews();
                    cell.addView(v);
                }
                cell.setTag(new int[]{index, type});
            }
            return line;
        }

        @Override
        public void onClick(View cell) {
            int[] tag = (int[]) cell.getTag();
            if (itemClickListener != null && tag != null)
                itemClickListener.onItemClick(StaggeredGridView.this, ((ViewGroup) cell).getChildAt(0),
                        getHeaderViewsCount() + tag[0], items.getItemId(tag[0]));
        }
    }
}
