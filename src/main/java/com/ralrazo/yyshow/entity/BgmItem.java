/*
 * Audio entry with read-only listing fields and mutable download state that callers update while
 * the file is being fetched.
 */
package com.ralrazo.yyshow.entity;

public class BgmItem {
	/**
	 * These listing fields have no setters and no code here assigns them, so their values can only
	 * arrive by reflection.
	 */
	private String  audio_id;
	private String user_name;
	private int use_count;
	private String title;
	private String url;
	/**
	 * Starts at -1 and keeps that value until setDownloadProgress is first called.
	 */
	private float downloadProgress=(float) -1.0;
	private boolean isDownLoading=false;
	
	//getters
	public String getAudio_id() {
		return audio_id;
	}
	public String getUser_name() {
		return user_name;
	}
	public int getUse_count() {
		return use_count;
	}
	public String getTitle() {
		return title;
	}
	public String getUrl() {
		return url;
	}
	
	//download progress
	public float getDownloadProgress() {
		return downloadProgress;
	}
	public void setDownloadProgress(float downloadProgress) {
		this.downloadProgress = downloadProgress;
	}
	public boolean isDownLoading() {
		return isDownLoading;
	}
	public void setIsDownLoading(boolean isDownLoading) {
		this.isDownLoading=isDownLoading;
	}
}
