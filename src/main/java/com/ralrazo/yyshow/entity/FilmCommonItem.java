/*
 * Read-only summary of one film: author, id, title, image url, good count, and video time and
 * scale kept as strings. It has no setters, so values can only arrive by reflection.
 */
package com.ralrazo.yyshow.entity;

public class FilmCommonItem {
	private String user_id;
	private String user_name;
	private String user_head;
	private String film_id;
	private String title;
	private String img_url;
	private int good_count;
	private String video_time;
	/**
	 * Unparsed string; callers must convert it themselves before using it as a number.
	 */
	private String video_scale;
	
	public String getUser_id() {
		return user_id;
	}
	public String getUser_name() {
		return user_name;
	}
	public String getUser_head() {
		return user_head;
	}
	public String getFilm_id() {
		return film_id;
	}
	public String getTitle() {
		return title;
	}
	public String getImg_url() {
		return img_url;
	}
	public int getGood_count() {
		return good_count;
	}
	public String getVideo_time() {
		return video_time;
	}
	public String getVideo_scale() {
		return video_scale;
	}

	
}
