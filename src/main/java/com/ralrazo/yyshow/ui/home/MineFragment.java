/*
 * Shows the signed-in user's counts, avatar, draft total and notification badges on the home
 * screen's "mine" tab, and sends taps to the matching screens or to login. On each resume, a
 * signed-in user triggers a network fetch whose fields are merged into the application's shared
 * user and saved before initView redraws. A signed-out user gets placeholders at once. Badges
 * follow static flags in Param, and tapping the message or fans row clears its flag so later
 * refreshes keep the badge hidden.
 */
package com.ralrazo.yyshow.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrazo.yyshow.DialectShowApplication;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.config.Param;
import com.ralrazo.yyshow.entity.Draft;
import com.ralrazo.yyshow.entity.UserInfo;
import com.ralrazo.yyshow.orm.DatabaseHelper;
import com.ralrazo.yyshow.ui.LoginActivity;
import com.ralrazo.yyshow.ui.UserActivity;
import com.ralrazo.yyshow.ui.base.BaseFragment;
import com.ralrazo.yyshow.ui.home.mine.DraftActivity;
import com.ralrazo.yyshow.ui.home.mine.MessageActivity;
import com.ralrazo.yyshow.ui.home.mine.SettingActivity;
import com.ralrazo.yyshow.util.HttpClient;
import com.ralrazo.yyshow.util.JumpUtil;
import com.ralrazo.yyshow.util.SettingUtil;
import com.ralrazo.yyshow.util.TextUtil;
import com.ralrazo.yyshow.view.RoundImageView;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页-我的界面
 */
public class MineFragment extends BaseFragment {
	@Bind(R.id.userhead) RoundImageView userhead;
	@Bind(R.id.username) TextView username;
	@Bind(R.id.to_space) RelativeLayout toSpace;
	@Bind(R.id.production_count) TextView productionCount;
	@Bind(R.id.to_production_space) RelativeLayout toProductionSpace;
	@Bind(R.id.invitation_count) TextView invitationCount;
	@Bind(R.id.to_invitation_space) RelativeLayout toInvitationSpace;
	@Bind(R.id.transpond_count) TextView transpondCount;
	@Bind(R.id.to_transpond_space) RelativeLayout toTranspondSpace;
	@Bind(R.id.source_count) TextView sourceCount;
	@Bind(R.id.to_source_space) RelativeLayout toSourceSpace;
	@Bind(R.id.msg) RelativeLayout msg;
	@Bind(R.id.draft_count) TextView draftCount;
	@Bind(R.id.draft) RelativeLayout draft;
	@Bind(R.id.fans_point) ImageView fansPoint;
	@Bind(R.id.fans) RelativeLayout fans;
	@Bind(R.id.attention_count) TextView attentionCount;
	@Bind(R.id.attention) RelativeLayout attention;
	@Bind(R.id.set_point) ImageView setPoint;
	@Bind(R.id.set) RelativeLayout set;
	@Bind(R.id.msg_count) TextView msgCount;
	@Bind(R.id.fans_count) TextView fansCount;
	@Bind(R.id.attention_point) ImageView attentionPoint;
	
	//自定义application
	DialectShowApplication mDialectShowApplication;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// With a null root, the root layout's layout_* attributes have no parent to apply to; the
		// fragment manager attaches the returned view.
		View view = inflater.inflate(R.layout.fragment_mine, null);
		ButterKnife.bind(this, view);
		
