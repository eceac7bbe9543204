/*
 * Serializable flat record with public, directly set fields: an object id and type, its counts,
 * display strings, and the posting user's id and fields.
 */
package com.ralrazo.yyshow.entity;

import java.io.Serializable;

public class Attention implements Serializable{
	private static final long serialVersionUID = 6470298312411305193L;
	public String object_id;
	public int object_type,catalog,comment_count,share_count,play_count,good_count;
	public String title,image_url,user_name,videoTime,from,date,user_head;
	public int user_id,user_count;

}
