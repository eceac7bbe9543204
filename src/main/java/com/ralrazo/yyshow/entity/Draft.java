/*
 * ORMLite-mapped row of the Draft table. Every annotated field becomes a column, and timestamp is
 * the primary key. The class holds user and source ids, a download url, file paths, role and title
 * metadata. It has only plain getters and setters and no logic.
 */
package com.ralrazo.yyshow.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * ORMLite builds rows through a no-argument constructor; none is declared, so Java's default one
 * serves. The class is Serializable with no explicit serialVersionUID, so the JVM computes one
 * from the class shape, and adding or removing fields makes earlier serialized copies unreadable.
 */
@DatabaseTable(tableName = "Draft")
public class Draft implements Serializable{
    /**
     * Each plain DatabaseField uses the Java field name as its column name, so renaming a field
     * changes the column and stops existing rows from being read into it.
     */
    @DatabaseField
    private String userid;
    @DatabaseField
    private String coo_uname;
    @DatabaseField
    private String imgurl;
    @DatabaseField
    private String role;
    @DatabaseField
    private String audio_id;
    @DatabaseField
    private String srt_id;
    /**
     * Stored under the column videoUrl, not video_url, because the column takes the field name.
     */
    @DatabaseField
    private String videoUrl;//这个字段就是video_url,下载的地址
    @DatabaseField
    private String video_scale;

    public String getVideo_scale() {
        return video_scale;
    }

    public void setVideo_scale(String video_scale) {
        this.video_scale = video_scale;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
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

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getUserPath() {
        return userPath;
    }

    public void setUserPath(String userPath) {
        this.userPath = userPath;
    }

    public String getSourceUserId() {
        return sourceUserId;
    }

    public void setSourceUserId(String sourceUserId) {
        this.sourceUserId = sourceUserId;
    }

    /**
     * Fields declared between accessors are still columns; where they sit in the class does not
     * affect the mapping.
     */
    @DatabaseField
    private String userPath;
    @DatabaseField
    private String sourceUserId;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    @DatabaseField
    private String videoPath;
    @DatabaseField
    private String bgmPath;
    @DatabaseField
    private String srtPath;

    public String getBgmPath() {
        return bgmPath;
    }

    public void setBgmPath(String bgmPath) {
        this.bgmPath = bgmPath;
    }

    public String getSrtPath() {
        return srtPath;
    }

    public void setSrtPath(String srtPath) {
        this.srtPath = srtPath;
    }
    @DatabaseField
    private String coo_uid;
    /**
     * id = true makes timestamp the row key, so it must be unique per draft. Saving another draft
     * with the same value targets the existing row. An unset timestamp is 0.
     */
    @DatabaseField(id = true)
    private long timestamp;
    @DatabaseField
    private String coo_id;
    /**
     * int column that reads 0 when never set.
     */
    @DatabaseField
    private int coo_type;
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @DatabaseField
    private String sourceId;

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourcetitle() {
        return sourcetitle;
    }

    public void setSourcetitle(String sourcetitle) {
        this.sourcetitle = sourcetitle;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @DatabaseField
    private String sourcetitle;

    /**
     * version, date and sourcetitle are stored as free strings; no format is checked here.
     */
    @DatabaseField
    private String version;
    @DatabaseField
    private String date;
    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getCoo_uname() {
        return coo_uname;
    }

    public void setCoo_uname(String coo_uname) {
        this.coo_uname = coo_uname;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCoo_uid() {
        return coo_uid;
    }

    public void setCoo_uid(String coo_uid) {
        this.coo_uid = coo_uid;
    }

    public String getCoo_id() {
        return coo_id;
    }

    public void setCoo_id(String coo_id) {
        this.coo_id = coo_id;
    }

    public int getCoo_type() {
        return coo_type;
    }

    public void setCoo_type(int coo_type) {
        this.coo_type = coo_type;
    }
}
