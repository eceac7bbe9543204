/*
 * Read-only record of one feed entry: the acting user, its date and content, and the object acted
 * on with its owner's id. Having no setters or constructor, it can only be filled by reflection,
 * such as a JSON mapper.
 */
package com.ralrazo.yyshow.entity;

public class CompositeItem {
    private String user_head;
    private String user_id;
    private String user_name;
    private String date;
    private String content;
    private String object_id;
    private String object_user_id;

    public String getUser_head() {
        return user_head;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getDate() {
        return date;
    }

    public String getContent() {
        return content;
    }

    public String getObject_id() {
        return object_id;
    }

    public String getObject_user_id() {
        return object_user_id;
    }
}
