/*
 * Shows a list of users related to one user: their fans (type 1), who they follow (type 2), or
 * users matching a search keyword (any other type). onCreate reads the intent extras first,
 * because both the toolbar title and the request parameters depend on type. It then builds the
 * toolbar and hands the list its endpoint, query map, empty-state string and adapter. While alive,
 * the activity listens on EventBus, and a SystemEvent of type -2 triggers a delayed refresh of the
 * list.
 */
package com.ralrazo.yyshow.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.adapter.FansListAdapter;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.entity.FansListItem;
import com.ralrazo.yyshow.eventbus.SystemEvent;
import com.ralrazo.yyshow.view.SwipePintinterestBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 更多相关页面，包括粉丝、关注、相关用户
 *
 */
public class RelationActivity extends BaseActivity implements FansListAdapter.OnEventListener {
	private Toolbar toolbar;
	/**
	 * Loads pages of FansListItem from the server, using the Gson type set in initView to parse
	 * the response.
	 */
	private SwipePintinterestBar<FansListItem> swipeList;
	private Map<String, String> httpMap;
	private FansListAdapter fansListAdapter;
	//传递过来的相关资源类型（粉丝  关注   用户搜索）
	private int type;
	//搜索的关键字
	private String keywords; 
	//传递过来的主用户id，获取相关资源id
	private int spaceUserId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relation);
		initData();
		setToolBar();//设置顶部toolbar
		initView();//初始化主体视图
		// Registration comes after initView, so swipeList and fansListAdapter are already set
		// before any event can arrive.
		EventBus.getDefault().register(this);
	}

	/**
	 * spaceUserId arrives as a String extra and goes through Integer.parseInt, so it must be a
	 * decimal string. Type falls back to 1 (fans) when the extra is absent.
	 */
	private void initData() {
		//从上个界面中得到spaceUserId
		spaceUserId = Integer.parseInt(getIntent().getStringExtra(
				"spaceUserId"));
		//类型
		type = getIntent().getIntExtra("type", 1);
		//关键字
		keywords = getIntent().getStringExtra("keywords");
	}

	private void setToolBar() {
		//绑定Toolbar视图
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		//根据类型设置标题
		if (type == 1) {
			toolbar.setTitle(" 粉丝");
		} else if (type == 2) {
			toolbar.setTitle(" 关注");
		} else {
			toolbar.setTitle(" 相关用户");
		}
		//加入显示
		setSupportActionBar(toolbar);
		//左侧按钮的图标为向左的箭头并且设置点击事件（直接返回上一个界面）
		toolbar.setNavigationIcon(R.drawable.all_arrow_left_white);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void initView() {
		//初始化列表
		swipeList = (SwipePintinterestBar<FansListItem>) findViewById(R.id.swipeList);
		//设置列表的属性（数字是以像素为单位，不是根据设备）
		swipeList.getStaggeredGridView().setPadding(0, 0, 0, 0);
		swipeList.getStaggeredGridView().setGridPadding(0, 0, 0, 0);
		swipeList.getStaggeredGridView().setChildItemMargin(0);
		//得到List集合化后的type
		swipeList.setGsonType(new TypeToken<List<FansListItem>>() {
		}.getType());
		//初始化适配器，最后一个参数为事件回调
		fansListAdapter = new FansListAdapter(this, type, spaceUserId,
				mDialectShowApplication , RelationActivity.this);
		//根据类型设置请求参数并加载数据
		if (type == 1) {
			httpMap = new HashMap<String, String>();
			httpMap.put("spaceUserId", "" + spaceUserId);
			initFansList();
		} else if (type == 2) {
			httpMap = new HashMap<String, String>();
			httpMap.put("spaceUserId", "" + spaceUserId);
			initFollowList();
		} else {
			// Search requests send only the keyword, URL-encoded with Uri.encode, and never
			// spaceUserId.
			httpMap = new HashMap<String, String>();
			httpMap.put("keywords", Uri.encode(keywords));
			initRelativeUserList();
		}
	}

	private void initRelativeUserList() {
			swipeList.initView(HttpConfig.GET_SEARCHUSERS, httpMap,
					R.string.no_relative_user, fansListAdapter);
 
	}

	private void initFollowList() {
			swipeList.initView(HttpConfig.GET_FOLLOWS, httpMap,
					R.string.no_follow, fansListAdapter);

	}

	private void initFansList() {
			swipeList.initView(HttpConfig.GET_GETFANS, httpMap,
					R.string.no_fans, fansListAdapter);

	}

	/**
	 * Adapter callback. It opens the login screen on top of this one without finishing it.
	 */
	@Override
	public void toLogin() {
		startActivity(new Intent(RelationActivity.this, LoginActivity.class));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Runs on the main thread. Only type -2 reloads the list, after a 700 ms delay posted through
	 * a Handler.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SystemEvent systemEvent) {
		if (systemEvent.getType() == -2 && swipeList != null
				&& fansListAdapter != null) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					 swipeList.setRefreshing();
				}
			}, 700);
		}
	}

}
