/*
 * Shows four push-setting switches and keeps them in step with the server and a local cache. On
 * create, a serialized MsgPushItem list is read from the msgpushlist preferences to fill the
 * switches at once. Then, if the network is up, getMsgPush fetches the list from the server,
 * caches it and fills the switches again. initMsgPush maps item types 1, 2, 4 and 5 to a switch
 * each and wires a listener that posts the opposite of the confirmed state through the matching
 * setPushMsg method. Each flag such as isLike holds the last confirmed state; a switch is flipped
 * only after a success code and is otherwise moved back to its flag.
 */
package com.ralrazo.yyshow.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.ralrazo.yyshow.DialectShowApplication;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.entity.CommonResult;
import com.ralrazo.yyshow.entity.CooperSettingItem;
import com.ralrazo.yyshow.entity.MsgPushItem;
import com.ralrazo.yyshow.util.CommonUtils;
import com.ralrazo.yyshow.util.HttpClient;
import com.ralrazo.yyshow.util.Logger;
import com.ralrazo.yyshow.util.SpListUtil;
import com.ralrazo.yyshow.util.TextUtil;
import com.sevenheaven.iosswitch.ShSwitchView;

import java.io.IOException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息推送设置类
 */
public class SettingMsgActivity extends BaseActivity {
	private Toolbar toolbar;
	private ShSwitchView btnLike;
	private ShSwitchView btnComment;
	private ShSwitchView btnReply;
	private ShSwitchView btnFans;

	/**
	 * Items from the cache or the server. initMsgPush sets each item's x to its list index, and
	 * the success handlers later use x to patch the cached copy.
	 */
	private List<MsgPushItem> msgPushList = new ArrayList<MsgPushItem>();
	/**
	 * Last confirmed state of each switch, where true means push is on (server enabled value 0).
	 * The listeners read these flags, not the switch's reported state, to decide what to send.
	 */
	private boolean isLike = false;
	private boolean isComment = false;
	private boolean isReply = false;
	private boolean isFans = false;

