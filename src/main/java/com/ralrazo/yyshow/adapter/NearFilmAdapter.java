/*
 * Binds NearItem entries to rows of the near_film_common layout. Each row gets a cover sized from
 * half the usable screen width at 16:9, the uploader's avatar and name, an optional clip time, a
 * formatted distance and the title. Both image loads go through the shared ImageLoader singleton,
 * using option sets built once in the constructor. Tapping a row opens the video detail through
 * JumpUtil with the Config.HOME_NEAR source.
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
import com.ralrazo.yyshow.entity.NearItem;
import com.ralrazo.yyshow.util.Config;
import com.ralrazo.yyshow.util.DimenUtil;
import com.ralrazo.yyshow.util.ImageOpiton;
import com.ralrazo.yyshow.util.JumpUtil;
import com.ralrazo.yyshow.util.TextUtil;
import com.ralrazo.yyshow.view.RoundImageView;

public class NearFilmAdapter extends MyBaseAdapter<NearItem> {

    /**
     * Handed to every title's setSingleLine: true keeps titles on one line, false lets them wrap.
     */
    private boolean isSingleLine;
    private final DisplayImageOptions imageOptions_film;
    private final DisplayImageOptions imageOptions_head;
    private int imgHeight;
    private int imgWidth;


    public NearFilmAdapter(Context context, boolean isSingleLine, int screenWidth) {
        super(context);
        this.isSingleLine = isSingleLine;
        // Two cards share a row, so each gets half of what is left after 18dp is removed. For
        // example, a 1080px screen where 18dp is 54px gives (1080-54)/2 = 513px.
        this.imgWidth = (screenWidth - DimenUtil.dip2px(mContext, 18)) / 2;
        imageOptions_film = ImageOpiton.getMovie_172();
        imageOptions_head = ImageOpiton.getUserHead_26();
    }

    /**
     * Splits a "width:height" string and scales imgWidth by it, so "4:3" with width 513 gives 384.
     * An empty string, or one with no colon, falls back to 16:9, and a non-numeric part makes
     * Integer.parseInt throw.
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
                && convertView.findViewById(R.id.distance) != null) {
            holder = (ViewHolderHelper) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.near_film_common, null);
            holder = new ViewHolderHelper(convertView);
            convertView.setTag(holder);
        }

        final NearItem item = getItem(position);

        ImageView filmBg = holder.getView(ImageView.class, R.id.filmBg);
        ViewGroup.LayoutParams layoutParams = filmBg.getLayoutParams();
        // The scale passed is empty, so every cover gets the 16:9 height, for example 513*9/16 =
        // 288 with integer division.
        layoutParams.height = getImgHeight("");

        String headurl = item.getUser_head();
        ImageLoader.getInstance().displayImage(headurl, holder.getView(RoundImageView.class, R.id.userHead), imageOptions_head);

        ImageLoader.getInstance().displayImage(item.getImg_url(), filmBg, imageOptions_film);

        // The visibility is set on every bind, so a recycled row that hid the badge shows it again
        // when the new item has a time.
        holder.getView(TextView.class, R.id.filmTime).setVisibility(TextUtil.isEmpty(item.getVideo_time()) ? View.GONE : View.VISIBLE);
        holder.getView(TextView.class, R.id.filmTime).setText(item.getVideo_time());

        String name = item.getUser_name();
        holder.getView(TextView.class, R.id.userName).setText(name);

        String strDistance;
        // The distance shows as metres below 1000, as kilometres with one decimal below 10000, and
        // as whole kilometres, truncated, above that. So 850 gives "850m", 2500 gives "2.5km" and
        // 12800 gives "12km". String.format uses the default locale, so the decimal mark can be a
        // comma.
        if (item.getDistance() < 1000) {
            strDistance = item.getDistance() + "m";
        } else if (item.getDistance() < 10000) {
            double temp = item.getDistance() / 1000.0;
            strDistance = String.format("%.1f", temp) + "km";
        } else {
            int temp = (int) (item.getDistance() / (long) 1000);
            strDistance = temp + "km";
        }
        holder.getView(TextView.class, R.id.distance).setText(strDistance);

        TextView title = holder.getView(TextView.class, R.id.title);
        title.setSingleLine(isSingleLine);
        title.setText(item.getTitle());

        // Set again on each bind so a recycled row opens the item it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String fuid = item.getUser_id();
                JumpUtil.goVideoDetail(mContext, item.getFilm_id(), fuid, Config.HOME_NEAR);
            }
        });

        return convertView;
    }
}
