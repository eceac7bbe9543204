/*
 * Shows one category of received messages as a single-column, pull-to-refresh list. The "type"
 * extra chooses both the toolbar title and the "type" query parameter sent to the server.
 * MineLists holds the toolbar and list setup that the other message pages share, and initView then
 * receives the endpoint, query map, empty-list text and adapter.
 */
package com.ralrazo.yyshow.ui;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.adapter.CompositeAdapter;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.entity.CompositeItem;
import com.ralrazo.yyshow.view.SwipePintinterestBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 我收到的某一类消息(type 1 喜欢、2 评论、3 分享、4 回帖) */
public class CompositeActivity extends BaseActivity {
    /**
     * Indexed by type minus one: type 1 gives " 喜欢" and type 4 gives " 回帖". A type outside 1..4
     * throws ArrayIndexOutOfBoundsException when the title is looked up.
     */
    private static final String[] TITLES = {" 喜欢", " 评论", " 分享", " 回帖"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_list);
        int type = getIntent().getIntExtra("type", 1);
        SwipePintinterestBar<CompositeItem> swipeList = MineLists.init(this, TITLES[type - 1]);
        // The anonymous TypeToken subclass keeps the generic element type List<CompositeItem> at
        // runtime, so Gson can parse the server's list into the right item class.
        swipeList.setGsonType(new TypeToken<List<CompositeItem>>() {
        }.getType());
        Map<String, String> httpMap = new HashMap<String, String>();
        httpMap.put("type", "" + type);
        swipeList.initView(HttpConfig.GET_MYMESSAGELIST, httpMap, R.string.mine_no_message, new CompositeAdapter(this, type));
    }

    /** 消息类列表页共用：标题栏(返回即关闭)和单列列表 */
    static class MineLists {
        static <T> SwipePintinterestBar<T> init(BaseActivity activity, String title) {
            // Needs setContentView to have run first, because both the toolbar and R.id.swipeList
            // are looked up in the activity's layout. The cast is unchecked, so T is whatever the
            // caller declares.
            activity.initToolbar(title);
            SwipePintinterestBar<T> swipeList = (SwipePintinterestBar<T>) activity.findViewById(R.id.swipeList);
            swipeList.getStaggeredGridView().setColumnCount(1);
            swipeList.getStaggeredGridView().setGridPadding(0, 0, 0, 0);
            swipeList.setChildItemMargin(0);
            return swipeList;
        }
    }
}
