/*
 * Topic post with its author, text, counts and a list of attached files. checkFiles scans that
 * list to set three flags by file type. The isHas getters read false until checkFiles has run.
 */
package com.ralrazo.yyshow.entity;

import java.util.List;

public class CommunityItem {
	private String user_id;
	private String user_name;
	private String user_head;
	private String topic_id;
	private String title;
	private String content;
	private int comment_count;
	private int is_top;
	private String date;
	private List<File_list> file_list;
	/**
	 * These flags are derived from file_list, not filled with it; only checkFiles changes them.
	 */
	private boolean hasImg=false;
	private boolean hasRecord=false;
	private boolean hasFilm=false;
	
	public String getUser_id() {
		return user_id;
	}
	public String getUser_name() {
		return user_name;
	}
	public String getUser_head() {
		return user_head;
	}
	public String getTopic_id() {
		return topic_id;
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
	public int getIs_top() {
		return is_top;
	}
	public String getDate() {
		return date;
	}
	public List<File_list> getFile_list() {
		return file_list;
	}
	
	/**
	 * It only ever sets flags to true and never resets them, and a null or empty list leaves all
	 * three false. Example: files of types 1 and 3 set hasImg and hasRecord; any type other than
	 * 1, 2 or 3 is ignored.
	 */
	public void checkFiles(){
		if(file_list!=null&&file_list.size()>0){
			for(File_list file:file_list){
				if(file.getType()==1){
					hasImg=true;
				}else if(file.getType()==2){
					//电影
					hasFilm=true;
				}else if(file.getType()==3){
					//配音
					hasRecord=true;
				}
			}
		}
	}
	public boolean isHasImg() {
		return hasImg;
	}
	public boolean isHasRecord() {
		return hasRecord;
	}
	public boolean isHasFilm() {
		return hasFilm;
	}
	/**
	 * Non-static inner class, so each instance is tied to an enclosing CommunityItem.
	 */
	public  class File_list{
		private int type;
		private String url;
		private String date;
		
		public int getType() {
			return type;
		}
		public String getUrl() {
			return url;
		}
		public String getDate() {
			return date;
		}
		
	}

}
