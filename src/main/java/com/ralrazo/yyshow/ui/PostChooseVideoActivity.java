/*
 * Lets the user pick one film from "my films", "my likes" or keyword search results, all shown in
 * a single swipe list. Each source keeps its own ListInfo and lazily built FilmAdapter. initHttp
 * swaps these into the list and refills the shared request map before each load. The load-more
 * listener pages "my films" by the smallest film id already shown; the other sources use the
 * list's own paging. Picking an item fetches its detail and opens the preview with request code
 * 1037. An accepted preview returns the film id, owner id and title to this screen's caller, then
 * finishes.
 */
package com.ralrazo.yyshow.ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.ralrazo.yyshow.DialectShowApplication;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.adapter.FilmAdapter;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.entity.FilmCommonItem;
import com.ralrazo.yyshow.entity.FilmDetail;
import com.ralrazo.yyshow.entity.ListInfo;
import com.ralrazo.yyshow.util.HttpClient;
import com.ralrazo.yyshow.util.TextUtil;
import com.ralrazo.yyshow.view.ClearEditText;
import com.ralrazo.yyshow.view.SearchBar;
import com.ralrazo.yyshow.view.SwipePintinterestBar;
import com.ralrazo.yyshow.view.TitleBar;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择视频
 */
public class PostChooseVideoActivity extends BaseActivity {

	private TitleBar titleBar;// 标题栏

	private SearchBar searchBar;// 搜索框
	private SwipePintinterestBar<FilmCommonItem> swipeList;// 电影列表
	
	private TextView myFilm;			// 我的电影 tab.
	private TextView myLike;			// 我的喜欢 tab.
	private TextView btnSearch;			// 搜索按钮
	
	private View tabContainer;			// tab容器
	private View indicator;				// tab指示条
	
	private ListInfo myFilmInfo;		// 我的电影列表信息
	private ListInfo myLikeInfo;		// 我的喜欢列表信息
	private ListInfo resultInfo;		// 搜索结果列表信息

	private FilmAdapter myFilmAdapter;	// 我的电影适配器
	private FilmAdapter myLikeAdapter;	// 我的喜欢适配器
	private FilmAdapter resultAdapter;	// 搜索结果适配器

	/**
	 * Cleared and refilled by initHttp for the active source, so it only ever holds that source's
	 * parameters.
	 */
	private Map<String, String> httpMap;// 请求参数
	private String userId;
	/**
	 * Paging cursor for "my films". Both cursor fields are reset to "0" on every tab selection and
	 * on pull-to-refresh.
	 */
	private String minFilmId;
	/**
	 * Cursor sent on the previous load-more; an unchanged minimum means the last page added
	 * nothing older.
	 */
	private String preMinFilmId;
	
	private final int TAB_MYFILM        = 0;// tab类型：我的电影
	private final int TAB_MYLIKE        = 1;// tab类型：我的喜欢
	private final int TAB_SEARCHRESULT  = 2;// tab类型：搜索结果
	/**
	 * Starts at -1 so the first click on either tab passes its "already selected" check.
	 */
	private int curTab = -1;// 当前显示的是哪个表

