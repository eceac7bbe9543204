/*
 * Read-only status code and message pair with no setters.
 */
package com.ralrazo.yyshow.entity;

public class CommonResult {
	private int code;
	private String msg;
	
	//getters
	public int getCode() {
		return code;
	}
	public String getMsg() {
		return msg;
	}
}
