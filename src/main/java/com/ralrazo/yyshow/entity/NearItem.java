/*
 * Adds only distance to the shared FilmCommonItem fields.
 */
package com.ralrazo.yyshow.entity;

/** 首页“附近”列表的作品；distance 为距离(米) */
public class NearItem extends FilmCommonItem {
    private int distance;

    public int getDistance() {
        return distance;
    }
}
