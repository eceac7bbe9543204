/*
 * Read-only comment record with an optional reply part that names the user and the text it
 * answers.
 */
package com.ralrazo.yyshow.entity;

public class CommentItem {
	/**
	 * The ids default to the string "0", and user_name and reply_content default to empty, so
	 * unset values read as these rather than null. user_head, content, date and reply_user_name
	 * have no default and may be null.
	 */
	private String comment_id="0"; //评论id
	private String user_id="0";
	private String user_name="";
	private String user_head;
	private String content;
	private String date;
	private String reply_user_name;
	private String reply_user_id="0";
	private String reply_comment_id="0";
	private String reply_content="";
	
	//getters
	public String getComment_id() {
		return comment_id;
	}
	public String getUser_id() {
		return user_id;
	}
	public String getUser_name() {
		return user_name;
	}
	public String getUser_head() {
		return user_head;
	}
	public String getContent() {
		return content;
	}
	public String getDate() {
		return date;
	}
	public String getReply_user_name() {
		return reply_user_name;
	}
	public String getReply_content() {
		return reply_content;
	}
	
}
