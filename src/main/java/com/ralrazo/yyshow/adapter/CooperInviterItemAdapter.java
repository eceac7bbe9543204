/*
 * Binds collaboration invitations into rows showing the inviter, a relative time, the invite
 * message and a card for the source material. The card shows the source's image, title, use count,
 * preview duration and gender icons. The row's status decides how the accept button looks, and
 * only status 0 installs a tap handler. Taps on the accept button, the delete icon and the source
 * image are forwarded to the OnEventListener given to the constructor. Avatar and name taps open
 * the inviter's user space directly.
 */
package com.ralrazo.yyshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.entity.CooperInviterItem;
import com.ralrazo.yyshow.entity.SourceInfo;
import com.ralrazo.yyshow.util.DateDistance;
import com.ralrazo.yyshow.util.JumpUtil;
import com.ralrazo.yyshow.util.TextUtil;

import java.util.List;

/**
 * 合作邀请列表
 */
public class CooperInviterItemAdapter extends MyBaseAdapter<CooperInviterItem> {
    private Context mContext;
    private OnEventListener mOnEventListener;

    /**
     * Callbacks the host implements. startToSource receives the source id and its owner id, and
     * deleteCooper receives the item, its notice id and the adapter's backing list. startCooper
     * receives the tapped accept view, whose tag holds the item.
     */
    public interface OnEventListener {
        void startToSource(String sourceid, String sourceuserid);

        void deleteCooper(CooperInviterItem item, String id, List<CooperInviterItem> list);

        void startCooper(View view);
    }

    public CooperInviterItemAdapter(Context ctx, OnEventListener onEventListener) {
        super(ctx);
        this.mContext = ctx;
        this.mOnEventListener = onEventListener;
    }

    @Override
    public View getView(int i, View currentView, ViewGroup v) {

        ViewHolderHelper mHelper = null;

        // Any non-null recycled view is assumed to carry the ViewHolderHelper tag set here.
        if (currentView == null) {
            currentView = LayoutInflater.from(mContext).inflate(R.layout.cooper_inviter_item, v, false);
            mHelper = new ViewHolderHelper(currentView);
            currentView.setTag(mHelper);
        } else {
            mHelper = (ViewHolderHelper) currentView.getTag();
        }
        final CooperInviterItem item = getItem(i);

        //用户头像
        ImageView item_head_image = mHelper.getView(ImageView.class, R.id.userhead);
        // Rebuilt on each bind. The small default head covers loading, an empty url and failure,
        // and resetting the view first clears a recycled row's old avatar.
        DisplayImageOptions options = new DisplayImageOptions.Builder().
                showStubImage(R.drawable.default_all_head_small).
                showImageForEmptyUri(R.drawable.default_all_head_small)
                .showImageOnFail(R.drawable.default_all_head_small).cacheInMemory(true)
                .cacheOnDisc(true).resetViewBeforeLoading(true).build();
        ImageLoader.getInstance().
                displayImage(item.getUser_head(), item_head_image, options);

        //用户名称
        mHelper.getView(TextView.class, R.id.username).setText(item.getUser_name());

        //通知时间
        TextView time = mHelper.getView(TextView.class, R.id.time);
        // Appends ":00" before formatting; for an empty date the time view is left unchanged.
        if (!TextUtil.isEmpty(item.getDate())) {
            time.setText(DateDistance.getSimpleDistanceTime(mContext, item.getDate() + ":00"));
        }

        //内容
        if (TextUtil.isEmpty(item.getContent())) {
            // An empty message is replaced by a fixed default invitation line.
            mHelper.getView(TextView.class, R.id.content).setText("一起来配音吧！");
        } else {
            mHelper.getView(TextView.class, R.id.content).setText(item.getContent());
        }

        //素材图片
        final SourceInfo sourceInfo = item.getSource_info();
        // The source card reads source info without a null check, so every item is expected to
        // carry one.
        ImageView imgSource = mHelper.getView(ImageView.class, R.id.imgSource);
        // The material placeholder covers loading, an empty url and a failed load.
        ImageLoader.getInstance().displayImage(sourceInfo.getImg_url(), imgSource,
                new DisplayImageOptions.Builder()
                        .cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true)
                        .showStubImage(R.drawable.default_all_marterial_78)
                        .showImageForEmptyUri(R.drawable.default_all_marterial_78)
                        .showImageOnFail(R.drawable.default_all_marterial_78)
                        .build());
        //素材标题
        mHelper.getView(TextView.class, R.id.txtSourceTitle).setText(sourceInfo.getTitle());
        //配音数量
        mHelper.getView(TextView.class, R.id.account).setText(sourceInfo.getUse_count() + " 次配音");
        //试听
        if (!TextUtil.isEmpty(sourceInfo.getVideo_time())) {
            // The preview label is shown with the video time when one is present and hidden
            // otherwise.
            mHelper.getView(TextView.class, R.id.tvPreview).setVisibility(View.VISIBLE);
            mHelper.getView(TextView.class, R.id.tvPreview).setText(sourceInfo.getVideo_time());
        } else {
            mHelper.getView(TextView.class, R.id.tvPreview).setVisibility(View.GONE);
        }

