/*
 * Shows a screen whose layout holds a swipe list view, then sets that view up to load the
 * community list from a configured URL and show it through the community adapter.
 */
package com.ralrazo.yyshow.ui;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.adapter.CommunityAdapter;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.entity.CommunityItem;
import com.ralrazo.yyshow.entity.TestItem;
import com.ralrazo.yyshow.view.SwipePintinterestBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestActivity extends Activity {

	private SwipePintinterestBar<TestItem>  swipeList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
		swipeList = (SwipePintinterestBar<TestItem>)findViewById(R.id.swipeList);
		// The request parameter map is empty, so the list request sends no extra fields.
		Map<String , String> map = new HashMap<String, String>();
		swipeList.setGsonType(new TypeToken<List<CommunityItem>>(){}.getType());
		// The third argument, 0, is passed to initView as it is.
		swipeList.initView(HttpConfig.GET_COMMUNITY_LIST, map, 0, new CommunityAdapter(this));
	}
}
