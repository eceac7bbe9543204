/*
 * Serializable settings holder pairing an int setting with a list of MsgPushItem entries; both can
 * be read and replaced through setters.
 */
package com.ralrazo.yyshow.entity;

import java.io.Serializable;
import java.util.List;

public class CooperSettingItem implements Serializable{
	
	private int coopera_right;//邀请设置
	private List<MsgPushItem> push; //消息通知列表
	
	
	public int getCoopera_right() {
		return coopera_right;
	}
	public void setCoopera_right(int coopera_right) {
		this.coopera_right = coopera_right;
	}
	
	public List<MsgPushItem> getPush() {
		return push;
	}
	public void setPush(List<MsgPushItem> push) {
		this.push = push;
	}
	
}
