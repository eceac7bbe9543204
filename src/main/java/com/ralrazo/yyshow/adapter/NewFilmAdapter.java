/*
 * Binds NewItem entries to rows of the film_common layout, with the same half-width 16:9 cover
 * sizing as the near list. When an item lacks a user, the row falls back to adapter-wide values:
 * the head URL and name come from setParam, and the user id comes from setFilmUserId. Like counts
 * are shortened into 万 and 亿 units. Tapping a row opens the video detail with the Config.HOME_NEW
 * source.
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
import com.ralrazo.yyshow.entity.NewItem;
import com.ralrazo.yyshow.util.Config;
import com.ralrazo.yyshow.util.DimenUtil;
import com.ralrazo.yyshow.util.ImageOpiton;
import com.ralrazo.yyshow.util.JumpUtil;
import com.ralrazo.yyshow.util.TextUtil;
import com.ralrazo.yyshow.view.RoundImageView;

public class NewFilmAdapter extends MyBaseAdapter<NewItem> {

    private boolean isSingleLine;
    private final DisplayImageOptions imageOptions_film;
    private final DisplayImageOptions imageOptions_head;
    private int imgHeight;
    private int imgWidth;
    /**
     * 条目缺少用户信息时使用的默认值
     */
    private String filmUserId;
    private String userHeadUrl;
    private String userName;

    public NewFilmAdapter(Context context, boolean isSingleLine, int screenWidth) {
        super(context);
        this.isSingleLine = isSingleLine;
        // Half of the screen width minus 18dp, because each row holds two cards.
        this.imgWidth = (screenWidth - DimenUtil.dip2px(mContext, 18)) / 2;
        imageOptions_film = ImageOpiton.getMovie_172();
        imageOptions_head = ImageOpiton.getUserHead_26();

    }

    public void setFilmUserId(String filmUserId) {
        this.filmUserId = filmUserId;
    }

    /**
     * Sets the fallback head URL and name. getView reads them on each bind, so rows already on
     * screen keep the old values until they are rebound.
     */
    public void setParam(String headurl, String username){
        userHeadUrl = headurl;
        userName = username;
    }

    /**
     * Scales imgWidth by a "width:height" string, so "1:1" with width 513 gives 513. An empty
     * string, or one with no colon, gives 16:9.
     */
    private int getImgHeight(String video_scale) {
        int imgHeight;
        if (!TextUtil.isEmpty(video_scale)) {
            String[] s = video_scale.split(":");
            if (s.length > 1) {
                imgHeight = imgWidth * Integer.parseInt(s[1]) / Integer.parseInt(s[0]);
            } else {
                imgHeight = imgWidth * 9 / 16;
            }
        } else {
            imgHeight = imgWidth * 9 / 16;
        }
        return imgHeight;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //convertView不含本布局（如header）时重新inflate
        final ViewHolderHelper holder;
        if (convertView != null
                && convertView.findViewById(R.id.film_common_container) != null) {
            holder = (ViewHolderHelper) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.film_common, null);
            holder = new ViewHolderHelper(convertView);
            convertView.setTag(holder);
        }

        final NewItem item = getItem(position);

        ImageView filmBg = holder.getView(ImageView.class, R.id.filmBg);
        ViewGroup.LayoutParams layoutParams = filmBg.getLayoutParams();
        // An empty scale is passed, so the cover always takes the 16:9 height.
        layoutParams.height = getImgHeight("");

        String headurl;
        // An empty head URL on the item switches to the adapter's fallback, which is null until
        // setParam is called.
        if (TextUtil.isEmpty(item.getUser_head())) {
            headurl = userHeadUrl;
        } else {
            headurl = item.getUser_head();
        }
        ImageLoader.getInstance().displayImage(headurl, holder.getView(RoundImageView.class, R.id.userHead), imageOptions_head);

        ImageLoader.getInstance().displayImage(item.getImg_url(), filmBg, imageOptions_film);

        holder.getView(TextView.class, R.id.filmTime).setVisibility(TextUtil.isEmpty(item.getVideo_time()) ? View.GONE : View.VISIBLE);
        holder.getView(TextView.class, R.id.filmTime).setText(item.getVideo_time());

        String name;
        if (TextUtil.isEmpty(item.getUser_name())) {
            name = userName;
        } else {
            name = item.getUser_name();
        }
        holder.getView(TextView.class, R.id.userName).setText(name);

        String strGoodCount;
        // Counts below 10000 show as they are. Larger counts keep one decimal by integer division
        // before dividing as a float, which truncates rather than rounds. So 12345 gives 12/10f =
        // "1.2万", 10000 gives "1.0万", and 123456789 gives "1.2亿".
        if (item.getGood_count() < 10000) {
            strGoodCount = "" + item.getGood_count();
        } else if (item.getGood_count() < 100000000) {
            int temp = item.getGood_count() / 1000;
            strGoodCount = temp / (float) 10 + "万";
        } else {
            int temp = item.getGood_count() / 10000000;
            strGoodCount = temp / (float) 10 + "亿";
        }
        holder.getView(TextView.class, R.id.like).setText(strGoodCount);

        TextView title = holder.getView(TextView.class, R.id.title);
        title.setSingleLine(isSingleLine);
        title.setText(item.getTitle());

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // filmUserId is read when the row is tapped, not when it is bound, so a later
                // setFilmUserId call affects rows already shown.
                String fuid = TextUtil.isEmpty(item.getUser_id()) ? filmUserId : item.getUser_id();
                JumpUtil.goVideoDetail(mContext, item.getFilm_id(), fuid, Config.HOME_NEW);
            }
        });

        return convertView;
    }
}
