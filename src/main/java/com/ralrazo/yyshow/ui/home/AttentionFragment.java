/*
 * Shows the feed of accounts the logged-in user follows as a paged vertical list with
 * pull-to-refresh. On start it shows the cached first page from settings and then requests page 1;
 * scrolling to the footer requests the next page, while a refresh, becoming visible again or
 * reLoad starts over at page 1. pageNum, isRefreshing and canLoadMore are shared by the scroll
 * listener, onRefresh and the response handler, which uses isRefreshing to choose between
 * replacing and appending. The adapter reports taps back through the three callbacks at the end,
 * and these open the dubbing, preview or detail screens.
 */
package com.ralrazo.yyshow.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.ralrazo.yyshow.DialectShowApplication;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.adapter.MainPageAttentionAdapter;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.config.Param;
import com.ralrazo.yyshow.config.StartFrom;
import com.ralrazo.yyshow.entity.MainPageAttentionItem;
import com.ralrazo.yyshow.ui.CushionActivity;
import com.ralrazo.yyshow.ui.VideoDetailActivity;
import com.ralrazo.yyshow.ui.VideoPreviewActivity;
import com.ralrazo.yyshow.util.CommonUtils;
import com.ralrazo.yyshow.util.DimenUtil;
import com.ralrazo.yyshow.util.HttpClient;
import com.ralrazo.yyshow.util.SettingUtil;
import com.ralrazo.yyshow.util.TextUtil;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 
 * 关注
 */

public class AttentionFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, MainPageAttentionAdapter.OnEventLisener{

	private RecyclerView attentionRecyclerView;

	private MainPageAttentionAdapter mainPageAttentionAdapter;
	private LinearLayout bgLayout;

	private Context mContext;
	/**
	 * Read from the arguments under mScreenWidth and handed to the adapter.
	 */
	private int mScreenWidth;
	/**
	 * The list currently shown; the response handler either replaces or extends it and then passes
	 * it to the adapter.
	 */
	private List<MainPageAttentionItem> mainPageAttentionItemList;
	private final String TAG = this.getClass().getSimpleName();
	private TextView noDataView;// 无数据提示窗口
	private View footerView;
	/**
	 * Updated on every scroll and read once scrolling stops.
	 */
	private int lastVisibleItem;
	/**
	 * Pages start at 1; the scroll listener raises this value, onRefresh resets it, and the
	 * failure handlers can lower it.
	 */
	private int pageNum = 1;
	private boolean canLoadMore = true;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Also set by onRefresh and cleared only by a successful response.
	 */
	private boolean isRefreshing = true;
	// The root view for the fragment
	private View rootView;

	public static AttentionFragment newInstance() {
		AttentionFragment fragment = new AttentionFragment();
		return fragment;
	}

	public AttentionFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = getActivity();
		// The page count restarts at 1 whenever the fragment is created.
		pageNum = 1;

		if (getArguments() != null) {
			// Without arguments the screen width stays 0 when passed to the adapter.
			mScreenWidth = getArguments().getInt("mScreenWidth");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without attaching; the returned view is added to container by the fragment
		// manager.
		rootView = inflater.inflate(R.layout.fragment_main_page_attention,
				container, false);

		swipeRefreshLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_refresh_widget);
		attentionRecyclerView = (RecyclerView) rootView
				.findViewById(R.id.recycler_view);
		noDataView = (TextView) rootView.findViewById(R.id.noData);

		// The dimmed background view belongs to the host activity, so the activity layout must
		// contain dialogBgView before this fragment's view is created.
		bgLayout = (LinearLayout) getActivity().findViewById(R.id.dialogBgView);