		// The user object read from this application instance is shared app-wide, so the counts
		// written in getUserInfo are seen by other screens as well.
		mDialectShowApplication = (DialectShowApplication) ((HomeActivity)getActivity()).getApplication();
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// This three-part test recurs in initView, click and toSpace: a null user, an empty id, or
		// the id "0" all count as signed out.
		if(mDialectShowApplication.user != null && !TextUtil.isEmpty(mDialectShowApplication.user.getUser_id()) && !"0".equals(mDialectShowApplication.user.getUser_id())){
			// initView is not called here because getUserInfo calls it from both its success and
			// failure callbacks.
			getUserInfo();
		}else{
			initView();
		}
	}
	
	/**
	 * 获取用户空间信息
	 */
	private void getUserInfo(){
		Map<String, String> param = new TreeMap<String, String>();
		param.put("spaceUserId", mDialectShowApplication.user.getUser_id());
		HttpClient.getNoNetCheck(getActivity(), HttpConfig.GET_USER_INFO, param, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response){
				// The reply can arrive after onDestroyView, when unbind has set the fields to
				// null; username serves as the marker, and returning early avoids writing to views
				// that are gone.
				if(username == null) return;
				try {
					// getInt throws JSONException when "code" is absent; the catch then prints the
					// trace and skips initView, leaving the tab as it was last drawn.
					if(response.getInt("code") == 0){
						UserInfo userinfo = new Gson().fromJson(response.getJSONObject("data").toString(), UserInfo.class);
						
						if(userinfo != null){
							// Only these eight fields are copied into the shared user; the id and
							// all other fields it already holds are kept, and setUser saves the
							// merged object.
							mDialectShowApplication.user.setTopic_count(userinfo.getTopic_count());
							mDialectShowApplication.user.setFans_count(userinfo.getFans_count());
							mDialectShowApplication.user.setFilm_count(userinfo.getFilm_count());
							mDialectShowApplication.user.setFavorite_count(userinfo.getFavorite_count());
							mDialectShowApplication.user.setUser_head(userinfo.getUser_head());
							mDialectShowApplication.user.setFollow_count(userinfo.getFollow_count());
							mDialectShowApplication.user.setUser_name(userinfo.getUser_name());
							mDialectShowApplication.user.setSource_count(userinfo.getSource_count());
							SettingUtil.setUser(getActivity(), mDialectShowApplication.user);
						}
					}
					// Runs whether code was 0 or not, so a server error still redraws from the
					// user data already in memory.
					initView();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
				if(username == null) return;
				initView();
			}

		});
	}
	
	/**
	 * 初始化界面
	 */
	public void initView(){
		// Signed-out branch. Passing "" to displayImage hits showImageForEmptyUri, so the default
		// head is shown. Counts become blank or "0", and all four badges are hidden. It returns
		// before refreshAttentionPoint, so the Param flags cannot show badges while signed out.
		if(mDialectShowApplication.user == null || TextUtil.isEmpty(mDialectShowApplication.user.getUser_id()) || "0".equals(mDialectShowApplication.user.getUser_id())){
			username.setText("未登录");
			
			ImageLoader.getInstance().displayImage("", userhead, new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.resetViewBeforeLoading(true)
			.showStubImage(R.drawable.default_all_head_big)
			.showImageOnFail(R.drawable.default_all_head_big)
			.showImageForEmptyUri(R.drawable.default_all_head_big)
			.build());
			
			fansCount.setText("");
			attentionCount.setText("");
			
			msgCount.setVisibility(View.GONE);
			setPoint.setVisibility(View.GONE);
			fansPoint.setVisibility(View.GONE);
			attentionPoint.setVisibility(View.GONE);
			draftCount.setText("");
			
			fansCount.setText("");
			attentionCount.setText("");
			productionCount.setText("0");
			invitationCount.setText("0");
			transpondCount.setText("0");
			sourceCount.setText("0");
			return;
		}
		
		try {
			// Drafts are read from the local database by the current user id. Only the list size
			// is used, so the timestamp order has no effect: zero gives blank text, three gives
			// "3". On a SQLException the earlier draft text stays.
			List<Draft> drafts = DatabaseHelper.getHelper(getActivity()).getDao(Draft.class).queryBuilder()
					.orderBy("timestamp", false).where().eq("userid", mDialectShowApplication.user.getUser_id()).query();
			if(drafts.size() == 0){
				draftCount.setText("");
			}else{
				draftCount.setText(""+drafts.size());
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		//头像
		ImageLoader.getInstance().displayImage(mDialectShowApplication.user.getUser_head() != null ? mDialectShowApplication.user.getUser_head() : "", userhead, new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.resetViewBeforeLoading(true)
		.showStubImage(R.drawable.default_all_head_big)
		.showImageOnFail(R.drawable.default_all_head_big)
		.showImageForEmptyUri(R.drawable.default_all_head_big)
		.build());
		
		//用户名
		username.setText(mDialectShowApplication.user.getUser_name());
		
		//粉丝数
		if(mDialectShowApplication.user.getFans_count() != 0 )
			fansCount.setText(""+mDialectShowApplication.user.getFans_count());
		else
			fansCount.setText("");
		
		//关注数
		if(mDialectShowApplication.user.getFollow_count() != 0 )
			attentionCount.setText(""+mDialectShowApplication.user.getFollow_count());
		else
			attentionCount.setText("");
		
		//作品数
		productionCount.setText(""+mDialectShowApplication.user.getFilm_count());
		//邀请数
		invitationCount.setText(""+mDialectShowApplication.user.getTopic_count());
		//转载数
		transpondCount.setText(""+mDialectShowApplication.user.getFavorite_count());
		//素材数
		sourceCount.setText(""+mDialectShowApplication.user.getSource_count());
		
		// Fans and follow counts of zero show as blank, while the four content counts show "0".
		// The badges are set last, from the Param state.
		refreshAttentionPoint();		
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulls every bound field; the callbacks in getUserInfo rely on this to detect that the
		// view is gone.
		ButterKnife.unbind(this);
	}
	
	@OnClick({
		R.id.to_space, 
		R.id.to_production_space, 
		R.id.to_transpond_space, 
		R.id.to_source_space, 
		R.id.to_invitation_space, 
		R.id.msg, 
		R.id.draft, 
		R.id.fans, 
		R.id.attention, 
		R.id.set})
	void click(View v){
		// to_space and to_production_space both open the space with type 1, and transpond, source
		// and invitation use 2, 3 and 4. Every branch except set sends a signed-out user to
		// LoginActivity instead.
		switch (v.getId()) {
			//跳转到个人空间
			case R.id.to_space:
				toSpace(1);
				break;
			//跳转到作品页
			case R.id.to_production_space:
				toSpace(1);
				break;
			//跳转到转载页
			case R.id.to_transpond_space:
				toSpace(2);
				break;
			//跳转到素材页
			case R.id.to_source_space:
				toSpace(3);
				break;
			//跳转到邀请页
			case R.id.to_invitation_space:
				toSpace(4);
				break;
				
			case R.id.msg:
				if(mDialectShowApplication.user != null && !TextUtil.isEmpty(mDialectShowApplication.user.getUser_id()) && !"0".equals(mDialectShowApplication.user.getUser_id())){
					// The counter and badge are cleared before the message screen opens, so
					// refreshAttentionPoint keeps the badge hidden until something raises
					// systemMsgCount again.
					Param.systemMsgCount = 0;
					msgCount.setVisibility(View.GONE);
					startActivity(new Intent(getActivity(), MessageActivity.class));
				}else{
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
				break;
			case R.id.draft:
				if(mDialectShowApplication.user != null && !TextUtil.isEmpty(mDialectShowApplication.user.getUser_id()) && !"0".equals(mDialectShowApplication.user.getUser_id())){
					startActivity(new Intent(getActivity(), DraftActivity.class));
				}else{
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
				break;
			case R.id.fans:
				if(mDialectShowApplication.user != null && !TextUtil.isEmpty(mDialectShowApplication.user.getUser_id()) && !"0".equals(mDialectShowApplication.user.getUser_id())){
					// Clearing needFansPoint keeps this badge off on later refreshes; goRelation
					// gets 1 here and 2 for the attention row.
					Param.needFansPoint = false;
					fansPoint.setVisibility(View.GONE);
					JumpUtil.goRelation(getActivity(), mDialectShowApplication.user.getUser_id(), 1);
				}else{
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
				break;
			case R.id.attention:
				if(mDialectShowApplication.user != null && !TextUtil.isEmpty(mDialectShowApplication.user.getUser_id()) && !"0".equals(mDialectShowApplication.user.getUser_id())){
					JumpUtil.goRelation(getActivity(), mDialectShowApplication.user.getUser_id(), 2);
				}else{
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
				break;
			case R.id.set:
				startActivity(new Intent(getActivity(), SettingActivity.class));
				break;
		}
	}
	
	/**
	 * 跳转到用户空间
	 */
	private void toSpace(int type){
		if(mDialectShowApplication.user != null && !TextUtil.isEmpty(mDialectShowApplication.user.getUser_id()) && !"0".equals(mDialectShowApplication.user.getUser_id())){
			Intent intent = new Intent(getActivity(), UserActivity.class);
			// UserActivity receives the tab number as "type" and the user's own id as
			// "spaceUserId", so every entry point opens the signed-in user's own space.
			intent.putExtra("type", type);
			intent.putExtra("spaceUserId", mDialectShowApplication.user.getUser_id());
			startActivity(intent);
		}else{
			startActivity(new Intent(getActivity(), LoginActivity.class));
		}
	}
	
	/**
	 * Sets badge visibility from the static Param state and leaves attentionPoint untouched. It
	 * writes to the views with no null check, so it may only run while they are bound.
	 */
	public void refreshAttentionPoint(){
		if(Param.needFansPoint){
			fansPoint.setVisibility(View.VISIBLE);
		}else{
			fansPoint.setVisibility(View.GONE);
		}
		
		if(Param.hasNewVersion){
			setPoint.setVisibility(View.VISIBLE);
		}else{
			setPoint.setVisibility(View.GONE);
		}
		
		// The badge background is chosen by digit count: 5 gives the units-digit shape with text
		// "5", 42 the tens-digit shape with "42", and 150 the wider shape with no new text, so
		// text set on an earlier pass stays. Zero or below hides the badge.
		if(Param.systemMsgCount > 0){
			msgCount.setVisibility(View.VISIBLE);
			if(99 < Param.systemMsgCount){
				msgCount.setBackgroundResource(R.drawable.all_back_morenumber);
			}else if(9 < Param.systemMsgCount){
				msgCount.setBackgroundResource(R.drawable.all_back_tensdigit);
				msgCount.setText(Param.systemMsgCount+"");
			}else{
				msgCount.setBackgroundResource(R.drawable.all_back_unitsdigit);
				msgCount.setText(Param.systemMsgCount+"");
			}
		}else{
			msgCount.setVisibility(View.GONE);
		}
	}
}
