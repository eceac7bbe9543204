/*
 * Notice with getters for date and content, plus its own user_name field.
 */
package com.ralrazo.yyshow.entity;

/** 系统通知 */
public class SystemMsgItem extends Notice {
    private String user_name;

    public String getDate() {
        return date;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getContent() {
        return content;
    }
}
