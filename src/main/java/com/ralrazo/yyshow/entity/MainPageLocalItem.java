/*
 * Serializable film summary whose ids default to "0" and whose other strings default to empty, so
 * no field starts null; good_count starts at 0.
 */
package com.ralrazo.yyshow.entity;

import java.io.Serializable;

public class MainPageLocalItem implements Serializable{

	private static final long serialVersionUID = 129528149378180144L;
	public String user_id="0";
	public String user_name="";
	public String user_head="";
	public String film_id="0";
	public String title="";
	public String img_url="";
	public int good_count;
	public String video_time="";
	public String video_scale="";
	
}
