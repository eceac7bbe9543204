/*
 * Fetches the user's message list from the server and shows it in a list. The request sends the
 * stored system-message date as a "date" parameter. When the reply code is 0, items of type 6 and
 * 7 are dropped, and the date of each type-8 item is written back through SettingUtil. Before the
 * remaining items reach the adapter, a non-zero code shows the server's message, and a JSON error
 * shows a parse-error toast. The adapter exists only after a successful non-empty response, which
 * onResume checks before refreshing.
 */
package com.ralrazo.yyshow.ui.home.mine;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.adapter.MessageListAdapter;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.entity.CommonResult;
import com.ralrazo.yyshow.entity.MessageItem;
import com.ralrazo.yyshow.ui.BaseActivity;
import com.ralrazo.yyshow.util.HttpClient;
import com.ralrazo.yyshow.util.Logger;
import com.ralrazo.yyshow.util.SettingUtil;
import com.ralrazo.yyshow.util.TextUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/** 个人信息-消息 */
public class MessageActivity extends BaseActivity {
	private ListView lisetView;
	/**
	 * Holds the filtered messages; the same list object is handed to the adapter.
	 */
	private List<MessageItem> lists;
	private MessageListAdapter mMessageListAdapter;
	private Map<String, String> map;
	private Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_message);
		setToolBar();
		initView();
	}

	private void initView() {
		lisetView = (ListView) findViewById(R.id.listview);
		initData();

	}

	private void setToolBar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(" 消息中心");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.all_arrow_left_white);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {

		// Spaces are encoded by hand for the query string, so "a b" is sent as "a%20b".
		String date = SettingUtil.getSystemMsgDate(this).replace(" ", "%20");
		map = new HashMap<String, String>();
		map.put("date", date);

		HttpClient.get(this, HttpConfig.GET_MYMESSAGELIST, map, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// The reply is parsed twice, first as CommonResult to read the code and message,
				// then its "data" field as a list of MessageItem.
				CommonResult result = new Gson().fromJson(response.toString(), CommonResult.class);
				if (result.getCode() == 0) {

					try {
						lists = new Gson().fromJson(response.getString("data").toString(), new TypeToken<List<MessageItem>>() {
						}.getType());
						Logger.d("lists", "" + lists.size());
						// An empty list creates no adapter, leaving the list view blank and
						// mMessageListAdapter null.
						if (lists.size() > 0) {
							// After a removal, i is stepped back so the element that shifted into
							// slot i is checked next. With types [6, 7, 8], index 0 loses the 6,
							// then the 7, and then reaches the 8.
							for (int i = 0; i < lists.size(); i++) {
								if (lists.get(i).getType() == 6) {
									lists.remove(lists.get(i));
									i--;
									continue;
								}
								if (lists.get(i).getType() == 7) {
									lists.remove(lists.get(i));
									i--;
									continue;
								}
								if (lists.get(i).getType() == 8) {
									// Type-8 items with a non-empty date are saved in list order,
									// so a later item is written after an earlier one.
									if (!TextUtil.isEmpty(lists.get(i).getDate())) {
										SettingUtil.setSystemMsgDateBendi(MessageActivity.this, lists.get(i).getDate());
									}
								}
							}

							mMessageListAdapter = new MessageListAdapter(MessageActivity.this, lists);
							lisetView.setAdapter(mMessageListAdapter);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(MessageActivity.this, R.string.jsonprasererror, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(MessageActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}

			// Both failure overloads only defer to the base handler; no toast or list change
			// happens here.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The adapter is null until a successful, non-empty response arrives, hence the check.
		if (mMessageListAdapter != null) {
			mMessageListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
