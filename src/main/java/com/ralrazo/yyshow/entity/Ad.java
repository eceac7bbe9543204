/*
 * A public-field holder with no logic; img_url, id and uid are all strings.
 */
package com.ralrazo.yyshow.entity;

/** 首页横幅广告：图片与它指向的作品(id)及作者(uid) */
public class Ad {
    public String img_url;
    public String id;
    public String uid;
}
