/*
 * Holds another user's id, nickname, avatar and follow state. It has getters but no setters, so
 * nothing here assigns or checks the fields.
 */
package com.ralrazo.yyshow.entity;

public class SocialCooper {
	private String user_id;//用户id
	private String user_name;//用户昵称
	private String user_head;//用户头像
	private int right;//是否是关注用户，0没关注，1是已关注

	public String getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getUser_head() {
		return user_head;
	}

	public int getRight() {
		return right;
	}
}
