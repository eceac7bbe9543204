/*
 * Binds community posts into list rows showing a pinned mark, title, optional content, a limited
 * number of attachment previews, the author, a relative time and the reply count. The constructor
 * picks the preview limit from the screen width. setParam switches to a user-space mode in which
 * every row shows the given name and avatar, and avatar or name taps are not wired up. Each bind
 * walks the item's file list, adding image thumbnails through addImg and filling the video and
 * recording views from the same loop. Tapping a row opens the post detail screen with the post and
 * author ids.
 */
package com.ralrazo.yyshow.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.entity.CommunityItem;
import com.ralrazo.yyshow.ui.PostDetailActivity;
import com.ralrazo.yyshow.ui.home.HomeActivity;
import com.ralrazo.yyshow.util.DateUtils;
import com.ralrazo.yyshow.util.DimenUtil;
import com.ralrazo.yyshow.util.ImageOpiton;
import com.ralrazo.yyshow.util.JumpUtil;
import com.ralrazo.yyshow.util.TextUtil;
import com.ralrazo.yyshow.view.RoundImageView;
import com.umeng.analytics.MobclickAgent;

public class CommunityAdapter extends MyBaseAdapter<CommunityItem> {

    /**
     * MODE_HOME wires avatar and name taps to the author's space, while MODE_SPACE, set by
     * setParam, leaves them unwired.
     */
    private final int MODE_HOME = 0;
    private final int MODE_SPACE = 1;
    private int maxImgCount;
    private int mode = MODE_HOME;

    private DisplayImageOptions imageOptions = ImageOpiton.getImg_55();
    private String strUserName, strUserHead;

    //凭此进行区分适配不同的界面
    public CommunityAdapter(Context ctx) {
        super(ctx);
        // Casts the context to Activity to read the display width, so an Activity context is
        // required. If dip2px turns 368 into 1104 px, a 1080 px wide screen gets 3 previews and a
        // 1440 px one gets 4.
        int currentWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
        //布局的宽为368，屏幕更宽时显示4张图片
        maxImgCount = currentWidth > DimenUtil.dip2px(mContext, 368)? 4: 3;
    }

    /**
     * Once called, the adapter stays in MODE_SPACE, and a non-empty name or head given here
     * overrides each item's own values on every row.
     */
    public void setParam(String name, String head) {
        mode = MODE_SPACE;
        strUserName = name;
        strUserHead = head;
    }

