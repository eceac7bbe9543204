/*
 * Lets the user pick a collaborator, either from the follow list loaded at start or from a keyword
 * search, then returns the chosen uid and name to the calling activity with RESULT_OK and
 * finishes. onCreate runs its setup steps in a fixed order: the views are looked up and the
 * adapters are built before setListener and initData use them. The two swipe lists share one spot
 * on screen, and showListview keeps exactly one of them visible. Row choices from either adapter
 * come back through the two OnEventListener callbacks, and both of them end in setResultBack.
 */
package com.ralrazo.yyshow.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.adapter.AddCooperAdapter;
import com.ralrazo.yyshow.adapter.SearchCooperAdapter;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.entity.SocialCooper;
import com.ralrazo.yyshow.util.TextUtil;
import com.ralrazo.yyshow.view.SearchBar;
import com.ralrazo.yyshow.view.SwipePintinterestBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加合作者
 */
public class AddCooperActivity extends BaseActivity implements AddCooperAdapter.OnEventListener,SearchCooperAdapter.OnEventListener {
	private final String TAG = getClass().getSimpleName();
	private Context mContext;
	private Toolbar toolbar;
	private SearchBar searchBar;
	private TextView btnSearch;
	private List<SocialCooper> followList, searchList;
	private AddCooperAdapter followAdapter;
	private SearchCooperAdapter searchAdapter;
	private LinearLayout bgView;
	/**
	 * Holds the last searched text; "" means no search is active, so a search is only skipped when
	 * the box repeats a live keyword.
	 */
	private String keyword = "";
	private SwipePintinterestBar followSwipBar,searchSwipBar;
	private String SEARCH_HINT = "搜索昵称或ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_cooper);
		mContext = this;

		setToolBar();
		findViewById();
		initView();
		setListener();
		initData();
	}

	/**
	 * Each adapter gets this activity as its listener, so a row tap calls onCooperChoosed or
	 * onSearchCooperChoosed.
	 */
	private void initView() {
		followList = new ArrayList<SocialCooper>();
		searchList = new ArrayList<SocialCooper>();
		followAdapter = new AddCooperAdapter(mContext, this);
		searchAdapter = new SearchCooperAdapter(mContext, this);

	}

	/** 选中搜索用户 */
	@Override
	public void onSearchCooperChoosed(String coo_uid, String coo_uname) {
		setResultBack(coo_uid, coo_uname);
	}

	private void initData() {
		// The follow list is requested with no extra parameters; R.string.no_follow is passed as
		// its empty-list text.
		followSwipBar.initView(HttpConfig.GET_FOLLOWSFORCOOPERA, new HashMap<String, String>(), R.string.no_follow, followAdapter);
	}

	private void findViewById() {
		searchBar = (SearchBar) findViewById(R.id.searchBar);
		searchBar.setHintText(SEARCH_HINT);
		searchSwipBar = (SwipePintinterestBar) findViewById(R.id.swipeList2);
		followSwipBar = (SwipePintinterestBar) findViewById(R.id.swipeList);
		followSwipBar.getStaggeredGridView().setPadding(0, 0, 0, 0);
		followSwipBar.getStaggeredGridView().setGridPadding(0, 0, 0, 0);
		followSwipBar.getStaggeredGridView().setChildItemMargin(0);
		// Both bars get the Gson type List<SocialCooper>, matching the entity type the adapters
		// use.
		followSwipBar.setGsonType(new TypeToken<List<SocialCooper>>() {
		}.getType());
		
		searchSwipBar.getStaggeredGridView().setPadding(0, 0, 0, 0);
		searchSwipBar.getStaggeredGridView().setGridPadding(0, 0, 0, 0);
		searchSwipBar.getStaggeredGridView().setChildItemMargin(0);
		searchSwipBar.setGsonType(new TypeToken<List<SocialCooper>>() {
		}.getType());

		bgView = (LinearLayout) findViewById(R.id.dialogBgView);
		btnSearch = searchBar.getBtnSearch();
	}

	private void setListener() {
		btnSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				hideSoftKeyBoard();
				// Returns early on an empty box or on the same text as the last search, e.g.
				// searching "abc" twice in a row sends no second request.
				if (TextUtil.isEmpty(searchBar.getEditContent()) || keyword.equals(searchBar.getEditContent())) {
					return;
				}
				keyword = searchBar.getEditContent();
				((SearchCooperAdapter)searchAdapter).mList.clear();
				getSearchList();
			}
		});
		searchBar.getClearEditText().addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int sta, int bef, int cou) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Emptying the search box switches back to the follow list, clears the search
				// rows and resets keyword, so searching the same text again runs a new search.
				if (TextUtil.isEmpty(s.toString())) {
					showListview(false);
					keyword = "";
					if(searchAdapter!= null){
						((SearchCooperAdapter)searchAdapter).mList.clear();
						searchAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	private void setToolBar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(getString(R.string.add_cooper));
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.all_arrow_left_white);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onCooperChoosed(String coo_uid, String coo_uname) {
		setResultBack(coo_uid, coo_uname);
	}

	/**
	 * The caller reads the extras "coo_uid" and "coo_uname" from the returned Intent; finish()
	 * follows setResult so the result is delivered.
	 */
	public void setResultBack(String coo_uid, String coo_uname) {
		Intent resultIntent = new Intent();
		resultIntent.putExtra("coo_uid", coo_uid);
		resultIntent.putExtra("coo_uname", coo_uname);
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	private void getSearchList() {
		showListview(true);
		Map<String, String> urlMap = new HashMap<String, String>();
		// The keyword is percent-encoded before it goes into the parameter map, e.g. a space
		// becomes "%20".
		urlMap.put("keywords", Uri.encode(keyword));
		searchSwipBar.initView(HttpConfig.SEARCH_FOLLOWSFORCOOPERA, urlMap, R.string.search_no_cooper_user, searchAdapter);
	}

	/**
	 * Passing true shows only the search list and passing false shows only the follow list.
	 */
	private void showListview(boolean isSearchList) {
		searchSwipBar.setVisibility(isSearchList ? View.VISIBLE : View.GONE);
		followSwipBar.setVisibility(!isSearchList ? View.VISIBLE : View.GONE);
	}

	private void hideSoftKeyBoard() {
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the search bar's window token, so the keyboard is closed no matter which field has
		// focus.
		imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
		searchBar.isOnTouched = false;
	}

}
