package com.ralrazo.yyshow.entity;

/** 素材搜索历史 */
public class SearchSourceHistory {
    private String str;

    public String getStr() {
        return str;
    }
}
