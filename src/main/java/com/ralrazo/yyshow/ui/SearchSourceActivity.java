/*
 * Runs the source search screen, which switches between a panel of recent searches and hot words
 * (container) and a paged result list (swipeList). Every way of searching ends in onChooseHistory:
 * the search button, the Enter key, a history row, a hot word, or a keyword returned by the hot
 * search rank screen under request 1024. onChooseHistory stores the word in the local history
 * table through save2DB, hides the panel and loads results. Tapping the edit box calls showHistory
 * to bring the panel back. Result rows start dubbing or a video preview through the adapter
 * callbacks.
 */
package com.ralrazo.yyshow.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.stmt.SelectArg;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.ralrazo.yyshow.DialectShowApplication;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.adapter.HotSearchAdapter;
import com.ralrazo.yyshow.adapter.SearchSourceHistoryAdapter;
import com.ralrazo.yyshow.adapter.SearchSourceListAdapter;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.config.StartFrom;
import com.ralrazo.yyshow.entity.SearchSourceHistory;
import com.ralrazo.yyshow.entity.SourceList;
import com.ralrazo.yyshow.orm.DatabaseHelper;
import com.ralrazo.yyshow.util.Config;
import com.ralrazo.yyshow.util.DialogUtil;
import com.ralrazo.yyshow.util.HttpClient;
import com.ralrazo.yyshow.util.TextUtil;
import com.ralrazo.yyshow.view.SearchBar;
import com.ralrazo.yyshow.view.SwipePintinterestBar;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 素材搜索：搜索历史（最近10条）、素材热词（更多进入热搜榜，请求1024返回keywords）与搜索结果。
 */
