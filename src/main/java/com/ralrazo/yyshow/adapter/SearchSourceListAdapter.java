/*
 * Binds SourceList entries to rows of the source_list_view layout. Each row shows a thumbnail, an
 * optional preview time, a use count, the title, and a pair of gender icons chosen from the item's
 * gender code. The video area and the info area both call toVideoPerview on the OnEventLisener.
 * The dubbing area calls startDubbing, and every call passes the item's source and user ids.
 */
package com.ralrazo.yyshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.entity.SourceList;
import com.ralrazo.yyshow.util.TextUtil;

public class SearchSourceListAdapter extends MyBaseAdapter<SourceList> {

    private Context mContext;
    private boolean canLoadMore = true;
    private boolean isSingleLine;
    private OnEventLisener onEventLisener;
    public SearchSourceListAdapter(Context context, boolean isSingleLine, OnEventLisener onEventLisener) {
        super(context);
        this.mContext = context;
        this.isSingleLine = isSingleLine;
        this.onEventLisener = onEventLisener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolderHelper holder;
        // The row is reused only when it contains source_list_container. Its tag is the
        // ViewHolderHelper that was stored when the row was inflated.
        if (convertView != null
                && convertView.findViewById(R.id.source_list_container) != null) {
            holder = (ViewHolderHelper) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.source_list_view, null);
            holder = new ViewHolderHelper(convertView);
            convertView.setTag(holder);
        }
        final SourceList item = getItem(position);
        ImageView sourceHead = holder.getView(ImageView.class, R.id.imgSource);
        // A default image shows while loading, on failure, and when the URL is empty. The view is
        // also reset first, so a recycled row never shows the previous thumbnail.
        ImageLoader.getInstance().displayImage(item.getImg_url(), sourceHead,
                new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisc(true)
                        .resetViewBeforeLoading(true)
                        .showStubImage(R.drawable.default_all_marterial_78)
                        .showImageOnFail(
                                R.drawable.default_all_marterial_78)
                        .showImageForEmptyUri(
                                R.drawable.default_all_marterial_78).build());
        // Both branches set visibility, so a recycled row hides the preview label when the new
        // item has no time.
        if (!TextUtil.isEmpty(item.getVideo_time())) {
            holder.getView(TextView.class, R.id.tvPreview).setVisibility(View.VISIBLE);
            holder.getView(TextView.class, R.id.tvPreview).setText(item.getVideo_time());
        } else {
            holder.getView(TextView.class, R.id.tvPreview).setVisibility(View.GONE);
        }
        // The use count is joined with a fixed suffix, so 0 still shows a label.
        holder.getView(TextView.class, R.id.account).setText(item.getUse_count() + "次配音");
        TextView title = holder.getView(TextView.class, R.id.txtSourceTitle);
        title.setSingleLine(isSingleLine);

        title.setText(item.getTitle());
        ((ImageView) convertView.findViewById(R.id.imgBoy)).setImageResource(R.drawable.all_icon_male);
        ((ImageView) convertView.findViewById(R.id.imgGirl)).setImageResource(R.drawable.all_icon_female);
        // Gender codes map to icons as follows. Code 1 shows only the male icon and 2 shows only
        // the female icon. Code 3 shows two male icons, 4 shows two female icons, and 5 shows one
        // of each. Any other code hides both.
        switch (item.getGender()) {
            case 1:// 1 男
                ((ImageView) convertView.findViewById(R.id.imgBoy)).setVisibility(View.VISIBLE);
                ((ImageView) convertView.findViewById(R.id.imgGirl)).setVisibility(View.GONE);
                break;
            case 2:// 2 女
                ((ImageView) convertView.findViewById(R.id.imgGirl)).setVisibility(View.VISIBLE);
                ((ImageView) convertView.findViewById(R.id.imgBoy)).setVisibility(View.GONE);
                break;
            // Both slots are shown, and the female slot is given the male image.
            case 3:
                ((ImageView) convertView.findViewById(R.id.imgGirl)).setVisibility(View.VISIBLE);
                ((ImageView) convertView.findViewById(R.id.imgBoy)).setVisibility(View.VISIBLE);
                ((ImageView) convertView.findViewById(R.id.imgGirl)).setImageResource(R.drawable.all_icon_male);
                break;
            // Both slots are shown, and the male slot is given the female image.
            case 4:
                ((ImageView) convertView.findViewById(R.id.imgGirl)).setVisibility(View.VISIBLE);
                ((ImageView) convertView.findViewById(R.id.imgBoy)).setVisibility(View.VISIBLE);
                ((ImageView) convertView.findViewById(R.id.imgBoy)).setImageResource(R.drawable.all_icon_female);
                break;
            // Both slots keep the default images set above, so one male and one female icon
            // appear.
            case 5:
                ((ImageView) convertView.findViewById(R.id.imgGirl)).setVisibility(View.VISIBLE);
                ((ImageView) convertView.findViewById(R.id.imgBoy)).setVisibility(View.VISIBLE);
                break;
            default:
                ((ImageView) convertView.findViewById(R.id.imgGirl)).setVisibility(View.GONE);
                ((ImageView) convertView.findViewById(R.id.imgBoy)).setVisibility(View.GONE);
                break;
        }
        // The video frame and the info area (below) lead to the same preview call. Only the
        // dubbing area starts dubbing.
        holder.getView(FrameLayout.class, R.id.fl_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null, in which case the tap does nothing.
                if (onEventLisener != null) {
                    onEventLisener.toVideoPerview(item.getSource_id(), item.getUser_id());
                }
            }
        });
        holder.getView(RelativeLayout.class, R.id.dubbing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEventLisener != null) {
                    onEventLisener.startDubbing(item.getSource_id(), item.getUser_id());
                }
            }
        });
        holder.getView(RelativeLayout.class, R.id.sourceInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEventLisener != null) {
                    onEventLisener.toVideoPerview(item.getSource_id(), item.getUser_id());
                }
            }
        });
        return convertView;
    }

    /**
     * Implemented by the host screen. Each method receives the tapped item's source id and user
     * id.
     */
    public interface OnEventLisener {
        void startDubbing(String sourceId, String userId);
        void toVideoPerview(String sourceId, String userId);
    }

}
