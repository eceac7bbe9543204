/*
 * Read-only preview of one source: the uploader, how often it was used, its time, title and video
 * address with a scale string, plus the FilmItem works made from it in film_users. Only getters
 * exist, so the fields are filled by reflection.
 */
package com.ralrazo.yyshow.entity;

import java.util.List;

/** 素材预览：素材信息、上传者与用它配音的作品 */
public class FilmUser {
    private String user_head;
    private String user_name;
    private int use_count;
    private String time;
    private String title;
    private String video_url;
    private String video_scale;
    private List<FilmItem> film_users;

    public String getUser_head() {
        return user_head;
    }

    public String getUser_name() {
        return user_name;
    }

    public int getUse_count() {
        return use_count;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getVideo_scale() {
        return video_scale;
    }

    public List<FilmItem> getFilm_users() {
        return film_users;
    }
}
