/*
 * One user in a fans or follow list; relation is the only field with a setter, so a screen can
 * change the shown follow state in place without reloading.
 */
package com.ralrazo.yyshow.entity;

/** 粉丝/关注列表中的用户；relation 为与当前用户的关注关系 */
public class FansListItem {
    private int user_id;
    private String user_name;
    private String user_head;
    private int relation;

    public int getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_head() {
        return user_head;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }
}
