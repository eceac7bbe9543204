/*
 * Serializable bundle of paths, role and coo_ parameters. Three constructors fill different
 * subsets and leave the rest at defaults: empty strings for the paths, rec_role and coo_uname, "0"
 * for the coo_ ids, 0 for coo_type and -1 for ccode. Passing null to any constructor replaces the
 * default, so getters can return null.
 */
package com.ralrazo.yyshow.entity;

import java.io.Serializable;

public class DubbingExtraPara implements Serializable{
	private String videoPath="";//视频路径
	private String srtPath="";//字幕路径
	private String audioPath="";//配音地址
	private String userPath="";//用户视频路径
	private String rec_role="";//录制某一个人的角色

	public String getRec_role() {
		return rec_role;
	}
	public void setRec_role(String rec_role) {
		this.rec_role = rec_role;
	}
	//以下为邀请配音的相关参数
	private String coo_uname="";//邀请者用户名
	private int coo_type=0;
	private String coo_id="0";
	private String coo_uid="0";//邀请者的id
	/**
	 * Stays -1 unless the ten-argument constructor or setCcode supplies a value.
	 */
	private int ccode=-1;
	/**
	 * No default, so it is null unless set. It is separate from rec_role, which only the
	 * six-argument constructor and setRec_role fill.
	 */
	private String role;

	public String getCoo_uname() {
		return coo_uname;
	}
	public void setCoo_uname(String coo_uname) {
		this.coo_uname = coo_uname;
	}
	public int getCoo_type() {
		return coo_type;
	}
	public void setCoo_type(int coo_type) {
		this.coo_type = coo_type;
	}
	public String getCoo_id() {
		return coo_id;
	}
	public void setCoo_id(String coo_id) {
		this.coo_id = coo_id;
	}
	/**
	 * Fills the coo_ fields, rec_role and audioPath only. videoPath, srtPath and userPath stay
	 * empty, ccode stays -1 and role stays null.
	 */
	public DubbingExtraPara(int coo_type,String coo_uname,String coo_uid, String coo_id,String rec_role,String audioPath) {
		this.coo_type=coo_type;
		this.coo_uname=coo_uname;
		this.coo_uid=coo_uid;
		this.coo_id=coo_id;
		this.rec_role=rec_role;
		this.audioPath=audioPath;
	}
	
	public DubbingExtraPara(){}
	/**
	 * Fills every field except rec_role, which stays empty.
	 */
	public DubbingExtraPara(String videoPath,String srtPath,String audioPath,String userPath,int ccode,String role,String coo_id,String coo_uid,int coo_type,String coo_uname){
		this.videoPath=videoPath;
		this.srtPath=srtPath;
		this.audioPath=audioPath;
		this.userPath=userPath;
		this.ccode=ccode;
		this.role=role;
		this.coo_id=coo_id;
		this.coo_uid=coo_uid;
		this.coo_type=coo_type;
		this.coo_uname=coo_uname;
		
	}
	
	/**
	 * Sets only the four paths and coo_type. The coo_ ids keep "0", coo_uname stays empty, ccode
	 * stays -1 and role stays null.
	 */
	public DubbingExtraPara(String videoPath,String srtPath,String audioPath,String userPath,int coo_type){
		this.videoPath=videoPath;
		this.srtPath=srtPath;
		this.audioPath=audioPath;
		this.userPath=userPath;
		this.coo_type=coo_type;
		
	}
	
	public String getCoo_uid() {
		return coo_uid;
	}
	public void setCoo_uid(String coo_uid) {
		this.coo_uid = coo_uid;
	}
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}
	public int getCcode() {
		return ccode;
	}
	public void setCcode(int ccode) {
		this.ccode = ccode;
	}
	public String getVideoPath() {
		return videoPath;
	}
	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}
	public String getSrtPath() {
		return srtPath;
	}
	public void setSrtPath(String srtPath) {
		this.srtPath = srtPath;
	}
	public String getAudioPath() {
		return audioPath;
	}
	public void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}
	public String getUserPath() {
		return userPath;
	}
	public void setUserPath(String userPath) {
		this.userPath = userPath;
	}
}
