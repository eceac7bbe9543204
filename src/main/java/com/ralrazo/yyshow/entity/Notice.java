/*
 * Serializable notice with public content, count, type and date fields and no logic.
 */
package com.ralrazo.yyshow.entity;

import java.io.Serializable;

public class Notice implements Serializable{

	private static final long serialVersionUID = -6415229517259656452L;
	public String content;
	public int count;
	public int type;
	public String date;
}
