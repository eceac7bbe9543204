/*
 * Adds only the work's film_good count to the FilmCommonItem fields.
 */
package com.ralrazo.yyshow.entity;

/** 素材预览页下方的配音作品 */
public class FilmItem extends FilmCommonItem {
    private int film_good;

    public int getFilm_good() {
        return film_good;
    }
}
