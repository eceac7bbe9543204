/*
 * Serializable code and name pair, listed in a City's area field.
 */
package com.ralrazo.yyshow.entity;

import java.io.Serializable;

public class Area  implements Serializable{

	private static final long serialVersionUID = 3029445484096224564L;
	public String code;
	public String name;
}
