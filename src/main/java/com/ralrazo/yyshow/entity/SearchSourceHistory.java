package com.ralrazo.yyshow.entity;

import com.j256.ormlite.table.DatabaseTable;

/** 素材搜索历史，一个关键词一行 */
@DatabaseTable(tableName = "SearchSourceHistory")
public class SearchSourceHistory extends SearchHistory {
}
