/*
 * Read-only post detail: the author's name and head, title, content, date and comment count. It
 * has no setters, so values can only arrive by reflection.
 */
package com.ralrazo.yyshow.entity;

public class PostDetail {
	private String content , date;
	private String user_name,user_head,title;
	private int comment_count;
	
	public String getUser_name() {
		return user_name;
	}
	public String getUser_head() {
		return user_head;
	}
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public int getComment_count() {
		return comment_count;
	}
	public String getDate() {
		return date;
	}
	
	
}
