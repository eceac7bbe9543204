/*
 * SourceInfo plus list data read through getters; down is the only writable field, so the list can
 * mark a row as downloaded without reloading.
 */
package com.ralrazo.yyshow.entity;

/**
 * 素材列表的一行：SourceInfo 加上上传者、列表 id(数字串)、审核状态；down 表示已下载到本地。
 */
public class SourceList extends SourceInfo {
    private String id;
    private String user_id;
    private int status;
    private boolean down;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public int getStatus() {
        return status;
    }

    public boolean isDown() {
        return down;
    }

    public void setDown(boolean down) {
        this.down = down;
    }
}
