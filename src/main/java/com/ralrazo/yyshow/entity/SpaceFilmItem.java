/*
 * A read-only holder for one film entry: id, title, like count, duration, cover image, status,
 * privacy, scale and co-author. It exposes getters only and checks no value, so an unexpected
 * status or privacy code passes through unchanged.
 */
package com.ralrazo.yyshow.entity;

public class SpaceFilmItem {
    private String film_id;
    private String title;
    private int good_count;//点赞次数
    private String video_time;
    private String img_url;
    private int status;//作品状态，0：处理中 1：已发布 2: 未成功
    private int privacy;//0公开， 1私人作品
    private String video_scale;//h/w ：判断是 0全屏还是1适屏
    private String coo_user_name;//合作者名字
    private String coo_user_id;//合作者id

    public String getFilm_id() {
        return film_id;
    }

    public String getTitle() {
        return title;
    }

    public int getGood_count() {
        return good_count;
    }

    public String getVideo_time() {
        return video_time;
    }

    public String getImg_url() {
        return img_url;
    }

    public int getStatus() {
        return status;
    }

    public int getPrivacy() {
        return privacy;
    }

    public String getVideo_scale() {
        return video_scale;
    }

    public String getCoo_user_name() {
        return coo_user_name;
    }

    public String getCoo_user_id() {
        return coo_user_id;
    }
}
