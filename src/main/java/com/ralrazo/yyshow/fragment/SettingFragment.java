/*
 * Settings screen that opens the account-binding, playback, message-setting, feedback and about
 * screens, reports and clears cached files, logs the user out and flags a newer app version. At
 * creation initView sums the temp, source and music cache folders into the cache label and asks
 * the server for upgrade info; setListener then wires each row. Clearing cache goes through a
 * popup built once and reused, whose check boxes choose which folders to empty. Logout contacts
 * the server when a network is present and ends in toGoOut, which clears the shared user in
 * DialectShowApplication and sets Param flags.
 */
package com.ralrazo.yyshow.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.ralrazo.yyshow.DialectShowApplication;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.config.Common;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.config.Param;
import com.ralrazo.yyshow.entity.CommonResult;
import com.ralrazo.yyshow.entity.SourceDetailInfo;
import com.ralrazo.yyshow.entity.VersionInfo;
import com.ralrazo.yyshow.orm.DatabaseHelper;
import com.ralrazo.yyshow.ui.AboutActivity;
import com.ralrazo.yyshow.ui.AccountBindActivity;
import com.ralrazo.yyshow.ui.FeedbackActivity;
import com.ralrazo.yyshow.ui.MainActivity;
import com.ralrazo.yyshow.ui.SettingMsgActivity;
import com.ralrazo.yyshow.ui.SettingVideoActivity;
import com.ralrazo.yyshow.util.CommonUtils;
import com.ralrazo.yyshow.util.FileUtils;
import com.ralrazo.yyshow.util.HttpClient;
import com.ralrazo.yyshow.util.Logger;
import com.ralrazo.yyshow.util.SettingUtil;
import com.rey.material.widget.CheckBox;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingFragment extends Fragment {
	private View view;
	/**
	 * The hosting activity, captured in onCreateView; toGoOut casts it to MainActivity.
	 */
	private Context mContext;
	private File folderSource;

	/**
	 * 绑定账户
	 */
	private RelativeLayout setBangding;
	/**
	 * 播放设置
	 */
	private RelativeLayout setPlay;
	/**
	 * 消息设置
	 */
	private RelativeLayout setMsg;
	/**
	 * 用户反馈
	 */
	private RelativeLayout setFeedback;
	/**
	 * 清理缓存
	 */
	private RelativeLayout setCache;
	private TextView setCacheTv;
	/**
	 * 关于软件
	 */
	private RelativeLayout setAbout;
	/**
	 * 退出登录
	 */
	private TextView setQuitLogin;
	/**
	 * Dimming layer shown behind the clear-cache popup and hidden again when either popup button
	 * closes it.
	 */
	private View dialogBgView;
	private PopupWindow alertdialog_popupWindow;
	private View alertdialog_view;
	/**
	 * Formatted sizes of the source and music folders, recomputed on every call of
	 * showAlertDialogWindow.
	 */
	private String folderSourceStr;
	private String folderMusicStr;
	private File folderMusic;
	/**
	 * Installed version name, compared with the server's version in getNewVersion.
	 */
	private String version;
	private TextView point;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_setting, null);
		mContext = getActivity();
		initView();
		setListener();
		return view;
	}
	
	private void initView(){
		setBangding = (RelativeLayout)view.findViewById(R.id.rl_set_bangding);
		setPlay = (RelativeLayout)view.findViewById(R.id.rl_set_play);
		setMsg = (RelativeLayout)view.findViewById(R.id.rl_set_msg);
		setFeedback = (RelativeLayout)view.findViewById(R.id.rl_set_feedback);
		setCache = (RelativeLayout)view.findViewById(R.id.rl_set_cache);
		setAbout = (RelativeLayout)view.findViewById(R.id.rl_set_about);
		setQuitLogin = (TextView)view.findViewById(R.id.set_quit_login);
		setCacheTv = (TextView)view.findViewById(R.id.tv_set_cache);
		point = (TextView)view.findViewById(R.id.point);
		dialogBgView = view.findViewById(R.id.dialogBgView);
		
		/**
		 * 清理缓存start
		 */
		File folderTemp = new File(Common.TEMP_DIR);
		folderSource = new File(Common.SOURCE_DIR);
		folderMusic = new File(Common.MUSIC_DIR);
		// A folder that cannot be listed adds 0, so a missing folder counts as empty instead of
		// stopping the screen.
		long size = getFolderSize(folderTemp) + getFolderSize(folderSource) + getFolderSize(folderMusic);
		String sizeStr = setFileSize(size);
		setCacheTv.setText(sizeStr);
		/**
		 * 清理缓存end
		 */
		version = CommonUtils.getVersionName(mContext);
		// Posted to the view's queue so the first badge update runs on the UI thread after this
		// setup; the reply of getNewVersion may update it again.
		point.post(new Runnable() {
			@Override
			public void run() {
				refreshNewVerPoint();
			}
		});
		getNewVersion();
	}
	
	private void setListener(){
		setBangding.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, AccountBindActivity.class));
			}
		});
		setPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, SettingVideoActivity.class));
			}
		});
		setMsg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, SettingMsgActivity.class));
			}
		});
		setFeedback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, FeedbackActivity.class);
				// The value 1 is handed to FeedbackActivity under the "type" extra; its meaning is
				// decided there.
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		});
		setCache.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeSoftKeyBoard();
				dialogBgView.setVisibility(View.VISIBLE);
				showAlertDialogWindow(v);
			}
		});
		setAbout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, AboutActivity.class));
			}
		});
		setQuitLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtils.isNetworkConnect(mContext)) {
					// With a network the server is told and the local state is then cleared;
					// without one only the local state is cleared.
					logout();
				} else {
					// 无网络时直接在本地退出
					toGoOut();
				}
			}
		});
	}
	
	/**
	 * 退出登录
	 */
	private void toGoOut() {
		// 取消信鸽令牌绑定
		XGPushManager.registerPush(mContext, "*");
		// Token and id are blanked on the shared object before the reference is dropped, so any
		// other holder of that same object also sees an empty login.
		DialectShowApplication.user.setToken("");
		DialectShowApplication.user.setUser_id("");
		DialectShowApplication.user = null;
		DialectShowApplication.num = null;
		// Saves the now-null user, so the stored login is replaced as well as the in-memory one.
		SettingUtil.setUser(mContext, DialectShowApplication.user);
		// These flags report the login change and a needed main-data reload; MainActivity is also
		// asked to refresh its hot data directly.
		Param.loginStateChanged = true;
		Param.needMainChangeData = true;
		((MainActivity)mContext).notifyHotDataChanged();
	}
	
	private void logout() {
		Map<String, String> map = new TreeMap<String, String>();
		// The map must be filled before toGoOut below runs, because toGoOut sets the user to null
		// and these getters would then throw. TreeMap keeps the parameters sorted by key.
		map.put("userId", DialectShowApplication.user.getUser_id());
		map.put("token", DialectShowApplication.user.getToken());
		HttpClient.post(mContext, HttpConfig.POST_LOGOUT, map,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						System.out.println(response.toString());
						CommonResult commonResult = new Gson().fromJson(
								response.toString(), CommonResult.class);
						if (commonResult.getCode() == 0) {
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}
				}, true);
		// Not placed inside the callbacks, so the local logout happens whether or not the server
		// call succeeds.
		toGoOut();
	}
	
	/**
	 * Gives the no_cache string for sizes of 0 or less; below 1 MB (1048576 bytes) the size is
	 * shown in KB, otherwise in M, with at most two decimals and trailing zeros dropped. E.g.
	 * 524288 bytes gives f = 0.5, so 524288/1024 = 512 and "512KB"; 3670016 bytes gives "3.5M".
	 */
	private String setFileSize(long size) {
		String sizeStr = mContext.getString(R.string.no_cache);
		if (size > 0) {
			// 保存两位小数点
			DecimalFormat df = new DecimalFormat("###.##");
			float f = ((float) size / (1024 * 1024));
			if (f < 1.0) {
				float f2 = ((float) size / (1024));
				sizeStr = df.format((new Float(f2)).doubleValue()) + "KB";
			} else {
				sizeStr = df.format((new Float(f)).doubleValue()) + "M";
			}
		}
		return sizeStr;
	}

	/**
	 * 获取某一个文件夹的大小
	 * 
	 * @param f
	 * @return
	 */
	private long getFolderSize(File f) {
		// Adds file lengths, recursing into subfolders. listFiles returns null for a path that is
		// not a readable directory, and the resulting exception is caught so the result is 0; an
		// exception anywhere deeper also resets the whole total to 0, not just that branch.
		long size = 0;
		try {
			File[] fileList = f.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isDirectory()) {
					size = size + getFolderSize(fileList[i]);
				} else {
					size = size + fileList[i].length();
				}
			}
		} catch (Exception e) {
			size = 0;
		}
		return size;
	}
	
	/**
	 * Shows the clear-cache popup over the window. Its view, check boxes and button listeners are
	 * created only on the first call; later calls reuse the same PopupWindow.
	 */
	private void showAlertDialogWindow(View parent) {
		dialogBgView.setVisibility(View.VISIBLE);
		folderSourceStr = this.setFileSize(this.getFolderSize(folderSource));
		folderMusicStr = this.setFileSize(this.getFolderSize(folderMusic));
		if (alertdialog_popupWindow == null) {
			alertdialog_view = LayoutInflater.from(mContext).inflate(
					R.layout.alertdialog_view, null);
			final CheckBox checkBox = (CheckBox) alertdialog_view
					.findViewById(R.id.check);
			final CheckBox checkMusic = (CheckBox) alertdialog_view
					.findViewById(R.id.check_music);
			Button btnCancel_alertdialog = (Button) alertdialog_view
					.findViewById(R.id.btnCancel);
			Button btnSubmit_alertdialog = (Button) alertdialog_view
					.findViewById(R.id.btnSubmit);
			final TextView source = (TextView) alertdialog_view
					.findViewById(R.id.source);
			final TextView music = (TextView) alertdialog_view
					.findViewById(R.id.music);
			source.setText("(" + folderSourceStr + ")");
			music.setText("(" + folderMusicStr + ")");

			btnCancel_alertdialog.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (alertdialog_popupWindow != null) {
						alertdialog_popupWindow.dismiss();
						dialogBgView.setVisibility(View.GONE);
					}
				}
			});

			btnSubmit_alertdialog.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Files are deleted only when the main cache label shows a size; when it reads
					// no_cache the popup just closes.
					if (setCacheTv.getText().length() > 0&& !setCacheTv.getText().equals(mContext.getString(R.string.no_cache))) {
						if (checkBox.isChecked() && checkMusic.isChecked()) {
							// The temp folder is cleared in every branch; only the source and
							// music folders depend on the boxes.
							FileUtils.deleteFolderFile(Common.TEMP_DIR, false);
							FileUtils.deleteFolderFile(Common.SOURCE_DIR, false);
							FileUtils.deleteFolderFile(Common.MUSIC_DIR, false);
							DatabaseHelper databaseHelper = DatabaseHelper.getHelper(mContext);
							try {
								// Every SourceDetailInfo row is removed together with the source
								// folder; if the query or delete throws, the error is printed and
								// the source label keeps its old size.
								List<SourceDetailInfo>sourceList = (List<SourceDetailInfo>)databaseHelper.getDao(SourceDetailInfo.class).queryForAll();
								databaseHelper.getDao(SourceDetailInfo.class).delete(sourceList);
								source.setText("(无缓存)");
							} catch (SQLException e) {
								e.printStackTrace();
							}
							music.setText("(无缓存)");
							setCacheTv.setText(mContext.getString(R.string.no_cache));
						} else if (checkBox.isChecked()) {
							FileUtils.deleteFolderFile(Common.TEMP_DIR, false);
							FileUtils.deleteFolderFile(Common.SOURCE_DIR, false);
							DatabaseHelper databaseHelper = DatabaseHelper.getHelper(mContext);
							try {
								List<SourceDetailInfo>sourceList = (List<SourceDetailInfo>)databaseHelper.getDao(SourceDetailInfo.class).queryForAll();
								databaseHelper.getDao(SourceDetailInfo.class).delete(sourceList);
								source.setText("(无缓存)");
							} catch (SQLException e) {
								e.printStackTrace();
							}
							// After clearing sources, the total shown is what the music folder
							// still holds.
							setCacheTv.setText(setFileSize(getFolderSize(folderMusic)));
						} else if (checkMusic.isChecked()) {
							FileUtils.deleteFolderFile(Common.TEMP_DIR, false);
							FileUtils.deleteFolderFile(Common.MUSIC_DIR, false);
							music.setText("(无缓存)");
							setCacheTv.setText(setFileSize(getFolderSize(folderSource)));
						} else {
							FileUtils.deleteFolderFile(Common.TEMP_DIR, false);
							// Only temp was cleared, so the total becomes source plus music.
							setCacheTv.setText(setFileSize(getFolderSize(folderSource) + getFolderSize(folderMusic)));
						}
					}
					// The dim layer is hidden together with the popup, matching the cancel button.
					alertdialog_popupWindow.dismiss();
					dialogBgView.setVisibility(View.GONE);
				}
			});

			alertdialog_popupWindow = new PopupWindow(alertdialog_view,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// Not focusable but touchable outside; MATCH_PARENT width and height make it cover the
		// window, anchored to the bottom of the parent's window.
		alertdialog_popupWindow.setFocusable(false);
		alertdialog_popupWindow.setOutsideTouchable(true);
		alertdialog_popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	private void closeSoftKeyBoard() {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The dim view's window token identifies this fragment's window, so a keyboard open there
		// is hidden before the popup shows.
		imm.hideSoftInputFromWindow(dialogBgView.getWindowToken(), 0);
	}
	
	private void getNewVersion(){
		HttpClient.get(mContext, HttpConfig.UPGRADE_INFO, new HashMap<String, String>(), new JsonHttpResponseHandler(){
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				CommonResult commonResult = new Gson().fromJson(response.toString(), CommonResult.class);
				if (commonResult.getCode() == 0) {
					try {
						VersionInfo versionInfo = new Gson().fromJson(response.getString("data"), VersionInfo.class);
						String ignoreVer = (String)SettingUtil.getParam(mContext, "ignore_ver", "");
						// The flags are set only when the server version differs from both the
						// installed version and the one stored under "ignore_ver"; e.g. installed
						// "1.2", server "1.3", ignored "1.3" leaves them unchanged. This code only
						// ever sets them to true.
						if (!version.equals(versionInfo.getVersion()) && !ignoreVer.equals(versionInfo.getVersion())) {
							Param.hasNewVersion = true;
							Param.needAllPoint = true;
						}
						refreshNewVerPoint();
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(mContext, R.string.jsonprasererror, Toast.LENGTH_SHORT).show();
					}
				} else {
					Logger.d("settingfragment", commonResult.getMsg());;
				}
			};
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			};
		});
	}
	
	private void refreshNewVerPoint() {
		if (point != null) {
			// Visibility comes only from the static Param.hasNewVersion, so the badge shows
			// whatever that shared flag holds at the time of the call.
			point.setVisibility(Param.hasNewVersion ? View.VISIBLE : View.GONE);
		}
	}
	
	@Override
	public void onResume() {
		// Refreshing on every resume picks up any change to the flag since the last refresh.
		refreshNewVerPoint();
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	
}
