/*
 * Notice with getters for the message list; count is the only writable field, so a row's number
 * can be changed in place without reloading.
 */
package com.ralrazo.yyshow.entity;

/** 消息列表的一行：Notice 加上 getter；date 形如 "yyyy-MM-dd HH:mm" */
public class MessageItem extends Notice {

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }
}
