package com.ralrazo.yyshow.entity;

/** 首页“最新”列表的作品 */
public class NewItem extends FilmCommonItem {
}
