package com.ralrazo.yyshow.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

/** 素材搜索历史，一个关键词一行 */
@DatabaseTable(tableName = "SearchSourceHistory")
public class SearchSourceHistory {
    @DatabaseField(id = true)
    private String id = UUID.randomUUID().toString();
    @DatabaseField
    private String str;
    @DatabaseField
    private long time;

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
