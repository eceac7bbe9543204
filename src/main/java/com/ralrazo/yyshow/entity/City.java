/*
 * Serializable city with a code, a name, coordinates kept as unparsed strings, and its list of
 * Area entries.
 */
package com.ralrazo.yyshow.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class City implements Serializable{

	private static final long serialVersionUID = -1488494211322230794L;
	public String code;
	public String name;
	public String latitude;
	public String longitude;
	public ArrayList<Area> area;
	
}