		footerView = LayoutInflater.from(mContext).inflate(
				R.layout.list_footer, null);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		swipeRefreshLayout.setColorSchemeResources(R.color.progress); // 设置进度条的颜色主题，最多能设置四种
		swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color
				.parseColor("#282a2e"));
		swipeRefreshLayout.setOnRefreshListener(this);
		// The spinner's end position is 24 dp from the top, converted to pixels for this screen's
		// density.
		swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
						.getDisplayMetrics()));
		// The spinner shows from the start, before the first request is sent.
		swipeRefreshLayout.setRefreshing(true);

		mainPageAttentionItemList = new ArrayList<MainPageAttentionItem>();
		// The fragment is passed both as itself and as the listener whose startDubbing,
		// toVideoPerview and toVideoDetail handle taps in the list.
		mainPageAttentionAdapter = new MainPageAttentionAdapter(mContext,
				mScreenWidth, mainPageAttentionItemList, bgLayout, this,
				footerView, this);
		final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				mContext);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		attentionRecyclerView.setLayoutManager(linearLayoutManager);
		attentionRecyclerView.setAdapter(mainPageAttentionAdapter);
		// Adds 10 dp between rows through the inner decoration class.
		attentionRecyclerView
				.addItemDecoration(new VerticalSpaceItemDecoration(10));
		attentionRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Only the last visible position is kept here; the bottom check runs when
				// scrolling stops.
				lastVisibleItem = linearLayoutManager
						.findLastVisibleItemPosition();
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);

				// The footer occupies the last adapter position, so lastVisibleItem + 1 equal to
				// getItemCount() means the list is scrolled to the footer. The check runs only
				// once scrolling stops, so one fling triggers at most one request.
				if (newState == RecyclerView.SCROLL_STATE_IDLE
						&& lastVisibleItem + 1 == mainPageAttentionAdapter
								.getItemCount()) {
					// 到底部加载
					if (canLoadMore) {
						// pageNum is incremented before the request and rolled back on
						// failure, so a failed page is requested again on the next attempt.
						pageNum++;
						loadAttentionList(pageNum);
					} else {
						attentionRecyclerView.removeView(footerView);
						mainPageAttentionAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		
		// The cached first page is shown at once while the network request runs; it is replaced
		// when the first response arrives because isRefreshing starts true.
		String attentioncache = (String) SettingUtil.getParam(getActivity(),
				"attentioncache", "");
		if (!TextUtil.isEmpty(attentioncache)) {
			// This reassigns the field to the list Gson created, so the list first given to the
			// adapter is no longer the one this fragment holds.
			mainPageAttentionItemList = new Gson().fromJson(attentioncache,
					new TypeToken<List<MainPageAttentionItem>>() {
					}.getType());
			mainPageAttentionAdapter.refreshAdapter(mainPageAttentionItemList);
		}
		
		// Without a connection no request is sent and only the spinner stops, leaving any cached
		// feed on screen.
		if (CommonUtils.isNetworkConnect(getActivity())) {
			loadAttentionList(pageNum);
		} else {
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Becoming visible again reloads from the first page, replacing the list.
		if (isVisibleToUser && isResumed()) {
			// The isResumed check keeps a visibility change that arrives before the fragment is
			// resumed from starting a load.
			onRefresh();
		}
	}

	/**
	 * The page is taken as a parameter so the failure handlers can compare it with the field,
	 * which may have moved on by the time they run.
	 */
	private void loadAttentionList(final int pageNum) {
		// Without a logged-in user no request is made; the spinner is only stopped, so the list
		// keeps whatever it already shows.
		if (DialectShowApplication.user == null) {
			swipeRefreshLayout.setRefreshing(false);
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", DialectShowApplication.user.getUser_id());
			// The server takes the page number as a string; pages start at 1.
			map.put("pg", pageNum + "");

			HttpClient.getNoNetCheck(mContext,
					HttpConfig.MAIN_PAGE_ATTENTION, map,
					new JsonHttpResponseHandler() {
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							try {
								// A code other than 0 stops the spinner but leaves isRefreshing
								// set, since it is not reset on that path.
								int resultCode = response.getInt("code");
								if (resultCode == 0) {
									JSONArray ja = response
											.getJSONArray("data");
									// An empty page marks the end of the feed: canLoadMore turns
									// false, so the next scroll to the bottom drops the footer
									// instead of requesting another page.
									if (ja.length() > 0) {
										canLoadMore = true;
									} else {
										canLoadMore = false;
										mainPageAttentionAdapter
												.notifyDataSetChanged();
									}
									Gson gson = new Gson();
									// Parsed from the same JSON text that may be cached below.
									List<MainPageAttentionItem> favList = gson
											.fromJson(
													ja.toString(),
													new TypeToken<List<MainPageAttentionItem>>() {
													}.getType());
								
									// A refresh replaces the list with the fresh first page and
									// clears the home screen's attention badge; a
									// later page is appended instead. The flag is cleared only
									// after a successful code-0 response, so a failed refresh
									// leaves the next result replacing the list too.
									if (isRefreshing) {
										if (mContext instanceof HomeActivity) {
											Param.attentionPointMsgCount = 0;
											((HomeActivity) mContext).refreshAllPoint();
										}
										mainPageAttentionItemList = favList;
									} else {
										mainPageAttentionItemList
												.addAll(favList);
									}
									// Only a non-empty first page is cached, so an empty response
									// or a later page never overwrites the cached feed shown at
									// the next start.
									if (pageNum == 1 && favList.size() > 0) {
										SettingUtil.setParam(mContext,
												"attentioncache",
												ja.toString());
									}

									// The empty view follows the list after a replace or an
									// append, so it shows only when the whole feed is empty.
									if (mainPageAttentionItemList.size() == 0) {
										noDataView
												.setVisibility(View.VISIBLE);
									} else {
										noDataView.setVisibility(View.GONE);
									}
									mainPageAttentionAdapter
											.refreshAdapter(mainPageAttentionItemList);
									swipeRefreshLayout.setRefreshing(false);
									isRefreshing = false;
								} else {
									swipeRefreshLayout.setRefreshing(false);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(mContext,
										e.getLocalizedMessage(),
										Toast.LENGTH_SHORT).show();
								swipeRefreshLayout.setRefreshing(false);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable,
								JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							Toast.makeText(mContext, R.string.network_not_good,
									Toast.LENGTH_SHORT).show();
							// Only a failed later page is rolled back, and only while the field
							// still holds that page; e.g. page 3 fails with the field at 3, the
							// field returns to 2, and the next scroll to the bottom asks for 3
							// again, while a failed page 1 leaves the field at 1.
							if (pageNum > 1 && AttentionFragment.this.pageNum == pageNum) {
								AttentionFragment.this.pageNum--;
							}

							swipeRefreshLayout.setRefreshing(false);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers,
									responseString, throwable);
							Toast.makeText(mContext, R.string.network_not_good,
									Toast.LENGTH_SHORT).show();
							// Same rollback as the JSON failure path, here for a response that
							// arrives as plain text.
							if (pageNum > 1 && AttentionFragment.this.pageNum == pageNum) {
								AttentionFragment.this.pageNum--;
							}

							swipeRefreshLayout.setRefreshing(false);
						}
					});
		}
	}

	/**
	 * Non-static so it can convert dp with the fragment's mContext, which must already be set by
	 * onCreate when this is built.
	 */
	public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

		private final int mVerticalSpaceHeight;

		public VerticalSpaceItemDecoration(int mVerticalSpaceHeight) {
			// The spacing is given in dp and converted to pixels once here; a value of 10 gives 10
			// dp between items.
			this.mVerticalSpaceHeight = DimenUtil.dip2px(mContext,
					mVerticalSpaceHeight);
		}

		@Override
		public void getItemOffsets(Rect outRect, View view,
				RecyclerView parent, RecyclerView.State state) {
			// Every item except the last gets bottom spacing, so no gap shows under the final row
			// or footer.
			if (parent.getChildAdapterPosition(view) != parent.getAdapter()
					.getItemCount() - 1) {
				outRect.bottom = mVerticalSpaceHeight;
			}
		}
	}

	public boolean checkTop() {
		// findViewByPosition returns null once row 0 is scrolled off screen, so the list then
		// counts as not at the top.
		View firstView = attentionRecyclerView.getLayoutManager()
				.findViewByPosition(0);
		// The list counts as at the top only while the first row sits at least 6 dp below the top
		// edge.
		return (firstView != null && firstView.getTop() >= DimenUtil.dip2px(
				mContext, 6));
	}

	/**
	 * Animates back to the first row without triggering a refresh.
	 */
	public void goTop() {
		attentionRecyclerView.smoothScrollToPosition(0);
	}

	public void setRefreshing() {
		// This skips the call while a refresh is showing, so repeated triggers do not send
		// duplicate first-page requests.
		if (!swipeRefreshLayout.isRefreshing()) {
			onRefresh();
		}
	}

	/** 登录状态变化后：清掉原来的动态，从第一页重新加载 */
	public void reLoad() {
		// The list the field holds is emptied in place and given to the adapter before reloading,
		// so the old rows disappear at once.
		mainPageAttentionItemList.clear();
		mainPageAttentionAdapter.refreshAdapter(mainPageAttentionItemList);
		onRefresh();
	}

	@Override
	public void onRefresh() {
		// Resetting to page 1 and setting isRefreshing makes the response replace the list rather
		// than append to it.
		pageNum = 1;
		swipeRefreshLayout.setRefreshing(true);
		isRefreshing = true;
		loadAttentionList(pageNum);
	}

	@Override
	public void startDubbing(String sourceId, String sourceUserId) {
		// Both analytics calls record the same event under this feed's label before the dubbing
		// screen opens.
		MobclickAgent.onEvent(getActivity(), "dubbing", "关注");//友盟统计
		Properties prop = new Properties();
		prop.setProperty("name", "关注");
		StatService.trackCustomKVEvent(getActivity(), "dubbing", prop);//腾讯统计
		Intent intent = new Intent(mContext, CushionActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("sourceId", sourceId);
		bundle.putString("sourceUserId", sourceUserId);
		intent.putExtras(bundle);
		// The start source is stored globally before the activity starts so the dubbing flow can
		// tell it was entered from this feed.
		DialectShowApplication.startfrom = StartFrom.START_FROM_ATTENTION;
		startActivity(intent);
	}

	@Override
	public void toVideoPerview(String sourceId, String sourceUserId,
			String videoTime, String videoImgUrl) {
		// Unlike startDubbing, this opens the screen through mContext and records no analytics
		// event.
		Intent intent = new Intent(mContext, VideoPreviewActivity.class); 
		Bundle bundle = new Bundle();
		bundle.putString("sourceId", sourceId);
		bundle.putString("sourceUserId", sourceUserId);
		bundle.putString("videoTime", videoTime);
		bundle.putString("videoImgUrl", videoImgUrl);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

	@Override
	public void toVideoDetail(String filmId, String filmUserId,
			String videoTime, String videoImgUrl) {
		MobclickAgent.onEvent(getActivity(), "play_video", "关注");//友盟统计
		Properties prop = new Properties();
		prop.setProperty("name", "关注");
		StatService.trackCustomKVEvent(getActivity(), "play_video", prop);//腾讯统计
		// Passes videoTime and videoImgUrl with the ids; VideoDetailActivity prefers this image
		// over the detail's own and hands videoTime to its player.
		Intent intent = new Intent(mContext, VideoDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("filmId", filmId);
		bundle.putString("filmUserId", filmUserId);
		bundle.putString("videoTime", videoTime);
		bundle.putString("videoImgUrl", videoImgUrl);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

}
