/*
 * Mutable subtitle cue filled through setters; times are int milliseconds, so a cue at
 * 00:01:02,500 is 62500, and an int reaches at most about 24.8 days.
 */
package com.ralrazo.yyshow.entity;

/** 一条字幕：起止时间(ms)、角色与台词 */
public class SRTEntity {
    private int starttime;
    private int endtime;
    private String role;
    private String content;

    public int getStarttime() {
        return starttime;
    }

    public void setStarttime(int starttime) {
        this.starttime = starttime;
    }

    public int getEndtime() {
        return endtime;
    }

    public void setEndtime(int endtime) {
        this.endtime = endtime;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
