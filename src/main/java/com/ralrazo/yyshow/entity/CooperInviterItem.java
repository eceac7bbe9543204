/*
 * One invitation to dub together: the inviter, when and what was sent, a notice id, an int status
 * and the SourceInfo being dubbed. Only getters exist, so every field, the audio URL and role
 * included, is filled by reflection, for example when parsing JSON.
 */
package com.ralrazo.yyshow.entity;

/** 合作邀请 */
public class CooperInviterItem {
    private String user_head;
    private String user_name;
    private String user_id;
    private String date;
    private String content;
    private String notice_id;
    private int status;
    private SourceInfo source_info;
    /** 邀请者的录音、被邀请者要配的角色 */
    private String audio_url, rec_role;

    public String getUser_head() {
        return user_head;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getDate() {
        return date;
    }

    public String getContent() {
        return content;
    }

    public String getNotice_id() {
        return notice_id;
    }

    public int getStatus() {
        return status;
    }

    public SourceInfo getSource_info() {
        return source_info;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public String getRec_role() {
        return rec_role;
    }
}
