/*
 * An ORMLite-mapped row in table SourceDetailInfo caches one source's details: ids, video,
 * subtitle and audio ids and URLs, title, image, gender, video scale and audio count. Every field
 * is a plain column with a getter and setter. sourceId is the primary key, so saving another
 * object with the same sourceId targets the same row. The class is also Serializable, so the whole
 * record can be written with Java serialization.
 */
package com.ralrazo.yyshow.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 缓存实体
 */
@DatabaseTable(tableName = "SourceDetailInfo")
public class SourceDetailInfo implements Serializable {

    /**
     * With id = true, sourceId is the primary key that ORMLite uses for lookups, updates and
     * deletes by id, so it must be set before saving.
     */
    @DatabaseField(id = true)
    private String sourceId;

    @DatabaseField
    private String sourceUserId;

    @DatabaseField
    private String video_url;

    @DatabaseField
    private String srt_id;

    @DatabaseField
    private String audio_id;

    @DatabaseField
    private String srt_url;

    @DatabaseField
    private String audio_url;

    @DatabaseField
    private String title;

    @DatabaseField
    private String img_url;

    @DatabaseField
    private int gender;


    /**
     * This starts as "" rather than null, so a new object has a non-null scale until the setter
     * changes it.
     */
    @DatabaseField
    private String video_scale = "";

    /**
     * This is 0 on a new object and changes only through setAudio_count; neither constructor sets
     * it.
     */
    @DatabaseField
    private int audio_count;


    /**
     * ORMLite needs this no-argument constructor to build objects when it reads rows.
     */
    public SourceDetailInfo() {
    }

    /**
     * This constructor fills ten fields; video_scale keeps "" and audio_count keeps 0 unless set
     * later.
     */
    public SourceDetailInfo(String sourceId, String sourceUserId,
                            String video_url, String srt_id, String audio_id, String srt_url, String audio_url, String title, String img_url, int gender) {
        super();
        this.sourceId = sourceId;
        this.sourceUserId = sourceUserId;
        this.video_url = video_url;
        this.srt_id = srt_id;
        this.audio_id = audio_id;
        this.srt_url = srt_url;
        this.audio_url = audio_url;
        this.title = title;
        this.img_url = img_url;
        this.gender = gender;
        this.video_scale = video_scale;
    }


    public int getAudio_count() {
        return audio_count;
    }

    public void setAudio_count(int audio_count) {
        this.audio_count = audio_count;
    }

    public String getVideo_scale() {
        return video_scale;
    }

    public void setVideo_scale(String video_scale) {
        this.video_scale = video_scale;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getSrt_id() {
        return srt_id;
    }

    public void setSrt_id(String srt_id) {
        this.srt_id = srt_id;
    }

    public String getAudio_id() {
        return audio_id;
    }

    public void setAudio_id(String audio_id) {
        this.audio_id = audio_id;
    }


    public String getSrt_url() {
        return srt_url;
    }

    public void setSrt_url(String srt_url) {
        this.srt_url = srt_url;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }


    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }


    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceUserId() {
        return sourceUserId;
    }

    public void setSourceUserId(String sourceUserId) {
        this.sourceUserId = sourceUserId;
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
}
