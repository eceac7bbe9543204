/*
 * Exposes Attention's inherited fields through getters for the attention list and adds the public
 * video_time. Every getter returns the stored value unchanged except getUser_id, which turns
 * user_id into text.
 */
package com.ralrazo.yyshow.entity;

/**
 * 关注动态：Attention 的字段加上列表使用的 getter；视频时长的键是 video_time。
 */
public class MainPageAttentionItem extends Attention {
    public String video_time;

    public int getObject_type() {
        return object_type;
    }

    public String getObject_id() {
        return object_id;
    }

    /**
     * If user_id is numeric, 42 becomes "42"; String.valueOf never returns null.
     */
    public String getUser_id() {
        return String.valueOf(user_id);
    }

    public String getVideo_time() {
        return video_time;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getUser_head() {
        return user_head;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public int getPlay_count() {
        return play_count;
    }

    public int getGood_count() {
        return good_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public int getShare_count() {
        return share_count;
    }

    public int getUser_count() {
        return user_count;
    }

    public int getCatalog() {
        return catalog;
    }
}
