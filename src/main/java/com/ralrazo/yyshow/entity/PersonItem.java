/*
 * Read-only person record except for relation, whose setter lets callers update it in place; its
 * int values are not interpreted here.
 */
package com.ralrazo.yyshow.entity;

public class PersonItem {
	private String user_id;
	private String user_name;
	private String user_head;
	private int relation;
	
	
	public String getUser_name() {
		return user_name;
	}
	public String getUser_id() {
		return user_id;
	}
	public String getUser_head() {
		return user_head;
	}
	public int getRelation() {
		return relation;
	}
	public void setRelation(int relation) {
		this.relation=relation;
	}
	
	

}
