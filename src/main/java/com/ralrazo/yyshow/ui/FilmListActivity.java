/*
 * Shows a paged film list for a source chosen by the caller. onCreate first reads the "sourceId"
 * and "title" extras, because setToolBar uses the title and initView puts the source id into the
 * request parameters. Loading and display are handed to the SwipePintinterestBar, which is given
 * the list URL, the parameters, the Gson element type and an adapter.
 */
package com.ralrazo.yyshow.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.adapter.FilmListAdapter;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.entity.FilmListItem;
import com.ralrazo.yyshow.view.SwipePintinterestBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilmListActivity extends BaseActivity {

    private Toolbar toolbar;

    //无需传参
    private Map<String,String> httpMap;
    private SwipePintinterestBar<FilmListItem> swipeList;

    //接受参数
    private String sourceId;//源头id
    private String title;//标题

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filmlist);
        initData();
        setToolBar();
        initView();
    }

    /**
     * 初始化传递参数
     */
    private void initData(){
        sourceId=getIntent().getStringExtra("sourceId");
        title=getIntent().getStringExtra("title");
    }

    /**
     * 设置ToolBar
     */
    private void setToolBar(){
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        // String concatenation turns a missing title into " null".
        toolbar.setTitle(" "+title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.all_arrow_left_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView(){
        swipeList=(SwipePintinterestBar<FilmListItem>)findViewById(R.id.swipeList);
        // The anonymous TypeToken subclass keeps the generic List<FilmListItem> type, which
        // erasure would otherwise lose, so Gson can build typed items.
        swipeList.setGsonType(new TypeToken<List<FilmListItem>>() {
        }.getType());
        httpMap=new HashMap<>();
        httpMap.put("sourceId",sourceId);
        // The request sends only sourceId. The adapter receives the screen width held by the base
        // activity.
        swipeList.initView(HttpConfig.GET_FILMLIST, httpMap, 0,new FilmListAdapter(this,false,mScreenWidth));
    }

}
