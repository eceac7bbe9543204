/*
 * Serializable menu entry. The constructor sets the two icon ints and the name, and leaves isCheck
 * false.
 */
package com.ralrazo.yyshow.entity;

import java.io.Serializable;

public class MenuItem  implements Serializable{
	public int menuicon;
	public String name;
	public int righticon;
	public boolean isCheck;
	public MenuItem(int menucion,String name,int righticon){
		this.menuicon=menucion;
		this.name=name;
		this.righticon=righticon;
	}
}