	/**
	 * Reused buffer for the indicator's on-screen bounds in selectTab.
	 */
	private Rect r;
	/**
	 * Set by a successful detail request and read again in onActivityResult once the preview is
	 * accepted.
	 */
	private FilmDetail filmDetail;// 选择视频对象
	private String filmId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.post_choose_video);

		findViewById();
		initView();
		setListener();

		// Clicking the "my films" tab programmatically 500 ms after creation runs its full
		// handler, which loads the first list.
		new Handler().postDelayed(new Runnable() {// 延迟选中我的电影tab
					@Override
					public void run() {
							myFilm.performClick();
					}
				}, 500);
	}

	private void findViewById() {
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		swipeList = (SwipePintinterestBar<FilmCommonItem>) findViewById(R.id.swipeList);

		myFilm = (TextView) findViewById(R.id.myFilm);
		myLike = (TextView) findViewById(R.id.myLike);
		
		tabContainer = findViewById(R.id.tabContainer);
		indicator = findViewById(R.id.indicator);
		// The indicator spans half the screen, the width of one of the two tabs.
		indicator.getLayoutParams().width = mScreenWidth / 2;
		
		searchBar = (SearchBar) findViewById(R.id.searchBar);
		btnSearch = searchBar.getBtnSearch();
	}

	private void initView() {
		titleBar.setTitle(getString(R.string.choose_video));
		httpMap = new HashMap<String, String>();
		
		if (mDialectShowApplication.user != null) {
			// With no logged-in user, userId stays null and is sent as a null "spaceUserId".
			userId = mDialectShowApplication.user.getUser_id();
		}
		
		//设置gson解析类型
		swipeList.setGsonType(new TypeToken<List<FilmCommonItem>>() {}.getType());
		r = new Rect();
		
		//初始化ListInfo
		myFilmInfo = new ListInfo();
		myLikeInfo = new ListInfo();
		resultInfo = new ListInfo();
	}

	private void setListener() {
		
		// 点击我的电影
		myFilm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Re-clicking the tab already shown does nothing.
				if (curTab != TAB_MYFILM) {
					curTab = TAB_MYFILM;
					selectTab();
					
					initHttp();

					// The first visit builds the list with initView; once the tab's ListInfo
					// records a successful fetch, resetView is used with the same arguments.
					if (!myFilmInfo.hasSuccessGetData) {
						swipeList.initView(
								HttpConfig.GET_MYFILMS, 
								httpMap,
								R.string.no_myfilm, 
								myFilmAdapter);
					} else {
						swipeList.resetView(
								HttpConfig.GET_MYFILMS, 
								httpMap,
								R.string.no_myfilm, 
								myFilmAdapter);
					}
				}
			}
		});
		
		// 点击我的喜欢
		myLike.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (curTab != TAB_MYLIKE) {
					curTab = TAB_MYLIKE;
					selectTab();
					
					initHttp();

					if (!myLikeInfo.hasSuccessGetData) {
						swipeList.initView(
								HttpConfig.GET_MYLIKE, 
								httpMap,
								R.string.no_like, 
								myLikeAdapter);
					} else {
						swipeList.resetView(
								HttpConfig.GET_MYLIKE, 
								httpMap,
								R.string.no_like, 
								myLikeAdapter);
					}
				}
			}
		});
		
		// 搜索电影
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whitespace-only input counts as empty and only shows a toast.
				if (TextUtil.isEmpty(searchBar.getEditContent().trim())) {
					Toast.makeText(PostChooseVideoActivity.this, R.string.search_content_cannot_empty, Toast.LENGTH_LONG).show();
				} else {
					// The tabs stay hidden while results are shown, until the clear listener
					// restores them.
					tabContainer.setVisibility(View.GONE);
					indicator.setVisibility(View.GONE);
					closeSoftKeyBoard();
					
					// There is no "already selected" check here, so every search re-runs initHttp
					// and initView.
					curTab = TAB_SEARCHRESULT;
					selectTab();
					
					initHttp();
					
					swipeList.initView(
							HttpConfig.GET_SEARCH_FILMS, 
							httpMap,
							R.string.no_search_video, 
							resultAdapter);
				}
			}
		});
		
		// 加载更多监听
		swipeList.setOnLoadingMoreDataListener(new SwipePintinterestBar.OnLoadingMoreDataListener() {
			
			@Override
			public boolean onLoadingMore(Map<String, String> httpMap,ListInfo info,boolean isOnRefreshing) {

				boolean isLoadingMore = true;// 是否还需要加载更多数据， 默认为true
				
				// Only the "my films" tab pages by film id; the other tabs rely on the flag the list
				// keeps in ListInfo.
				if (curTab != TAB_MYFILM) {
					isLoadingMore = info.canLoadMore;
				} else {
					if (isOnRefreshing) {
						preMinFilmId = minFilmId = "0";
						httpMap.put("filmId", minFilmId);
						return isLoadingMore;
					}
						
					minFilmId = getMinFilmId();
					// For example, if ids 120, 95 and 103 are shown after the first page
					// (preMinFilmId "0"), the minimum is "95" and loading continues with
					// filmId=95. If the next call still finds "95", it equals preMinFilmId, so
					// canLoadMore becomes false.
					isLoadingMore = !(minFilmId.equals("0") || minFilmId.equals(preMinFilmId));
					info.canLoadMore = isLoadingMore;
					httpMap.put("filmId", minFilmId);
					preMinFilmId = minFilmId;
				}

				return isLoadingMore;
			}
		});
		
		// clearEditText 清空listener
		searchBar.getClearEditText().setOnClearListener(new ClearEditText.OnClearListener() {
			@Override
			public void onClear() {
				tabContainer.setVisibility(View.VISIBLE);
				indicator.setVisibility(View.VISIBLE);
				
				// The search branch of selectTab leaves tab colors unchanged, so the color still
				// shows which tab was last active. curTab is still TAB_SEARCHRESULT, so
				// performClick reloads that tab.
				if (myFilm.getCurrentTextColor() == getResources().getColor(R.color.tab_select_text_color)) {
					myFilm.performClick();
				} else {
					myLike.performClick();
				}
			}
		});
	}

	/**
	 * 初始化http参数
	 */
	private void initHttp() {
		httpMap.clear();
		
		if (curTab == TAB_MYFILM) {
			// Adapters are created once and reused, so each tab keeps its items across switches.
			if (myFilmAdapter == null) {
				myFilmAdapter = new FilmAdapter(PostChooseVideoActivity.this,false,mScreenWidth);
				// This reads fields of the application's user directly, so the "my films" path
				// needs a logged-in user.
				myFilmAdapter.setParam(mDialectShowApplication.user.getUser_head(), mDialectShowApplication.user.getUser_name());
			}
			preMinFilmId = minFilmId = "0";
			
			httpMap.put("spaceUserId", userId);
			httpMap.put("filmId", minFilmId);
			httpMap.put("type"  , "0");
			httpMap.put("status", "1");
			
			//设置覆盖默认加载更多
			swipeList.setNeedPage(false);
			swipeList.setListInfo(myFilmInfo);
		} else if (curTab == TAB_MYLIKE) {
			if (myLikeAdapter == null) {
				myLikeAdapter = new FilmAdapter(PostChooseVideoActivity.this,false,mScreenWidth);
			}
			preMinFilmId = minFilmId = "0";
			
			httpMap.put("spaceUserId", userId);
			//设置覆盖默认加载更多
			swipeList.setNeedPage(true);
			swipeList.setListInfo(myLikeInfo);
		} else {
			if (resultAdapter == null) {
				resultAdapter = new FilmAdapter(PostChooseVideoActivity.this,false,mScreenWidth);
			}
			preMinFilmId = minFilmId = "0";
			
			// The single-argument URLEncoder.encode uses the platform default charset.
			httpMap.put("keywords", URLEncoder.encode(searchBar.getEditContent().trim()));
			//设置覆盖默认加载更多
			swipeList.setNeedPage(true);
			
			//清空查询结果适配器中的数据
			resultAdapter.mList.clear();
			//设置查询结果ListInfo
			swipeList.setListInfo(resultInfo);
		}
	}

	/**
	 * 执行tab选中动画
	 */
	private void selectTab() {
		if (curTab == TAB_MYFILM) { 
			
			myFilm.setTextColor(getResources().getColor(R.color.tab_select_text_color));
			myLike.setTextColor(getResources().getColor(R.color.tab_unselect_text_color));
			
			// A left edge beyond 100 px is taken to mean the indicator sits under the right tab,
			// so it slides to x=0 over 300 ms.
			indicator.getGlobalVisibleRect(r);
			if (r.left > 100) {
				ObjectAnimator animator = ObjectAnimator.ofFloat(indicator, "x", 0);
				animator.setDuration(300);
				animator.start();
			}
			
		} else if (curTab == TAB_MYLIKE) {
			
			myFilm.setTextColor(getResources().getColor(R.color.tab_unselect_text_color));
			myLike.setTextColor(getResources().getColor(R.color.tab_select_text_color));
			
			indicator.getGlobalVisibleRect(r);
			// This mirrors the branch above, sliding to half the screen width; the search source
			// has no branch and leaves tabs and indicator alone.
			if (r.left < 100) {
				ObjectAnimator animator = ObjectAnimator.ofFloat(indicator, "x", mScreenWidth / 2);
				animator.setDuration(300);
				animator.start();
			}
			
		} 
	}
	
	//根据选中的对象进行http请求
	public void getFilmDetai(final FilmCommonItem item) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("filmId", item.getFilm_id());
		// Falls back to the current user's id when the item carries no owner id.
		params.put("filmUserId", TextUtil.isEmpty(item.getUser_id())?userId:item.getUser_id());
		// Kept for onActivityResult, which returns this id rather than one from the detail
		// response.
		filmId = item.getFilm_id();
		
		HttpClient.get(this, HttpConfig.GET_FILM_DETAIL, params, new JsonHttpResponseHandler(){
		      @Override
		      public void onSuccess(int statusCode, Header[] headers, JSONObject response)
		      {
		    	  String msg;
				try {
					// A missing "msg", "code" or "data" throws JSONException, which is only
					// printed, so nothing opens and no toast appears.
					msg = response.getString("msg");
					int code = response.getInt("code");
					
					if(code == 0){
						filmDetail = new Gson().fromJson(response.getJSONObject("data").toString(), FilmDetail.class);
						
						if(filmDetail != null){
							Intent intent = new Intent(PostChooseVideoActivity.this,PostChoosePreviewActivity.class);
							Bundle mBundle = new Bundle();
							mBundle.putString("filmUrl", filmDetail.getFilm_url());
							mBundle.putString("videoScale", filmDetail.getVideo_scale());
							// Video time and cover image come from the list item; url and scale
							// come from the fetched detail.
							mBundle.putString("videoTime", item.getVideo_time());
							mBundle.putString("videoImgUrl", item.getImg_url());
							
							intent.putExtras(mBundle);
							// Request code 1037 is the one onActivityResult checks.
							PostChooseVideoActivity.this.startActivityForResult(intent, 1037);
						}
					}else{
						Toast.makeText(PostChooseVideoActivity.this, msg, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
		      }
		});
	}
	
	/**
	 * 得到电影列表中最小的电影id
	 * @return
	 */
	private String getMinFilmId() {
		// Called for the "my films" tab; it needs at least one item and numeric ids for
		// Long.parseLong.
		String minFilmId = ((FilmAdapter)myFilmAdapter).mList.get(0).getFilm_id();
		// Ids are compared numerically, so "9" beats "10", though the original string is returned.
		// Index 0 just compares the first id with itself.
		for ( int i = 0;i < ((FilmAdapter)myFilmAdapter).mList.size() ;i++) {
			String filmId = ((FilmAdapter)myFilmAdapter).mList.get(i).getFilm_id();
			if (Long.parseLong(filmId) < Long.parseLong(minFilmId)) {
				minFilmId = filmId;
			}
		}
		return minFilmId;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only an accepted preview finishes this screen; a cancelled preview leaves the list open
		// for another choice.
		if (requestCode == 1037) {
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent();
				if (data.getStringExtra("isSelected").equals("true")) {
					intent.putExtra("filmid", filmId);
					// The owner id and title come from the fetched detail, not from the list item.
					intent.putExtra("filmuserid", filmDetail.getUser_id());
					intent.putExtra("filmtitle", filmDetail.getTitle());
					setResult(RESULT_OK, intent);
					PostChooseVideoActivity.this.finish();
				}
			}
		}
	}
	
	/**
	 * 关闭软键盘
	 */
	private void closeSoftKeyBoard() {
		//获取InputMethodManager
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		//关闭InputMethodManager
		imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
	}
}