	/**
	 * The preferences file and its key are both named msgpushlist and hold the serialized item
	 * list; the single editor below is shared by every write.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;

	/**
	 * Value last sent as pushEnabled by any of the four listeners: 1 when the switch was confirmed
	 * on, 0 when it was off.
	 */
	private int enabled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_msg);
		setToolBar();
		initView();

		// Filling from the cache before any network call lets the switches show the last known
		// settings offline. A read error is only printed and leaves msgPushList as the initial
		// empty list.
		sp = getSharedPreferences("msgpushlist", Context.MODE_PRIVATE);
		edit = sp.edit();
		String liststr = sp.getString("msgpushlist", "");
		if (!TextUtil.isEmpty(liststr)) {
			try {
				msgPushList = (List<MsgPushItem>) SpListUtil.String2SceneList(liststr);
				if (msgPushList.size() > 0) {
					initMsgPush(this.msgPushList);
				}
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		// Without a connection no fetch happens, so the switches keep the cached state, or get no
		// listeners at all if nothing was cached, since listeners are only attached in
		// initMsgPush.
		if (CommonUtils.isNetworkConnect(SettingMsgActivity.this)) {
			getMsgPush();
		}
	}

	private void setToolBar() {
		// The navigation arrow closes the screen with finish; there is no other toolbar action.
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(getString(R.string.set_message));
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.all_arrow_left_white);
		toolbar.setNavigationContentDescription("back");
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		btnLike = (ShSwitchView) findViewById(R.id.btn_like);
		btnComment = (ShSwitchView) findViewById(R.id.btn_comment);
		btnReply = (ShSwitchView) findViewById(R.id.btn_reply);
		btnFans = (ShSwitchView) findViewById(R.id.btn_fans);
	}

	/**
	 * 获取开关状态
	 */
	private void getMsgPush() {
		// Only the user id is sent; the server answers with the full settings object.
		Map<String, String> map = new TreeMap<String, String>();
		map.put("userId", DialectShowApplication.user.getUser_id());

		HttpClient.get(this, HttpConfig.GET_USERCONFIG, map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Gson gson = new Gson();
				CommonResult result = gson.fromJson(response.toString(), CommonResult.class);
				int code = result.getCode();
				try {
					// Only code 0 is handled. Any other code is dropped silently and leaves the
					// switches as the cache set them.
					if (code == 0) {
						// getString throws JSONException when the data key is missing, which lands
						// in the catch below and shows the parse-error toast.
						CooperSettingItem cooperSettingItem = gson.fromJson(response.getString("data"), CooperSettingItem.class);
						msgPushList = cooperSettingItem.getPush();
						// An empty push list neither overwrites the cache nor touches the
						// switches; its size is only logged.
						if (msgPushList.size() > 0) {
							try {
								// The list is cached in the same order initMsgPush sees it,
								// because the setPushMsg methods later index the stored copy by
								// each item's x. If serialization fails, the switches are still
								// filled but the cache keeps its old list.
								String liststr = SpListUtil.SceneList2String(msgPushList);
								edit.putString("msgpushlist", liststr);
								edit.commit();
							} catch (IOException e) {
								e.printStackTrace();
							}
							SettingMsgActivity.this.initMsgPush(msgPushList);
						} else {
							Logger.d("settingmsg", msgPushList.size() + "");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(SettingMsgActivity.this, R.string.jsonprasererror, Toast
							.LENGTH_SHORT).show();
				}
			}

			// Failure only defers to the base handler, so the switches keep whatever the cache
			// gave them and no message is shown.
			@Override
			public void onFailure(int statusCode, Header[] headers, String
					responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}

	private void initMsgPush(final List<MsgPushItem> lists) {
		// A null or empty list leaves both switches and listeners untouched.
		if (lists == null || lists.size() == 0)
			return;
		for (int i = 0, size = lists.size(); i < size; i++) {
			final MsgPushItem item = lists.get(i);
			// x records the item's position in lists. The listener passes it on so the success
			// handler can update the same entry in the cached list.
			item.setX(i);
			// Types 1, 2, 4 and 5 each drive one switch and one setPushMsg variant; any other type
			// is skipped. Example: an item of type 2 with enabled 1 turns btnComment off and sets
			// isComment to false.
			switch (item.getType()) {
				case 1:
					// Server value 0 means push on, so it turns the switch on and sets the flag to
					// true.
					if (item.getEnabled() == 0) {
						btnLike.setOn(true);
						isLike = true;
					} else {
						btnLike.setOn(false);
						isLike = false;
					}
					// The isOn argument is not read; an online tap always requests the opposite of
					// isLike. Example: isLike true sends pushEnabled 1 to turn push off.
					btnLike.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
						@Override
						public void onSwitchStateChange(boolean isOn) {
							if (CommonUtils.isNetworkConnect(SettingMsgActivity.this)) {
								if (isLike) {
									enabled = 1;
									SettingMsgActivity.this.setPushMsg(item.getType(), enabled, item.getX());
								} else {
									enabled = 0;
									SettingMsgActivity.this.setPushMsg(item.getType(), enabled, item.getX());
								}
							} else {
								// Offline, no request is sent. After 600 ms the switch is animated
								// back to isLike, and a toast asks the user to check the network.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										btnLike.setOn(isLike, true);
									}
								}, 600);
								Toast.makeText(SettingMsgActivity.this, "亲，请检查下您的网络状况~", Toast.LENGTH_SHORT).show();
							}
						}
					});
					break;

				// Same pattern as type 1, using btnComment, isComment and setPushMsg1.
				case 2:
					if (item.getEnabled() == 0) {
						btnComment.setOn(true);
						isComment = true;
					} else {
						btnComment.setOn(false);
						isComment = false;
					}
					btnComment.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
						@Override
						public void onSwitchStateChange(boolean isOn) {
							if (CommonUtils.isNetworkConnect(SettingMsgActivity.this)) {
								if (isComment) {
									enabled = 1;
									SettingMsgActivity.this.setPushMsg1(item.getType(), enabled, item.getX());
								} else {
									enabled = 0;
									SettingMsgActivity.this.setPushMsg1(item.getType(), enabled, item.getX());
								}
							} else {
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										btnComment.setOn(isComment, true);
									}
								}, 600);
								Toast.makeText(SettingMsgActivity.this, "亲，请检查下您的网络状况~", Toast.LENGTH_SHORT).show();
							}
						}
					});
					break;

				// Same pattern as type 1, using btnReply, isReply and setPushMsg2.
				case 4:
					if (item.getEnabled() == 0) {
						btnReply.setOn(true);
						isReply = true;
					} else {
						btnReply.setOn(false);
						isReply = false;
					}
					btnReply.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
						@Override
						public void onSwitchStateChange(boolean isOn) {
							if (CommonUtils.isNetworkConnect(SettingMsgActivity.this)) {
								if (isReply) {
									enabled = 1;
									SettingMsgActivity.this.setPushMsg2(item.getType(), enabled, item.getX());
								} else {
									enabled = 0;
									SettingMsgActivity.this.setPushMsg2(item.getType(), enabled, item.getX());
								}
							} else {
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										btnReply.setOn(isReply, true);
									}
								}, 600);
								Toast.makeText(SettingMsgActivity.this, "亲，请检查下您的网络状况~", Toast.LENGTH_SHORT).show();
							}
						}
					});
					break;

				// Same pattern as type 1, using btnFans, isFans and setPushMsg3.
				case 5:
					if (item.getEnabled() == 0) {
						btnFans.setOn(true);
						isFans = true;
					} else {
						btnFans.setOn(false);
						isFans = false;
					}
					btnFans.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
						@Override
						public void onSwitchStateChange(boolean isOn) {
							if (CommonUtils.isNetworkConnect(SettingMsgActivity.this)) {
								if (isFans) {
									enabled = 1;
									SettingMsgActivity.this.setPushMsg3(item.getType(), enabled, item.getX());
								} else {
									enabled = 0;
									SettingMsgActivity.this.setPushMsg3(item.getType(), enabled, item.getX());
								}
							} else {
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										btnFans.setOn(isFans, true);
									}
								}, 600);
								Toast.makeText(SettingMsgActivity.this, "亲，请检查下您的网络状况~", Toast.LENGTH_SHORT).show();
							}
						}
					});
					break;
			}
		}
	}

	/**
	 * 开关 接口
	 *
	 * @param type
	 * @param enabled
	 */
	private void setPushMsg(final int type, final int enabled, final int x) {
		// Posts one setting change. pushEnabled carries the requested value as a string, and type
		// is the item's type, here always 1 from the listener.
		Map<String, String> map = new TreeMap<String, String>();
		map.put("userId", DialectShowApplication.user.getUser_id());
		map.put("pushEnabled", enabled + "");//0-打开推送；1-关闭推送
		map.put("type", type + "");
		HttpClient.post(this, HttpConfig.POST_USERPUSH, map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				System.out.println(response.toString());
				Gson gson = new Gson();
				CommonResult result = gson.fromJson(response.toString(), CommonResult.class);
				// The server's message is shown whatever the result code.
				Toast.makeText(SettingMsgActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
				if (result.getCode() == 0) {
					// On code 0 the flag flips to match the request and the switch is set without
					// animation. Example: isLike true and 1 sent; success makes isLike false and
					// turns btnLike off.
					if (isLike) {
						isLike = isLike ? false : true;
						btnLike.setOn(false);
					} else {
						isLike = !isLike ? true : false;
						btnLike.setOn(true);
					}
					// The stored list is read back rather than using msgPushList. The entry at x
					// gets enabled 0 if isLike is now true, else 1, matching the server's
					// encoding.
					String liststr = sp.getString("msgpushlist", "");

					try {
						msgPushList = (List<MsgPushItem>) SpListUtil.String2SceneList(liststr);
						if (isLike) {
							msgPushList.get(x).setEnabled(0);
						} else {
							msgPushList.get(x).setEnabled(1);
						}
						liststr = SpListUtil.SceneList2String(msgPushList);
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}

					// If deserializing fails, liststr still holds the string just read, so the
					// cache is written back unchanged.
					edit.putString("msgpushlist", liststr);
					edit.commit();
				} else {
					// A non-zero code leaves isLike as it was, and the switch is animated back to
					// it after 600 ms.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							btnLike.setOn(isLike, true);
						}
					}, 600);
				}
			}

			// A transport failure or non-JSON reply gets the network toast and the same delayed
			// revert to isLike.
			@Override
			public void onFailure(int statusCode, Header[] headers, String
					responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Toast.makeText(SettingMsgActivity.this, "亲，请检查下您的网络状况~", Toast.LENGTH_SHORT)
						.show();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						btnLike.setOn(isLike, true);
					}
				}, 600);

			}

			// An error response parsed as JSON is treated like the other failure: toast, then
			// revert.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject
					errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Toast.makeText(SettingMsgActivity.this, "亲，请检查下您的网络状况~", Toast.LENGTH_SHORT)
						.show();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						btnLike.setOn(isLike, true);
					}
				}, 600);
			}
		}, true);
	}

	/**
	 * Counterpart of setPushMsg for the comment switch, driven by isComment and btnComment.
	 */
	private void setPushMsg1(final int type, final int enabled, final int x) {
		Map<String, String> map = new TreeMap<String, String>();
		map.put("userId", DialectShowApplication.user.getUser_id());
		map.put("pushEnabled", enabled + "");//0-打开推送；1-关闭推送
		map.put("type", type + "");
		HttpClient.post(this, HttpConfig.POST_USERPUSH, map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				System.out.println(response.toString());
				Gson gson = new Gson();
				CommonResult result = gson.fromJson(response.toString(), CommonResult.class);
				Toast.makeText(SettingMsgActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
				if (result.getCode() == 0) {
					if (isComment) {
						isComment = isComment ? false : true;
						btnComment.setOn(false);
					} else {
						isComment = !isComment ? true : false;
						btnComment.setOn(true);
					}
					String liststr = sp.getString("msgpushlist", "");

					try {
						msgPushList = (List<MsgPushItem>) SpListUtil.String2SceneList(liststr);
						if (isComment) {
							msgPushList.get(x).setEnabled(0);
						} else {
							msgPushList.get(x).setEnabled(1);
						}
						liststr = SpListUtil.SceneList2String(msgPushList);
						// Here the write sits inside the try, so a failed deserialize leaves the
						// stored string untouched instead of rewriting it.
						edit.putString("msgpushlist", liststr);
						edit.commit();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				} else {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							btnComment.setOn(isComment, true);
						}
					}, 600);
				}
			}

			// Any failure gets the network toast and a delayed revert of btnComment to isComment.
			@Override
			public void onFailure(int statusCode, Header[] headers, String
					responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Toast.makeText(SettingMsgActivity.this, "亲，请检查下您的网络状况~", Toast.LENGTH_SHORT)
						.show();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						btnComment.setOn(isComment, true);
					}
				}, 600);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject
					errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Toast.makeText(SettingMsgActivity.this, "亲，请检查下您的网络状况~", Toast.LENGTH_SHORT)
						.show();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						btnComment.setOn(isComment, true);
					}
				}, 600);
			}
		}, true);
	}

	/**
	 * Counterpart of setPushMsg for the reply switch, driven by isReply and btnReply. It writes
	 * the cache outside the try, as setPushMsg does.
	 */
	private void setPushMsg2(final int type, final int enabled, final int x) {
		Map<String, String> map = new TreeMap<String, String>();
		map.put("userId", DialectShowApplication.user.getUser_id());
		map.put("pushEnabled", enabled + "");//0-打开推送；1-关闭推送
		map.put("type", type + "");
		HttpClient.post(this, HttpConfig.POST_USERPUSH, map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				System.out.println(response.toString());
				Gson gson = new Gson();
				CommonResult result = gson.fromJson(response.toString(), CommonResult.class);
				Toast.makeText(SettingMsgActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
				if (result.getCode() == 0) {
					if (isReply) {
						isReply = isReply ? false : true;
						btnReply.setOn(false);
					} else {
						isReply = !isReply ? true : false;
						btnReply.setOn(true);
					}
					String liststr = sp.getString("msgpushlist", "");

					try {
						msgPushList = (List<MsgPushItem>) SpListUtil.String2SceneList(liststr);
						if (isReply) {
							msgPushList.get(x).setEnabled(0);
						} else {
							msgPushList.get(x).setEnabled(1);
						}
						liststr = SpListUtil.SceneList2String(msgPushList);
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}

					edit.putString("msgpushlist", liststr);
					edit.commit();
				} else {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							btnReply.setOn(isReply, true);
						}
					}, 600);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String
					responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Toast.makeText(SettingMsgActivity.this, "亲，请检查下您的网络状况~", Toast.LENGTH_SHORT)
						.show();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						btnReply.setOn(isReply, true);
					}
				}, 600);
			}

			// This JSON error overload only reverts the switch after 600 ms and shows no toast,
			// unlike the string overload above.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject
					errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						btnReply.setOn(isReply, true);
					}
				}, 600);
			}
		}, true);
	}

	/**
	 * Counterpart of setPushMsg for the fans switch, driven by isFans and btnFans, with the same
	 * cache handling as setPushMsg.
	 */
	private void setPushMsg3(final int type, final int enabled, final int x) {
		Map<String, String> map = new TreeMap<String, String>();
		map.put("userId", DialectShowApplication.user.getUser_id());
		map.put("pushEnabled", enabled + "");//0-打开推送；1-关闭推送
		map.put("type", type + "");
		HttpClient.post(this, HttpConfig.POST_USERPUSH, map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				System.out.println(response.toString());
				Gson gson = new Gson();
				CommonResult result = gson.fromJson(response.toString(), CommonResult.class);
				Toast.makeText(SettingMsgActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
				if (result.getCode() == 0) {
					if (isFans) {
						isFans = isFans ? false : true;
						btnFans.setOn(false);
					} else {
						isFans = !isFans ? true : false;
						btnFans.setOn(true);
					}
					String liststr = sp.getString("msgpushlist", "");

					try {
						msgPushList = (List<MsgPushItem>) SpListUtil.String2SceneList(liststr);
						if (isFans) {
							msgPushList.get(x).setEnabled(0);
						} else {
							msgPushList.get(x).setEnabled(1);
						}
						liststr = SpListUtil.SceneList2String(msgPushList);
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}

					edit.putString("msgpushlist", liststr);
					edit.commit();
				} else {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							btnFans.setOn(isFans, true);
						}
					}, 600);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String
					responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Toast.makeText(SettingMsgActivity.this, "亲，请检查下您的网络状况~", Toast.LENGTH_SHORT)
						.show();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						btnFans.setOn(isFans, true);
					}
				}, 600);
			}

			// As with the reply switch, this overload reverts btnFans to isFans without showing a
			// toast.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject
					errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						btnFans.setOn(isFans, true);
					}
				}, 600);
			}
		}, true);
	}
}
