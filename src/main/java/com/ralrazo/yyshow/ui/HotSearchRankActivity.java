/*
 * Shows a list of hot search keywords that SwipePintinterestBar loads from one of two endpoints,
 * chosen by the fromWhere extra. Tapping a keyword returns it to the caller under keywords.
 * Pressing back returns the whole loaded list under newdata instead, and the toolbar arrow
 * finishes without setting a result.
 */
package com.ralrazo.yyshow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.adapter.HotSearchRankAdapter;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.entity.FansListItem;
import com.ralrazo.yyshow.view.SwipePintinterestBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotSearchRankActivity extends BaseActivity {
	private SwipePintinterestBar<FansListItem> swipeList;
	private Map<String, String> httpMap;
	private Toolbar toolbar;
	private HotSearchRankAdapter adapter;
	private static int STATE_NORMAL = 0;
	private String fromWhere;
	private ArrayList<String> datas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotsearch_rank);
		setToolBar();
		// initView uses fromWhere to pick the endpoint, so it must be read before initView runs.
		fromWhere = getIntent().getStringExtra("fromWhere");
		initView();
	}

	private void initView() {
		swipeList = (SwipePintinterestBar) findViewById(R.id.swipeList);
		adapter = new HotSearchRankAdapter(this);
		swipeList.getStaggeredGridView().setPadding(0, 0, 0, 0);
		swipeList.getStaggeredGridView().setGridPadding(0, 0, 0, 0);
		swipeList.setChildItemMargin(0);
		// Each response is parsed as a plain list of keyword strings.
		swipeList.setGsonType(new TypeToken<List<String>>() {
		}.getType());
		httpMap = new HashMap<>();
		// The request sends limit 50 with paging off, and the load-more count is 51, one above
		// that limit.
		httpMap.put("limit", "50");
		swipeList.setNeedPage(false);
		swipeList.setCanLoadMoreCount(51);
		// Only these two caller names start loading; any other value leaves the list empty.
		if (fromWhere.equals("SearchSourceActivity")) {
			swipeList.initView(HttpConfig.GET_HOTKEYS_SOURCE, httpMap,
					STATE_NORMAL, adapter);
		} else if (fromWhere.equals("SearchActivity")) {
			swipeList.initView(HttpConfig.GET_HOTKEYS, httpMap,
					STATE_NORMAL, adapter);
		}
		swipeList.getStaggeredGridView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// position indexes the adapter's mList directly; the chosen keyword is
						// returned and the screen closes.
						String item = ((HotSearchRankAdapter) adapter).mList
								.get(position);
						Intent intent = new Intent();
						intent.putExtra("keywords", item);
						setResult(RESULT_OK, intent);
						finish();
					}
				});
	}

	private void setToolBar() {

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(" 实时热搜榜");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.all_arrow_left_white);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		setData();
	}

	private void setData() {
		// An empty list leaves datas null, so no result is set and the caller receives
		// RESULT_CANCELED.
		if (!adapter.mList.isEmpty()) datas = new ArrayList<>(adapter.mList);
		if (datas != null) {
			Intent intent = new Intent();
			intent.putStringArrayListExtra("newdata", datas);
			setResult(RESULT_OK, intent);
		}

		finish();
	}
}
