/*
 * Hosts the home pages in a ViewPager under a tab bar with a sliding indicator: attention, local
 * and community, or only the local page when DialectShowApplication.user is null. Tab clicks and
 * page swipes both end in selectTab, which recolours the labels and moves the indicator; curTab
 * holds the selected index. Tapping the tab that is already selected refreshes that page if its
 * list is at the top, and otherwise scrolls it up. The pager adapter stores its child fragments in
 * public fields so these calls can reach them. newMsg is a marker driven by
 * Param.needAttentionPoint.
 */
package com.ralrazo.yyshow.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrazo.yyshow.DialectShowApplication;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.config.Param;
import com.ralrazo.yyshow.entity.Notice;
import com.ralrazo.yyshow.util.Logger;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 首页容器
 */
public class MainFragment extends Fragment implements View.OnClickListener {
	private final String TAG = this.getClass().getSimpleName();
	/**
	 * Tab indices equal pager positions: 0 is attention, 1 is local and 2 is community.
	 */
	private final int TAB_ATTENTION = 0;
	private final int TAB_LOCAL = 1;
	private final int TAB_COMMUNITY = 2;
	/**
	 * -1 until onActivityCreated selects the local tab.
	 */
	private int curTab = -1;
	private Context mContext;
	private View rootView;

	/**
	 * Filled by the adapter's getItem and instantiateItem, and null until the pager has built that
	 * page.
	 */
	public MainPageAttentionFragment mainPageAttentionFragment;
	public MainPageLocalFragment mainPageLocalFragment;
	public CommunityFragment communityFragment;

	private ViewPager mainPageVp;
	private MainPageFragmentAdapter mainPageFragmentAdapter;

	private LinearLayout tabLayout;
	private RelativeLayout attentionTabLayout;
	private TextView attentionTab;
	private View newMsg;
	private TextView localTab;
	private TextView communityTab;
	private View indicator;
	/**
	 * Screen width in pixels, read in onActivityCreated; the indicator is one third of it.
	 */
	private int mScreenWidth;
	private List<Notice> notices = new ArrayList<Notice>();
	private boolean hasNewAttentions = false;

	public static MainFragment newInstance() {
		MainFragment mainFragment = new MainFragment();
		return mainFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_main, container, false);
		mainPageVp = (ViewPager) rootView.findViewById(R.id.mainPageVp);
		tabLayout = (LinearLayout) rootView.findViewById(R.id.tab_layout);
		attentionTabLayout = (RelativeLayout) rootView.findViewById(R.id.attentionTabLayout);
		attentionTab = (TextView) rootView.findViewById(R.id.attentionTab);
		newMsg = (View) rootView.findViewById(R.id.newMsg);
		localTab = (TextView) rootView.findViewById(R.id.localTab);
		communityTab = (TextView) rootView.findViewById(R.id.communityTab);
		indicator = rootView.findViewById(R.id.indicator);

		attentionTabLayout.setOnClickListener(this);
		attentionTab.setOnClickListener(this);
		localTab.setOnClickListener(this);
		communityTab.setOnClickListener(this);

		// Posting defers the first marker update until the view has been attached.
		newMsg.post(new Runnable() {

			@Override
			public void run() {
				refreshAttentionPoint();
			}
		});

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.d("mytest", "mainfragment onActivityCreated");
		// For example, a 1080 px wide display makes the indicator 360 px wide.
		mScreenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		indicator.getLayoutParams().width = mScreenWidth / 3;

		// Hides the tab bar and indicator when user is null, which matches the single page the
		// adapter then offers.
		if (DialectShowApplication.user == null) {
			tabLayout.setVisibility(View.GONE);
			indicator.setVisibility(View.GONE);
		} else {
			tabLayout.setVisibility(View.VISIBLE);
			indicator.setVisibility(View.VISIBLE);
		}

		mainPageFragmentAdapter = new MainPageFragmentAdapter(getChildFragmentManager());
		// A limit of 3 with at most 3 pages keeps every page alive once created, so the fragment
		// fields keep pointing at live pages.
		mainPageVp.setOffscreenPageLimit(3);
		mainPageVp.setAdapter(mainPageFragmentAdapter);

