/*
 * Top of a serializable province, city and area hierarchy: each Province lists City entries, and
 * each City lists Area entries.
 */
package com.ralrazo.yyshow.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Province implements Serializable{

	private static final long serialVersionUID = 50814779292473041L;
	public String code;
	public String name;
	public ArrayList<City> city;
}
