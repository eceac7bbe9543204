/*
 * Adds nothing to FilmCommonItem and gives film lists a row type of their own.
 */
package com.ralrazo.yyshow.entity;

public class FilmListItem extends FilmCommonItem {
}
