/*
 * Binds a list of Draft records to rows of draft_item, where each row shows a cover image loaded
 * through Universal Image Loader, a date and an upload button. The list is held by reference and
 * can be swapped with setmList. The listener passed to the constructor receives the Draft whose
 * upload button was tapped.
 */
package com.ralrazo.yyshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrazo.yyshow.DialectShowApplication;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.entity.Draft;

import java.util.List;

public class DraftAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Backing list read by getCount and getView; setmList replaces the reference as a whole.
     */
    private List<Draft> mList;
    private DialectShowApplication mDialectShowApplication;
    private OnEventListener onEventListener;
    public List<Draft> getmList() {
        return mList;
    }

    public void setmList(List<Draft> mList) {
        this.mList = mList;
    }

    public DraftAdapter(Context context, List<Draft> list, DialectShowApplication dialectShowApplication, OnEventListener onEventListener) {

        this.mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mList = list;
        this.mDialectShowApplication = dialectShowApplication;
        this.onEventListener = onEventListener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index itself, not the Draft. The bound Draft is instead stored as
        // the row view's tag in getView.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view without an imgSource child was built from another layout, so it is
        // dropped and draft_item is inflated fresh.
        if (convertView == null || convertView.findViewById(R.id.imgSource) == null) {
            convertView = mInflater.inflate(R.layout.draft_item, null);
        }
        final Draft draft = mList.get(position);
        convertView.setTag(draft);

        // 设置封面图片
        ImageLoader.getInstance().displayImage(draft.getImgurl(),  (ImageView) convertView.findViewById(R.id.imgSource), new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true)
                .showStubImage(R.drawable.default_all_marterial_78).showImageOnFail(R.drawable.default_all_marterial_78)
                .showImageForEmptyUri(R.drawable.default_all_marterial_78).build());
        // 设置日期
        ((TextView)convertView.findViewById(R.id.date)).setText(draft.getDate());
        // Hides the divider under the final row only. With three drafts, position 2 gets GONE and
        // positions 0 and 1 get VISIBLE. Both branches are needed because recycled rows keep their
        // last visibility.
        if (mList.size() > 0 && mList.size() - 1 == position) {
            convertView.findViewById(R.id.line).setVisibility(View.GONE);
        } else {
            convertView.findViewById(R.id.line).setVisibility(View.VISIBLE);
        }

        // A new listener is attached on every bind so the captured draft matches this position,
        // not the one the recycled view showed before.
        convertView.findViewById(R.id.upload).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (onEventListener != null)
                    onEventListener.setOnClickUploadClickListener(draft);
            }
        });
        return convertView;
    }

    /**
     * 点击上传回调监听
     */
    public interface OnEventListener {

        public void setOnClickUploadClickListener(Draft draft);

    }
}