    @Override
    public View getView(int position, View currentView, ViewGroup parent) {
        ViewHolderHelper mHelper;
        // Only a view containing the stick id is treated as a recycled community row; anything
        // else is replaced by a fresh inflation.
        if (currentView != null && currentView.findViewById(R.id.stick) != null) {
            mHelper = (ViewHolderHelper) currentView.getTag();
        } else {
            currentView = inflater.inflate(R.layout.community_item, null);
            mHelper = new ViewHolderHelper(currentView);
            currentView.setTag(mHelper);
        }

        final CommunityItem item = getItem(position);

        //置顶标识
        mHelper.getView(R.id.stick).setVisibility(item.getIs_top() == 0 ? View.GONE : View.VISIBLE);
        //标题
        mHelper.getView(TextView.class, R.id.title).setText(item.getTitle());
        //内容
        mHelper.getView(TextView.class, R.id.content).setText(item.getContent());
        mHelper.getView(TextView.class, R.id.content).setVisibility(
                !TextUtil.isEmpty(item.getContent()) ? View.VISIBLE : View.GONE);

        //如果没有进行过解析
        item.checkFiles();

        LinearLayout container = mHelper.getView(LinearLayout.class, R.id.imgContainer);
        // Old thumbnails are removed first so a recycled row does not stack images from an earlier
        // post.
        if (item.isHasImg()) {
            container.removeAllViews();
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
        }

        mHelper.getView(R.id.recorderContainer)
                .setVisibility(item.isHasRecord() ? View.VISIBLE : View.GONE);
        mHelper.getView(R.id.filmContainer)
                .setVisibility(item.isHasFilm() ? View.VISIBLE : View.GONE);

        // The index counts every file type, so a video or recording in the first slots also uses
        // up the preview limit. For example, with a limit of 3 and files image, video, image,
        // image, only two thumbnails are added.
        for (int i = 0; i < item.getFile_list().size() && i < maxImgCount; ++i) {
            final CommunityItem.File_list file = item.getFile_list().get(i);
            switch (file.getType()) {
                //纯图片
                case 1:
                    // Only the file at index 0 gets no left margin.
                    addImg(container, file.getUrl(), i == 0);
                    break;
                //视频（作为图片显示）
                case 2:
                    ImageView imgView = mHelper.getView(ImageView.class, R.id.video_image);
                    ImageLoader.getInstance().displayImage(file.getUrl(), imgView, imageOptions);
                    break;
                //录音
                case 3:
                    // A value of 12 is shown as 12 followed by a double-quote mark.
                    mHelper.getView(TextView.class, R.id.recordDuration).setText(file.getDate()+"\"");
                    break;
                default:
                    break;
            }
        }

        //用户头像
        String headtemp = TextUtil.isEmpty(strUserHead) ? item.getUser_head() : strUserHead;
        // An empty strUserHead, as in home mode, falls back to the item's own avatar, and the name
        // below follows the same rule.
        ImageLoader.getInstance().displayImage(headtemp,
                mHelper.getView(RoundImageView.class, R.id.userHead), imageOptions);
        //用户名称
        String name = TextUtil.isEmpty(strUserName) ? item.getUser_name() : strUserName;
        mHelper.getView(TextView.class, R.id.userName).setText(name);

        //帖子发送时间
        mHelper.getView(TextView.class, R.id.time).
                setText(DateUtils.getSimpleDistanceTime(mContext, item.getDate()));
        //回复条数
        mHelper.getView(TextView.class, R.id.reply).setText(item.getComment_count() +
                " " + mContext.getString(R.string.reply));


        // Analytics events are logged only when the host is HomeActivity, but the jump to the user
        // space happens in either case.
        if (mode == MODE_HOME) {
            View.OnClickListener onHeadListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mContext instanceof HomeActivity) {
                        MobclickAgent.onEvent(mContext, "community", "头像");
                        MobclickAgent.onEvent(mContext, "community", "进入空间");
                    }

                    JumpUtil.goUserSpace(mContext, item.getUser_id());
                }
            };

            mHelper.getView(R.id.userHead).setOnClickListener(onHeadListener);
            mHelper.getView(R.id.userName).setOnClickListener(onHeadListener);
        }

        currentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mContext instanceof HomeActivity) {
                    MobclickAgent.onEvent(mContext, "community", "查看帖子");
                }

                // The post author id goes under postuserid and the post id under postid.
                Intent i = new Intent(mContext, PostDetailActivity.class);
                i.putExtra("postuserid", item.getUser_id());
                i.putExtra("postid", item.getTopic_id());
                mContext.startActivity(i);
            }
        });

        return currentView;
    }

    /**
     * Skips an empty url; otherwise it appends an 80 by 80 dp centre-cropped thumbnail with an 8
     * dp left gap unless it is the first.
     */
    private void addImg(LinearLayout container, String url, boolean isFirst) {
        if (TextUtil.isEmpty(url)) {
            return;
        }

        ImageView img = new ImageView(mContext);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                DimenUtil.dip2px(mContext, 80), DimenUtil.dip2px(mContext, 80));
        //非首个图片与前一个图片的间距
        lp.leftMargin = isFirst? 0: DimenUtil.dip2px(mContext, 8);

        ImageLoader.getInstance().displayImage(url, img, imageOptions);
        container.addView(img, lp);
    }
}