public class SearchSourceActivity extends BaseActivity implements SearchSourceHistoryAdapter.OnChooseHistoryListener,
        SearchSourceListAdapter.OnEventLisener, HotSearchAdapter.OnHotItemClickListener {
    private SearchBar searchBar;
    private View container;
    private ListView searchHistory;
    private ListView hotSearch;
    private SwipePintinterestBar<SourceList> swipeList;
    private SearchSourceListAdapter adapter;
    private DatabaseHelper databaseHelper;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, SearchSourceActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_source);
        databaseHelper = DatabaseHelper.getHelper(this);
        searchBar = (SearchBar) findViewById(R.id.searchBar);
        searchBar.setHintText(getString(R.string.search_source_hint));
        container = findViewById(R.id.container);
        searchHistory = (ListView) findViewById(R.id.search_history);
        hotSearch = (ListView) findViewById(R.id.hotSearchListView);
        swipeList = (SwipePintinterestBar<SourceList>) findViewById(R.id.swipeList);
        // The anonymous TypeToken subclass keeps List<SourceList> available at runtime, so
        // swipeList can parse each response page into SourceList items.
        swipeList.setGsonType(new TypeToken<List<SourceList>>() {
        }.getType());
        swipeList.setChildItemMargin(0);
        adapter = new SearchSourceListAdapter(this, true, this);
        // This header is the first row of the hot list; the keyword picked on the rank screen
        // comes back through onActivityResult with request code 1024.
        View hotHeader = getLayoutInflater().inflate(R.layout.hotsearch_header, null);
        hotHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(SearchSourceActivity.this, HotSearchRankActivity.class)
                        .putExtra("fromWhere", "SearchSourceActivity"), 1024);
            }
        });
        // The header is attached now, while the adapter is set only later, when the hot words
        // response arrives.
        hotSearch.addHeaderView(hotHeader);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchBar.getBtnSearch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChooseHistory(searchBar.getEditContent().trim());
            }
        });
        searchBar.getClearEditText().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP searches, so one Enter press runs one search rather than one for
                // key down and one for key up; returning false leaves normal key handling in
                // place.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    onChooseHistory(searchBar.getEditContent().trim());
                }
                return false;
            }
        });
        searchBar.getClearEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the box reloads history from the database, so words saved by earlier
                // searches show up.
                showHistory();
            }
        });
        showHistory();
        getHotWords();
    }

    private void showHistory() {
        // Takes the ten newest rows, ordered by time descending. On a SQL error the empty list
        // stays and an empty history adapter is shown.
        List<SearchSourceHistory> list = new ArrayList<>();
        try {
            list = databaseHelper.getDao(SearchSourceHistory.class).queryBuilder().offset(0).limit(10).orderBy("time", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        searchHistory.setAdapter(new SearchSourceHistoryAdapter(this, list, this));
        container.setVisibility(View.VISIBLE);
        swipeList.setVisibility(View.GONE);
    }

    /** 热词：两个一行，最后一格是“更多热点”，所以词数取奇数 */
    private void getHotWords() {
        // The limit of 5 asks for five words. If four come back, the last is dropped and "更多热点" is
        // added, giving four cells in two rows; five stay five and become six. When none come
        // back, the hint and the hot list keep their previous state.
        Map<String, String> map = new HashMap<>();
        map.put("limit", "5");
        HttpClient.get(this, HttpConfig.GET_HOTKEYS_SOURCE, map, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                JSONArray data = response.optJSONArray("data");
                List<String> words = new ArrayList<>();
                // A missing "data" array leaves the word list empty.
                for (int i = 0; data != null && i < data.length(); i++) {
                    words.add(data.optString(i));
                }
                if (words.size() % 2 == 0 && words.size() > 0) {
                    words.remove(words.size() - 1);
                }
                if (words.size() > 0) {
                    searchBar.setHintText("大家都在搜:" + words.get(0));
                    words.add("更多热点");
                    hotSearch.setAdapter(new HotSearchAdapter(SearchSourceActivity.this, words,
                            SearchSourceActivity.this, "SearchSourceActivity"));
                }
            }
        });
    }

    @Override
    public void onItemClick(String keyWord) {
        onChooseHistory(keyWord);
    }

    @Override
    public void onChooseHistory(String word) {
        // Blank input ends here, before the keyboard is closed or anything is saved.
        if (TextUtil.isEmpty(word)) {
            return;
        }
        DialogUtil.closeSoftKeyBoard(this, searchBar);
        // The chosen word is written into the box with the cursor at its end, so history and hot
        // word picks look like typed searches.
        searchBar.getClearEditText().setText(word);
        searchBar.getClearEditText().setSelection(word.length());
        // The word is saved before results load, so a search with a failed or empty result still
        // appears in history.
        save2DB(word);
        container.setVisibility(View.GONE);
        swipeList.setVisibility(View.VISIBLE);
        Map<String, String> map = new HashMap<>();
        map.put("keywords", word);
        // The same adapter is handed to swipeList on every search; the keywords map is the only
        // request parameter that changes.
        swipeList.initView(HttpConfig.SEARCH_SOURCE_V3, map, R.string.no_search_source, adapter);
    }

    /** 一个关键词只留一行，再次搜索只更新时间 */
    private void save2DB(String word) {
        // SelectArg binds the word as a query parameter. A found row keeps its id, so
        // createOrUpdate only updates its time; otherwise a new row is inserted. Database errors
        // are printed and the search goes on.
        try {
            SearchSourceHistory history = databaseHelper.getDao(SearchSourceHistory.class).queryBuilder().where()
                    .eq("str", new SelectArg(word)).queryForFirst();
            if (history == null) {
                history = new SearchSourceHistory();
                history.setStr(word);
            }
            // The time in milliseconds is what showHistory sorts on to pick the ten newest words.
            history.setTime(System.currentTimeMillis());
            databaseHelper.getDao(SearchSourceHistory.class).createOrUpdate(history);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with data from the 1024 request starts a search; the keywords extra
        // then goes through the same empty check in onChooseHistory.
        if (requestCode == 1024 && resultCode == RESULT_OK && data != null) {
            onChooseHistory(data.getStringExtra("keywords"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void startDubbing(String sourceId, String userId) {
        Intent intent = new Intent(this, CushionActivity.class);
        intent.putExtra("sourceId", sourceId);
        intent.putExtra("sourceUserId", userId);
        intent.putExtra("source_type", Config.SOURCE_SEARCH);
        // UploadAcitivty.onUploaded reads this global start point after publishing, so a dubbing
        // started here returns to SourceListActivity.
        DialectShowApplication.startfrom = StartFrom.START_FROM_SOURCELIST;
        startActivity(intent);
    }

    @Override
    public void toVideoPerview(String sourceId, String userId) {
        Intent intent = new Intent(this, VideoPreviewActivity.class);
        intent.putExtra("sourceId", sourceId);
        intent.putExtra("sourceUserId", userId);
        startActivity(intent);
    }
}
