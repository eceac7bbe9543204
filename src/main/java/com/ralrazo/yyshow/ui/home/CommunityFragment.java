/*
 * Builds the community feed screen: a post button, and a paged list fed from
 * HttpConfig.GET_COMMUNITY_LIST. Logged-out users who tap the button go to login, and others go to
 * the posting screen. If a JSON copy of an earlier first page is stored under "communitycache",
 * the list is first reset with an adapter holding it. Then initView receives a fresh adapter and a
 * listener that writes page-1 results back to that cache.
 */
package com.ralrazo.yyshow.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrazo.yyshow.DialectShowApplication;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.adapter.CommunityAdapter;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.entity.CommunityItem;
import com.ralrazo.yyshow.entity.ListInfo;
import com.ralrazo.yyshow.ui.LoginActivity;
import com.ralrazo.yyshow.ui.PostingActivity;
import com.ralrazo.yyshow.ui.base.BaseFragment;
import com.ralrazo.yyshow.util.SettingUtil;
import com.ralrazo.yyshow.util.TextUtil;
import com.ralrazo.yyshow.view.SwipePintinterestBar;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityFragment extends BaseFragment {

	private SwipePintinterestBar<CommunityItem> swipeList;
	private ImageView toPost;
	private Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_community_new, null);
		swipeList = (SwipePintinterestBar<CommunityItem>) view
				.findViewById(R.id.swipeList);
		toPost = (ImageView) view.findViewById(R.id.toPost);

		toPost.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialectShowApplication application = (DialectShowApplication) ((HomeActivity) getActivity())
						.getApplication();
				// This is the same logged-out test as check(): a null user, an empty id or an id
				// of "0" opens login instead of posting.
				if (DialectShowApplication.user == null
						|| TextUtil.isEmpty(DialectShowApplication.user.getUser_id())
						|| "0".equals(DialectShowApplication.user.getUser_id())) {

					startActivity(new Intent(getActivity(), LoginActivity.class));
					return;
				}

				MobclickAgent
						.onEvent(getActivity(), "community", "点击发帖");
				startActivity(new Intent(getActivity(), PostingActivity.class));
			}
		});

		// One empty parameter map is shared by the cached reset and the live initView call.
		Map<String, String> paramMap = new HashMap<>();
		swipeList.setGsonType(new TypeToken<List<CommunityItem>>() {
		}.getType());
		swipeList.setChildItemMargin(10);
		swipeList.setLoadingType(1);
		mContext = getActivity();
		// 加载缓存 start
		String cache = (String) SettingUtil.getParam(mContext, "communitycache",
				"");
		// The default for an unsaved cache is an empty string, which skips the cached view so only
		// the live list is set up.
		if (!TextUtil.isEmpty(cache)) {
			Gson gson = new Gson();
			List<CommunityItem> list = gson.fromJson(cache,
					new TypeToken<List<CommunityItem>>() {
					}.getType());

			CommunityAdapter HComAdapter = new CommunityAdapter(mContext);
			HComAdapter.mList.addAll(list);

			swipeList.resetView(HttpConfig.GET_COMMUNITY_LIST, paramMap,
					R.string.no_post2, HComAdapter);
		}
		// 加载缓存 end

		swipeList.initView(HttpConfig.GET_COMMUNITY_LIST, paramMap,
				R.string.no_post2, new CommunityAdapter(mContext),
				new SwipePintinterestBar.OnListProcessListener() {

					@Override
					public void onListProcess(List list, ListInfo info) {
						// Only a first page with more than one item replaces the cache. Later
						// pages, or a page with 0 or 1 items, leave the earlier snapshot alone.
						// For example, a page 1 of 8 posts is saved, while page 2 is not.
						if (info.page == 1 && list.size() > 1) {
							Gson gson = new Gson();
							String str = gson.toJson(list,
									new TypeToken<List<CommunityItem>>() {
									}.getType());
							SettingUtil.setParam(mContext, "communitycache",
									str);
						}
					}
				});
		return view;
	}
}
