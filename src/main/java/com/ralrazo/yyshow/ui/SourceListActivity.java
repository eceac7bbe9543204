/*
 * Hosts a source list screen with two title tabs. Under the first title tab, hot and new sub-tabs
 * share one paging list, swipeList, and one request map, httpMap. The second title tab uses
 * swipeList1 when online, or a plain ListView filled from local SourceDetailInfo rows when
 * offline. curTab tracks the active list and titleTab tracks the styled title tab. Before
 * switching, updateListInfo saves the outgoing list's paging state so a revisited tab can resume
 * with resetView instead of reloading. Adapter callbacks launch CushionActivity or
 * VideoPreviewActivity with the source ids. onListProcess marks loaded items that already exist in
 * the local database.
 */
package com.ralrazo.yyshow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.adapter.SourceListAdapter;
import com.ralrazo.yyshow.adapter.SourceListNonetAdapter;
import com.ralrazo.yyshow.adapter.SourceListOfficeAdapter;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.config.Param;
import com.ralrazo.yyshow.config.StartFrom;
import com.ralrazo.yyshow.entity.ListInfo;
import com.ralrazo.yyshow.entity.SourceDetailInfo;
import com.ralrazo.yyshow.entity.SourceList;
import com.ralrazo.yyshow.orm.DatabaseHelper;
import com.ralrazo.yyshow.util.CommonUtils;
import com.ralrazo.yyshow.util.Config;
import com.ralrazo.yyshow.view.SwipePintinterestBar;
import com.umeng.analytics.MobclickAgent;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SourceListActivity extends BaseActivity implements SourceListAdapter.OnEventLisener,
		SourceListNonetAdapter.OnEventLisener, SourceListOfficeAdapter.OnEventLisener,
		SwipePintinterestBar.OnListProcessListener {
	private TextView tvBack;
	private TextView tvVideoDatabase;
	private TextView tvIsVideo;
	private ImageView imgSearch;
	private TextView tvHot;
	private TextView tvNew;
	private View lineHot;
	private View lineNew;
	/**
	 * Each list keeps its own ListInfo, which updateListInfo saves and initHttp or initIsHttp
	 * hands back to the list view.
	 */
	private ListInfo hotSourceInfo;
	private ListInfo newSourceInfo;
	private ListInfo isSourceInfo;
	/**
	 * One map is shared by every request and cleared whenever a list is set up, so parameters such
	 * as "t" do not carry over between lists.
	 */
	private Map<String, String> httpMap;
	private LinearLayout llNew;
	private LinearLayout llHot;
	private LinearLayout llVideoDatabase;
	private SourceListAdapter hotSourceAdapter, newSourceAdapter;
	private SwipePintinterestBar<SourceList> swipeList;
	private SwipePintinterestBar<SourceList> swipeList1;
	private SourceListNonetAdapter mSourceListNonetAdapter;
	private SourceListOfficeAdapter isSourceAdapter;
	private List<SourceDetailInfo> sourceDetailInfos;
	private ListView listView;
	private DatabaseHelper databaseHelper;
	/**
	 * The two title-tab constants are also stored in curTab, and TAB_SOURCELIBRARY and
	 * TAB_ISSOURCE are the values titleTab can take.
	 */
	private final int TAB_HOTSOURCE = 0;
	private final int TAB_NEWSOURCE = 1;
	private final int TAB_SOURCELIBRARY = 2;
	private final int TAB_ISSOURCE = 3;
	/**
	 * Starting at -1 lets the first llHot click pass its "already on this tab" check.
	 */
	private int curTab = -1;
	private TextView noMsg;
	/**
	 * The selected title tab (TAB_SOURCELIBRARY or TAB_ISSOURCE), set by selectTitleTab; -1 before
	 * any title tab is clicked.
	 */
	private int titleTab = -1;
	/**
	 * The sub-tab (hot/new) that was showing when the dubbed title tab was opened.
	 */
	private int subTab = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sourcelist);
		// Two analytics events are reported on entry, one under each event id.
		MobclickAgent.onEvent(this, "home_page", "\u8fdb\u5165\u7d20\u6750\u5e93");
		MobclickAgent.onEvent(this, "material", "\u8fdb\u5165\u7d20\u6750\u5e93");
		initView();
		setListener();
		// The hot sub-tab is opened by a delayed programmatic click, so it runs the same path as a
		// user tap: initHttp creates the adapter and swipeList.initView starts the load.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				llHot.performClick();
			}
		}, 500);
	}

	private void initView() {
		httpMap = new HashMap<String, String>();
		tvBack = (TextView) findViewById(R.id.tv_back);
		tvVideoDatabase = (TextView) findViewById(R.id.tv_video_database);
		tvIsVideo = (TextView) findViewById(R.id.tv_isvideo);
		tvHot = (TextView) findViewById(R.id.tv_hot);
		tvNew = (TextView) findViewById(R.id.tv_new);
		noMsg = (TextView) findViewById(R.id.no_msg);
		lineHot = findViewById(R.id.line_hot);
		lineNew = findViewById(R.id.line_new);
		imgSearch = (ImageView) findViewById(R.id.img_search);
		llHot = (LinearLayout) findViewById(R.id.ll_hot);
		llNew = (LinearLayout) findViewById(R.id.ll_new);
		listView = (ListView) findViewById(R.id.list);

		llVideoDatabase = (LinearLayout) findViewById(R.id.ll_video_database);
		swipeList = (SwipePintinterestBar<SourceList>) findViewById(R.id.swipeList);
		swipeList1 = (SwipePintinterestBar<SourceList>) findViewById(R.id.swipeList1);
		databaseHelper = DatabaseHelper.getHelper(this);
		// Both paging lists parse their responses as List<SourceList> through this Gson type.
		swipeList.setGsonType(new TypeToken<List<SourceList>>() {
		}.getType());
		swipeList1.setGsonType(new TypeToken<List<SourceList>>() {
		}.getType());
		hotSourceInfo = new ListInfo();
		newSourceInfo = new ListInfo();
		isSourceInfo = new ListInfo();
	}

	private void setListener() {
		tvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvVideoDatabase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This title tab only restyles the views; it does not reload the hot/new list, but
				// restores curTab to the sub-tab that is shown.
				if (titleTab != TAB_SOURCELIBRARY) {
					// For example, on the hot sub-tab (curTab 0), opening the second title tab
					// sets subTab to 0 and curTab to 3. Clicking here then gives shownTab 0, and
					// selectTitleTab sets titleTab to 2. curTab returns to 0, so a later llHot
					// click is ignored while llNew still switches.
					int shownTab = titleTab == TAB_ISSOURCE ? subTab : curTab;
					// selectTitleTab styles by curTab, so curTab holds TAB_SOURCELIBRARY only for
					// that call.
					curTab = TAB_SOURCELIBRARY;
					selectTitleTab();
					curTab = shownTab;
				}
			}
		});
		tvIsVideo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(SourceListActivity.this, "home_page", "\u8fdb\u5165\u5df2\u914d\u7d20\u6750");
				MobclickAgent.onEvent(SourceListActivity.this, "material", "\u8fdb\u5165\u5df2\u914d\u7d20\u6750");
				if (titleTab != TAB_ISSOURCE) {
					// The outgoing hot/new state must be saved before curTab changes, because
					// updateListInfo picks the ListInfo by curTab.
					updateListInfo();
					// Remembers the sub-tab that was showing, so the first title tab can restore
					// it later.
					subTab = curTab;
					curTab = TAB_ISSOURCE;
					selectTitleTab();
					initIsHttp();
				}
			}
		});
		imgSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchSourceActivity.launch(SourceListActivity.this);
			}
		});
		llHot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A click on the sub-tab already shown does nothing, which avoids a reload.
				if (curTab != TAB_HOTSOURCE) {
					updateListInfo();
					curTab = TAB_HOTSOURCE;
					selectTab();
					initHttp();
					if (!hotSourceInfo.hasSuccessGetData) {
						swipeList.initView(HttpConfig.GET_HOTSOURCE,
								httpMap, 0, hotSourceAdapter);
					} else {
						// Once this list has loaded successfully, resetView reuses the saved
						// ListInfo instead of starting over.
						swipeList.resetView(HttpConfig.GET_HOTSOURCE, httpMap,
								0, hotSourceAdapter);
					}
					// The listener stays attached to swipeList, so after the hot tab has been
					// shown it also governs loading on the new sub-tab.
					swipeList
							.setOnLoadingMoreDataListener(new SwipePintinterestBar.OnLoadingMoreDataListener() {

								@Override
								public boolean onLoadingMore(Map<String, String> httpMap,
										ListInfo listInfo, boolean isInitView) {
									if (isInitView) {
										// On an initial load, "t" gets a random value from 0 to
										// 10000, for example 0.42 gives 4200, so successive
										// initial requests carry different query values.
										int randomTag = (int) (Math.random() * 10001);
										if (null != hotSourceAdapter)
											httpMap.put("t", "" + randomTag);
										return true;
									}
									// Further pages are requested only while the list's ListInfo
									// reports canLoadMore.
									return listInfo.canLoadMore;
								}
							});
				}
			}
		});
		llNew.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (curTab != TAB_NEWSOURCE) {
					updateListInfo();
					curTab = TAB_NEWSOURCE;
					selectTab();
					initHttp();
					if (!newSourceInfo.hasSuccessGetData) {
						swipeList.initView(HttpConfig.GET_NEWSOURCE,
								httpMap, 0, newSourceAdapter);
					} else {
						swipeList.resetView(HttpConfig.GET_NEWSOURCE, httpMap,
								0, newSourceAdapter);
					}
				}
			}
		});
	}

	/**
	 * Only the list currently being left is saved. The titleTab branch covers the second title
	 * tab, whose state lives in swipeList1.
	 */
	private void updateListInfo() {
		if (curTab == TAB_HOTSOURCE) {
			hotSourceInfo = swipeList.getListInfo();
		} else if (curTab == TAB_NEWSOURCE) {
			newSourceInfo = swipeList.getListInfo();
		} else if (titleTab == TAB_ISSOURCE) {
			isSourceInfo = swipeList1.getListInfo();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The isPersonal flag is cleared whichever tab is showing, but the adapter is refreshed
		// only when the second title tab is active.
		if (Param.isPersonal && isSourceAdapter != null) {
			if (curTab == TAB_ISSOURCE) {
				isSourceAdapter.notifyDataSetChanged();
			}
			Param.isPersonal = false;
		}
	}

	/**
	 * Only styles the hot/new labels and underlines. Any other curTab leaves them unchanged.
	 */
	private void selectTab() {
		if (curTab == TAB_HOTSOURCE) {
			tvHot.setTextColor(getResources().getColor(R.color.tab_select_text_color));
			lineHot.setBackgroundResource(R.color.tab_select_text_color);
			tvNew.setTextColor(getResources().getColor(R.color.login_content));
			lineNew.setBackgroundResource(R.color.tab_transparency);
		} else if (curTab == TAB_NEWSOURCE) {
			tvNew.setTextColor(getResources().getColor(R.color.tab_select_text_color));
			lineNew.setBackgroundResource(R.color.tab_select_text_color);
			tvHot.setTextColor(getResources().getColor(R.color.login_content));
			lineHot.setBackgroundResource(R.color.tab_transparency);
		}
	}

	/**
	 * Prepares swipeList for the hot or new sub-tab. Adapters are created once and reused, and the
	 * saved ListInfo is restored before the caller runs initView or resetView.
	 */
	private void initHttp() {
		httpMap.clear();

		listView.setVisibility(View.GONE);
		swipeList1.setVisibility(View.GONE);
		swipeList.setVisibility(View.VISIBLE);
		if (curTab == TAB_HOTSOURCE) {
			if (hotSourceAdapter == null)
				hotSourceAdapter = new SourceListAdapter(this, true, this);
			swipeList.setChildItemMargin(0);
			swipeList.getStaggeredGridView().setPadding(0, 0, 0, 0);
			swipeList.setNeedPage(true);
			swipeList.setListInfo(hotSourceInfo);
		} else if (curTab == TAB_NEWSOURCE) {
			if (newSourceAdapter == null)
				newSourceAdapter = new SourceListAdapter(this, true, this);
			swipeList.setChildItemMargin(0);
			swipeList.getStaggeredGridView().setPadding(0, 0, 0, 0);
			swipeList.setNeedPage(true);
			swipeList.setListInfo(newSourceInfo);
		}
	}

	/**
	 * Copies curTab into titleTab, so callers must set curTab first. The second branch leaves
	 * listView and noMsg for initIsHttp to set.
	 */
	private void selectTitleTab() {
		titleTab = curTab;
		if (curTab == TAB_SOURCELIBRARY) {
			tvVideoDatabase.setTextColor(getResources().getColor(R.color.login_phone));
			tvVideoDatabase.setBackgroundResource(R.drawable.all_switchbar_yellow);
			tvIsVideo.setTextColor(getResources().getColor(R.color.login_content));
			tvIsVideo.setBackgroundResource(R.color.tab_transparency);
			llVideoDatabase.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			swipeList1.setVisibility(View.GONE);
			swipeList.setVisibility(View.VISIBLE);
			noMsg.setVisibility(View.GONE);
		} else if (curTab == TAB_ISSOURCE) {
			tvIsVideo.setTextColor(getResources().getColor(R.color.login_phone));
			tvIsVideo.setBackgroundResource(R.drawable.all_switchbar_yellow);
			tvVideoDatabase.setTextColor(getResources().getColor(R.color.login_content));
			tvVideoDatabase.setBackgroundResource(R.color.tab_transparency);
			llVideoDatabase.setVisibility(View.GONE);
			swipeList.setVisibility(View.GONE);
			swipeList1.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reads every SourceDetailInfo row from the local database on each visit. Offline, it shows
	 * those rows in listView, or noMsg when there are none. Online, it shows swipeList1 and
	 * requests POST_FAVORITE only until that list has loaded successfully once.
	 */
	private void initIsHttp() {
		httpMap.clear();
		try {
			sourceDetailInfos = databaseHelper.getDao(SourceDetailInfo.class).queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		if (!CommonUtils.isNetworkConnect(this)) {
			swipeList.setVisibility(View.GONE);
			swipeList1.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// The toast appears every time this offline branch runs, whether or not local rows
			// exist.
			Toast.makeText(this,
					"\u7f51\u7edc\u72b6\u51b5\u4e0d\u597d\uff0c\u4ec5\u4e3a\u60a8\u5c55\u793a\u672c\u5730\u79bb\u7ebf\u6570\u636e",
					Toast.LENGTH_SHORT).show();
			if (sourceDetailInfos.size() > 0) {
				// A new offline adapter is built on each offline visit, holding the rows just
				// read.
				mSourceListNonetAdapter = new SourceListNonetAdapter(this, sourceDetailInfos, this, databaseHelper);
				listView.setAdapter(mSourceListNonetAdapter);
			} else {
				noMsg.setVisibility(View.VISIBLE);
			}
		} else {
			noMsg.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			swipeList.setVisibility(View.GONE);
			swipeList1.setVisibility(View.VISIBLE);
			// The online adapter is built once, with the rows read on that first online visit.
			if (isSourceAdapter == null)
				isSourceAdapter = new SourceListOfficeAdapter(this,
						true, this, databaseHelper, sourceDetailInfos);
			swipeList1.setChildItemMargin(0);
			swipeList1.getStaggeredGridView().setPadding(0, 0, 0, 0);
			swipeList1.setNeedPage(true);
			swipeList1.setListInfo(isSourceInfo);
			if (!isSourceInfo.hasSuccessGetData) {
				// Passing this as the list processor makes each loaded page go through
				// onListProcess.
				swipeList1.initView(HttpConfig.POST_FAVORITE, httpMap, R.string.no_issource, isSourceAdapter, this);
			}
		}
	}

	@Override
	public void startDubbing(String sourceId, String sourceUserId) {
		Intent intent = new Intent(this, CushionActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("sourceId", sourceId);
		bundle.putString("sourceUserId", sourceUserId);
		// SOURCE_HOT is sent only when the hot sub-tab is active. Every other curTab value,
		// including the new sub-tab, sends SOURCE_NEW.
		if (curTab == TAB_HOTSOURCE) {
			bundle.putInt("source_type", Config.SOURCE_HOT);
		} else {
			bundle.putInt("source_type", Config.SOURCE_NEW);
		}
		intent.putExtras(bundle);
		// The launch origin is recorded on the shared application object before CushionActivity
		// starts.
		mDialectShowApplication.startfrom = StartFrom.START_FROM_SOURCELIST;
		startActivity(intent);
	}

	@Override
	public void toVideoPerview(String sourceId, String sourceUserId) {
		Intent intent = new Intent(this, VideoPreviewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("sourceId", sourceId);
		bundle.putString("sourceUserId", sourceUserId);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onListProcess(List list, ListInfo listInfo) {
		for (int i = 0; i < list.size(); i++) {
			List<SourceList> dataList = list;
			try {
				SourceDetailInfo sourceDetailInfo = (SourceDetailInfo) databaseHelper.getDao(SourceDetailInfo.class).queryForId
						(dataList.get(i).getSource_id());
				if (sourceDetailInfo != null) {
					dataList.get(i).setDown(true);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void startNotDubbing(String sourceId, String sourceUserId, SourceDetailInfo sourceDetailInfo) {
		Intent intent = new Intent(this, CushionActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("sourceId", sourceId);
		bundle.putString("sourceUserId", sourceUserId);
		bundle.putSerializable("sourceDetailInfo", sourceDetailInfo);
		bundle.putInt("source_type", Config.SOURCE_HAS);
		intent.putExtras(bundle);
		mDialectShowApplication.startfrom = StartFrom.START_FROM_OFFLINE;
		startActivity(intent);
	}

	@Override
	public void toNotVideoPerview(String sourceId,
	                              String sourceUserId) {
		Intent intent = new Intent(this, VideoPreviewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("sourceId", sourceId);
		bundle.putString("sourceUserId", sourceUserId);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void startOfficeDubbing(String sourceId, String sourceUserId) {
		Intent intent = new Intent(this, CushionActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("sourceId", sourceId);
		bundle.putString("sourceUserId", sourceUserId);
		bundle.putInt("source_type", Config.SOURCE_HAS);
		intent.putExtras(bundle);
		mDialectShowApplication.startfrom = StartFrom.START_FROM_OFFLINE;
		startActivity(intent);
	}

	@Override
	public void startOfficeDubbing(String sourceId,
	                               String sourceUserId, SourceDetailInfo sourceDetailInfo) {
		Intent intent = new Intent(this, CushionActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("sourceId", sourceId);
		bundle.putString("sourceUserId", sourceUserId);
		bundle.putSerializable("sourceDetailInfo", sourceDetailInfo);
		bundle.putInt("source_type", Config.SOURCE_HAS);
		intent.putExtras(bundle);
		mDialectShowApplication.startfrom = StartFrom.START_FROM_OFFLINE;
		startActivity(intent);
	}

	/**
	 * Opens the preview with the same two extras that the other preview callbacks send.
	 */
	@Override
	public void toOfficeVideoPerview(String sourceId,
	                                 String sourceUserId) {
		Intent intent = new Intent(this, VideoPreviewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("sourceId", sourceId);
		bundle.putString("sourceUserId", sourceUserId);
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
