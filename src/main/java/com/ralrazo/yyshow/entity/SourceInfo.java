/*
 * A serializable holder for one source's list data: ids, title, gender, image URL, and video time
 * and use count kept as strings. Each field has only a plain getter and setter, so nothing here
 * parses or checks values. A caller that needs numbers must convert video_time and use_count
 * itself.
 */
package com.ralrazo.yyshow.entity;

import java.io.Serializable;

public class SourceInfo implements Serializable{
    private String source_id;
    private String source_user_id;
    /**
     * This is held as text and returned exactly as set; its format is not checked.
     */
    private String video_time;
    private String title;
    private int gender;
    private String use_count;
    private String img_url;

    public String getSource_id() {
        return source_id;
    }

    public void setSource_id(String source_id) {
        this.source_id = source_id;
    }

    public String getSource_user_id() {
        return source_user_id;
    }

    public void setSource_user_id(String source_user_id) {
        this.source_user_id = source_user_id;
    }

    public String getVideo_time() {
        return video_time;
    }

    public void setVideo_time(String video_time) {
        this.video_time = video_time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getUse_count() {
        return use_count;
    }

    public void setUse_count(String use_count) {
        this.use_count = use_count;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}