        //接受
        final TextView accept = mHelper.getView(TextView.class, R.id.accept);

        // Gender values 1 to 5 control which gender icons are visible. Cases 3 and 4 also replace
        // an icon's image, so both images are reset first.
        ((ImageView) currentView.findViewById(R.id.imgBoy)).setImageResource(R.drawable.all_icon_male);
        ((ImageView) currentView.findViewById(R.id.imgGirl)).setImageResource(R.drawable.all_icon_female);
        switch (sourceInfo.getGender()) {
            case 1:
                ((ImageView) currentView.findViewById(R.id.imgBoy)).setVisibility(View.VISIBLE);
                ((ImageView) currentView.findViewById(R.id.imgGirl)).setVisibility(View.GONE);
                break;
            case 2:
                ((ImageView) currentView.findViewById(R.id.imgGirl)).setVisibility(View.VISIBLE);
                ((ImageView) currentView.findViewById(R.id.imgBoy)).setVisibility(View.GONE);
                break;
            case 3:
                ((ImageView) currentView.findViewById(R.id.imgGirl)).setVisibility(View.VISIBLE);
                ((ImageView) currentView.findViewById(R.id.imgBoy)).setVisibility(View.VISIBLE);
                ((ImageView) currentView.findViewById(R.id.imgGirl)).setImageResource(R.drawable.all_icon_male);
                break;
            case 4:
                ((ImageView) currentView.findViewById(R.id.imgGirl)).setVisibility(View.VISIBLE);
                ((ImageView) currentView.findViewById(R.id.imgBoy)).setVisibility(View.VISIBLE);
                ((ImageView) currentView.findViewById(R.id.imgBoy)).setImageResource(R.drawable.all_icon_female);
                break;
            case 5:
                ((ImageView) currentView.findViewById(R.id.imgGirl)).setVisibility(View.VISIBLE);
                ((ImageView) currentView.findViewById(R.id.imgBoy)).setVisibility(View.VISIBLE);
                break;
            default:
                ((ImageView) currentView.findViewById(R.id.imgGirl)).setVisibility(View.GONE);
                ((ImageView) currentView.findViewById(R.id.imgBoy)).setVisibility(View.GONE);
                break;
        }
        // Status 0 shows a tappable accept button, and 1 and 2 show plain labels from string
        // resources on a transparent background. Any other status leaves the button as it was last
        // bound.
        if (item.getStatus() == 0) {
            accept.setText("接受");
            accept.setTextColor(mContext.getResources().getColor(R.color.login_phone));
            accept.setBackgroundResource(R.drawable.btn_bg);
            // The item is stored as the button's tag so startCooper, which only gets the view, can
            // recover which invitation was accepted.
            accept.setTag(item);
            accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Because of this text check, a handler left on a recycled row whose label now
                    // shows another text does nothing.
                    if (accept.getText().toString().equals("接受")) {
                        if (mOnEventListener != null) {
                            mOnEventListener.startCooper(v);
                        }
                    }
                }
            });

        } else if (item.getStatus() == 1) {
            accept.setText(R.string.accept);
            accept.setTextColor(mContext.getResources().getColor(R.color.cancle));
            accept.setBackgroundResource(R.color.tab_transparency);
        } else if (item.getStatus() == 2) {
            accept.setText(R.string.cancle);
            accept.setTextColor(mContext.getResources().getColor(R.color.accept));
            accept.setBackgroundResource(R.color.tab_transparency);
        }

        //用户空间
        item_head_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.goUserSpace(mContext, item.getUser_id());
            }
        });
        //用户名称点击也可以跳入用户空间
        mHelper.getView(TextView.class, R.id.username).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpUtil.goUserSpace(mContext, item.getUser_id());

                    }
                });
        // 删除
        mHelper.getView(ImageView.class, R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnEventListener != null) {
                    // Hands the host the item, its notice id and the whole backing list in one
                    // call.
                    mOnEventListener.deleteCooper(item, item.getNotice_id(), mList);
                }
            }
        });
        //跳入素材空间
        imgSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnEventListener != null) {
                    // Opens the source material through the host, using the source id and the id
                    // of its owner.
                    mOnEventListener.startToSource(sourceInfo.getSource_id(), sourceInfo.getSource_user_id());
                }
            }
        });

        return currentView;
    }


}
