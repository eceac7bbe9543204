/*
 * Binds SourceList items to list rows that show a thumbnail, a duration, a use count, a title, a
 * status badge and gender icons, and sets row clicks by status. Rows with status 0 pass taps on
 * the video area and the info block to toVideoPerview, and taps on the dubbing block to
 * startDubbing. Rows with any other status turn the video area into a delete prompt. On confirm,
 * that prompt posts the source id and, on result code 0, removes the item from mList and refreshes
 * the list. Click handlers capture the item at the bound position, so every bind replaces them.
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.entity.CommonResult;
import com.ralrazo.yyshow.entity.SourceList;
import com.ralrazo.yyshow.util.DialogUtil;
import com.ralrazo.yyshow.util.HttpClient;
import com.ralrazo.yyshow.util.TextUtil;

import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class SpaceSourceListAdapter extends MyBaseAdapter<SourceList> {
    /**
     * Applied to the title through setSingleLine on every bind, so single-line and wrapped titles
     * are chosen once per adapter.
     */
    private boolean isSingleLine;
    private Context mContext;
    /**
     * May be null; each click handler checks it before calling, so a null listener just makes
     * status-0 taps do nothing.
     */
    private OnEventLisener onEventLisener;

    /**
     * Both callbacks receive the tapped item's source id and user id.
     */
    public interface OnEventLisener {
        void startDubbing(String sourceId, String userId);

        void toVideoPerview(String sourceId, String userId);
    }

    /**
     * The context is kept for inflating rows, toasts, dialogs and the delete request.
     */
    public SpaceSourceListAdapter(Context context, boolean isSingleLine, OnEventLisener onEventLisener) {
        super(context);
        mContext = context;
        this.isSingleLine = isSingleLine;
        this.onEventLisener = onEventLisener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderHelper holder;
        // A recycled view is reused only if it contains source_list_container; otherwise a new row
        // is inflated and its holder is stored as the tag for later binds.
        if ((convertView != null) && (convertView.findViewById(R.id.source_list_container) != null)) {
            holder = (ViewHolderHelper) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.source_list_view, null);
            holder = new ViewHolderHelper(convertView);
            convertView.setTag(holder);
        }

        final SourceList item = getItem(position);

        ImageView sourceHead = holder.getView(ImageView.class,R.id.imgSource);

        View bgView = holder.getView(View.class,R.id.bg_view);

        // The same default drawable covers loading, failure and an empty URL;
        // resetViewBeforeLoading clears a recycled row's old image before the new one arrives.
        ImageLoader.getInstance().displayImage(item.getImg_url(), sourceHead,
                new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true).showStubImage(R.drawable.default_all_marterial_78).showImageOnFail(R.drawable.default_all_marterial_78).showImageForEmptyUri(R.drawable.default_all_marterial_78).build());
        // An empty video_time hides the duration label instead of showing blank text.
        if (!TextUtil.isEmpty(item.getVideo_time())) {
            holder.getView(TextView.class, R.id.tvPreview).setVisibility(View.VISIBLE);
            holder.getView(TextView.class, R.id.tvPreview).setText(item.getVideo_time());
        } else {
            holder.getView(TextView.class,R.id.tvPreview).setVisibility(View.GONE);
        }

        TextView textTip = holder.getView(TextView.class,R.id.textTip);
        ImageView imgTip = holder.getView(ImageView.class, R.id.imgTip);

        holder.getView(TextView.class,R.id.tvPreview).setText(item.getVideo_time());
        // A use_count of 12, for example, displays as "12次配音".
        holder.getView(TextView.class,R.id.account).setText(item.getUse_count() + "次配音");

        TextView title = holder.getView(TextView.class,R.id.txtSourceTitle);
        title.setSingleLine(isSingleLine);
        title.setText(item.getTitle());

        // The tip and the overlay are reset before the status branch because a recycled row keeps
        // the state of the item it last showed.
        textTip.setVisibility(View.VISIBLE);
        bgView.setVisibility(View.GONE);

        // Status 0 shows the dubbing label with no overlay. Status 1 shows the overlay with "转码中".
        // Any other value, such as 2 or -1, shows the overlay with the failure label and icon.
        if (item.getStatus() == 0) {
            textTip.setText("配音");
            imgTip.setImageResource(R.drawable.all_button_dubbing);
        } else if (item.getStatus() == 1) {
            bgView.setVisibility(View.VISIBLE);
            textTip.setText("转码中");
            imgTip.setImageResource(R.drawable.space_icon_compounding);
        } else {
            bgView.setVisibility(View.VISIBLE);
            textTip.setText("转码失败");
            imgTip.setImageResource(R.drawable.space_icon_sad);
        }

        // Codes 3 and 4 swap a drawable into the other icon slot; both icons are reset first.
        ((ImageView) convertView.findViewById(R.id.imgBoy)).setImageResource(R.drawable.all_icon_male);
        ((ImageView) convertView.findViewById(R.id.imgGirl)).setImageResource(R.drawable.all_icon_female);
        // Gender 1 shows only the boy icon and 2 shows only the girl icon. Codes 3, 4 and 5 show
        // both icons. Any other value hides both.
        switch (item.getGender()) {
            case 1:
                ((ImageView) convertView.findViewById(R.id.imgBoy)).setVisibility(View.VISIBLE);
                ((ImageView) convertView.findViewById(R.id.imgGirl)).setVisibility(View.GONE);
                break;
            case 2:
                ((ImageView) convertView.findViewById(R.id.imgGirl)).setVisibility(View.VISIBLE);
                ((ImageView) convertView.findViewById(R.id.imgBoy)).setVisibility(View.GONE);
                break;
            case 3:
                ((ImageView) convertView.findViewById(R.id.imgGirl)).setVisibility(View.VISIBLE);
                ((ImageView) convertView.findViewById(R.id.imgBoy)).setVisibility(View.VISIBLE);
                ((ImageView) convertView.findViewById(R.id.imgGirl)).setImageResource(R.drawable.all_icon_male);
                break;
            case 4:
                ((ImageView) convertView.findViewById(R.id.imgGirl)).setVisibility(View.VISIBLE);
                ((ImageView) convertView.findViewById(R.id.imgBoy)).setVisibility(View.VISIBLE);
                ((ImageView) convertView.findViewById(R.id.imgBoy)).setImageResource(R.drawable.all_icon_female);
                break;
            case 5:
                ((ImageView) convertView.findViewById(R.id.imgGirl)).setVisibility(View.VISIBLE);
                ((ImageView) convertView.findViewById(R.id.imgBoy)).setVisibility(View.VISIBLE);
                break;
            default:
                ((ImageView) convertView.findViewById(R.id.imgGirl)).setVisibility(View.GONE);
                ((ImageView) convertView.findViewById(R.id.imgBoy)).setVisibility(View.GONE);
                break;
        }

        // Listeners are set in both branches because a recycled row may come from an item of the
        // other status. The empty listeners in the else branch replace status-0 handlers that
        // would otherwise still fire.
        if (item.getStatus() == 0) {
            holder.getView(FrameLayout.class, R.id.fl_video).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

        } else {
            holder.getView(RelativeLayout.class, R.id.dubbing).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            holder.getView(RelativeLayout.class, R.id.sourceInfo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // For rows that are not ready, tapping the video area opens a confirmation dialog;
            // only the confirm button calls deleteSource.
            holder.getView(FrameLayout.class, R.id.fl_video).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.showMyDialog(mContext, "", "您确认要删除该素材吗？", "取消", "确认删除", new DialogUtil.OnConfirmListener() {
                        @Override
                        public void onClick() {
                            deleteSource(item);
                        }
                    });
                }
            });
        }

        return convertView;
    }

    /**
     * Sends the item's source_id as the sourceId parameter; the item object itself is kept so it
     * can be removed from the list on success.
     */
    private void deleteSource(final SourceList item) {
        Map<String, String> map = new TreeMap<String, String>();
        map.put("sourceId", item.getSource_id());
        HttpClient.post(mContext, HttpConfig.POST_DELETESOURCE, map, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The JSON body is mapped onto CommonResult, where a code of 0 means success and
                // any other code shows the failure toast.
                CommonResult commonResult = new Gson().fromJson(response.toString(), CommonResult.class);
                if (commonResult.getCode() == 0) {

                    Toast.makeText(mContext, "删除成功", Toast.LENGTH_LONG).show();
                    // mList.remove(Object) removes the first element equal to the captured item.
                    // notifyDataSetChanged then redraws the rows. The dialog is dismissed only in
                    // this success branch.
                    mList.remove(item);
                    notifyDataSetChanged();
                    DialogUtil.dismiss();
                } else {
                    Toast.makeText(mContext, "删除失败", Toast.LENGTH_LONG).show();
                }
            }

            // Both failure overrides only delegate to the library's handler, so a network or parse
            // failure shows no toast and leaves the list unchanged.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        }, true);
    }

}