		// For each newly selected page, this logs one analytics event per index to both analytics
		// services, then updates curTab and the tab highlight.
		mainPageVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				Properties prop = null;
				if (index == 0) {
					MobclickAgent.onEvent(mContext, "attention", "切换到关注");
					prop = new Properties();
					prop.setProperty("name", "切换到关注");
					StatService.trackCustomKVEvent(mContext, "attention", prop);
				}
				if (index == 1) {
					MobclickAgent.onEvent(mContext, "hot", "切换到热门");
					prop = new Properties();
					prop.setProperty("name", "切换到热门");
					StatService.trackCustomKVEvent(mContext, "hot", prop);
				}
				if (index == 2) {
					MobclickAgent.onEvent(mContext, "article", "切换到帖子");
					prop = new Properties();
					prop.setProperty("name", "切换到帖子");
					StatService.trackCustomKVEvent(mContext, "article", prop);
				}
				curTab = index;
				selectTab(curTab);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// The default is the local tab. With user null there is only one page, so ViewPager clamps
		// setCurrentItem(1) to page 0, which is the local page.
		curTab = 1;
		selectTab(curTab);
		mainPageVp.setCurrentItem(1);

	}

	@Override
	public void onClick(View v) {
		// Each tab follows the same rule: a new tab is selected and the pager moves to it; an
		// already-current tab refreshes if at the top, else scrolls up. The attention row and its
		// label both map to tab 0, and selecting it hides the marker.
		switch (v.getId()) {
		case R.id.attentionTabLayout:
		case R.id.attentionTab:
			if (curTab != TAB_ATTENTION) {
				curTab = TAB_ATTENTION;
				selectTab(curTab);
				mainPageVp.setCurrentItem(0);
				newMsg.setVisibility(View.GONE);
			} else {
				if (checkTop(curTab)) {
					setRefreshing(curTab);
				} else {
					goTop(curTab);
				}
			}
			break;
		case R.id.localTab:
			if (curTab != TAB_LOCAL) {
				curTab = TAB_LOCAL;
				selectTab(curTab);
				mainPageVp.setCurrentItem(1);
			} else {
				if (checkTop(curTab)) {
					setRefreshing(curTab);
				} else {
					goTop(curTab);
				}
			}
			break;
		case R.id.communityTab:
			if (curTab != TAB_COMMUNITY) {
				curTab = TAB_COMMUNITY;
				selectTab(curTab);
				mainPageVp.setCurrentItem(2);
			} else {
				if (checkTop(curTab)) {
					setRefreshing(curTab);
				} else {
					goTop(curTab);
				}
			}
			break;
		}
	}

	/**
	 * Asks the current page whether its list is at the top; the field for that index must already
	 * be set, and an index outside 0 to 2 gives false.
	 */
	private boolean checkTop(int curTab) {
		boolean isTop = false;
		if (curTab == TAB_ATTENTION) {
			isTop = mainPageAttentionFragment.checkTop();
		} else if (curTab == TAB_LOCAL) {
			isTop = mainPageLocalFragment.checkTop();
		} else if (curTab == TAB_COMMUNITY) {
			isTop = communityFragment.checkTop();
		}
		Logger.d("mytest.main", "check top:index=" + curTab + ",isTop=" + isTop);
		return isTop;
	}

	private void goTop(int curTab) {
		if (curTab == TAB_ATTENTION) {
			mainPageAttentionFragment.goTop();
		} else if (curTab == TAB_LOCAL) {
			mainPageLocalFragment.goTop();
		} else if (curTab == TAB_COMMUNITY) {
			communityFragment.goTop();
		}

	}

	private void setRefreshing(int curTab) {
		if (curTab == TAB_ATTENTION) {
			mainPageAttentionFragment.setRefreshing();
		} else if (curTab == TAB_LOCAL) {
			mainPageLocalFragment.setRefreshing();
		} else if (curTab == TAB_COMMUNITY) {
			communityFragment.setRefreshing();
		}
	}

	/**
	 * Clears Param.needAttentionPoint before calling refreshAttentionPoint, so a true flag hides
	 * the marker and is used up.
	 */
	public void checkAttentionPoint() {
		if (Param.needAttentionPoint) {
			Param.needAttentionPoint = false;
			refreshAttentionPoint();
		}
	}

	/**
	 * Moves the indicator's x to 0, width/3 or width*2/3 over 300 ms, for example 0, 360 or 720 px
	 * on a 1080 px screen. Only the attention tab checks the marker flag, and other indices change
	 * nothing.
	 */
	private void selectTab(int curTab) {
		if (curTab == TAB_ATTENTION) {
			attentionTab.setTextColor(getResources().getColor(R.color.tab_select_text_color));
			localTab.setTextColor(getResources().getColor(R.color.tab_unselect_text_color));
			communityTab.setTextColor(getResources().getColor(R.color.tab_unselect_text_color));
			ObjectAnimator animator = ObjectAnimator.ofFloat(indicator, "x", 0);
			animator.setDuration(300);
			animator.start();
			checkAttentionPoint();
		} else if (curTab == TAB_LOCAL) {
			attentionTab.setTextColor(getResources().getColor(R.color.tab_unselect_text_color));
			localTab.setTextColor(getResources().getColor(R.color.tab_select_text_color));
			communityTab.setTextColor(getResources().getColor(R.color.tab_unselect_text_color));
			ObjectAnimator animator = ObjectAnimator.ofFloat(indicator, "x", mScreenWidth / 3);
			animator.setDuration(300);
			animator.start();
		} else if (curTab == TAB_COMMUNITY) {
			attentionTab.setTextColor(getResources().getColor(R.color.tab_unselect_text_color));
			localTab.setTextColor(getResources().getColor(R.color.tab_unselect_text_color));
			communityTab.setTextColor(getResources().getColor(R.color.tab_select_text_color));
			ObjectAnimator animator = ObjectAnimator.ofFloat(indicator, "x", mScreenWidth * 2 / 3);
			animator.setDuration(300);
			animator.start();
		}
	}

	public void refreshAttentionPoint() {
		// newMsg is null until onCreateView runs, so this public method can be called earlier
		// without effect.
		if (newMsg != null) {
			newMsg.setVisibility(Param.needAttentionPoint ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * viewCount is set when the adapter is built, so this call does not change the page count.
	 */
	public void notifyDataSetChanged() {
		mainPageFragmentAdapter.notifyDataSetChanged();
	}

	class MainPageFragmentAdapter extends FragmentPagerAdapter {
		/**
		 * Fixed at construction: 1 page when user is null, otherwise 3.
		 */
		int viewCount = DialectShowApplication.user == null ? 1 : 3;

		public MainPageFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// With a single page, position 0 always gets a local page here.
			if (DialectShowApplication.user == null) {
				mainPageLocalFragment = MainPageLocalFragment.newInstance();
				fragment = mainPageLocalFragment;
			} else {
				switch (position) {
				case TAB_ATTENTION:
					// Each page is created once; the attention page receives the screen width in
					// its arguments.
					if (mainPageAttentionFragment == null) {
						mainPageAttentionFragment = MainPageAttentionFragment.newInstance();
						Bundle bundle = new Bundle();
						bundle.putInt("mScreenWidth", mScreenWidth);
						mainPageAttentionFragment.setArguments(bundle);
					}
					fragment = mainPageAttentionFragment;
					break;
				case TAB_LOCAL:
					if (mainPageLocalFragment == null) {
						mainPageLocalFragment = MainPageLocalFragment.newInstance();
					}
					fragment = mainPageLocalFragment;
					break;
				case TAB_COMMUNITY:
					if (communityFragment == null) {
						communityFragment = CommunityFragment.newInstance();
					}
					fragment = communityFragment;
					break;
				}
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return viewCount;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The base class can return a fragment the manager already holds without calling
			// getItem, so the fields are reset here to the instances actually shown.
			Object item = super.instantiateItem(container, position);
			if (item instanceof MainPageAttentionFragment) {
				mainPageAttentionFragment = (MainPageAttentionFragment) item;
			} else if (item instanceof MainPageLocalFragment) {
				mainPageLocalFragment = (MainPageLocalFragment) item;
			} else if (item instanceof CommunityFragment) {
				communityFragment = (CommunityFragment) item;
			}
			return item;
		}

	}

	@Override
	public void onResume() {
		// On returning to the community page, this stops a refresh spinner left running; each
		// check guards a pager, fragment or list that may not exist yet.
		if(mainPageVp != null && mainPageVp.getCurrentItem() == 2 && communityFragment != null && communityFragment.getSwipeList() != null && communityFragment.getSwipeList().isRefreshing()){
			communityFragment.getSwipeList().setRefreshing(false);
		}
		// The marker flag may have changed while this fragment was paused.
		refreshAttentionPoint();
		super.onResume();
		// Starts page-time tracking in both analytics services; onPause ends it under the same
		// page name.
		MobclickAgent.onPageStart("MainFragment"); // 统计页面
		StatService.trackBeginPage(getActivity(), "MainFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainFragment");
		StatService.trackEndPage(getActivity(), "MainFragment");
	}
}
