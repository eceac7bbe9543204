/*
 * Loads the current user's message list from the server when the view is created and shows it in a
 * ListView. initData sends the stored system-message date as the "date" query parameter and parses
 * the JSON reply with Gson. It then drops messages of type 6 and 7, saves the date of any type-8
 * message as a local setting, and builds a MessageListAdapter over the remaining items. onResume
 * only asks an existing adapter to redraw; it does not fetch again.
 */
package com.ralrazo.yyshow.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * 消息列表界面
 */
public class MessageFragment extends Fragment {
	
	private View view;
	
	private Map<String, String> map;
	private List<MessageItem> lists;
	
	private MessageListAdapter mMessageListAdapter;
	
	private ListView lisetView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run after this inflate because it looks up its views in this hierarchy.
		view = inflater.inflate(R.layout.fragment_message, null);
		initView();
		return view;
	}

	private void initView() {
		lisetView = (ListView)view.findViewById(R.id.listview);
		initData();
	}

	private void initData() {
		// Spaces become %20 so a date with a time part fits in the query string, e.g. "2015-01-02
		// 10:00" is sent as "2015-01-02%2010:00".
		String date = SettingUtil.getSystemMsgDate(getActivity()).replace(" ", "%20");
		map = new HashMap<String, String>();
		map.put("date", date);
		HttpClient.get(getActivity(), HttpConfig.GET_MYMESSAGELIST, map,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// The reply can arrive after the fragment has left its activity; returning
						// here keeps the Toasts and the adapter below from getting a null context.
						if (getActivity() == null) {
							return;
						}
						CommonResult commonResult = new Gson().fromJson(
								response.toString(), CommonResult.class);
						if (commonResult.getCode() == 0) {
							try {
								lists = new Gson().fromJson(response.getString("data")
										.toString(), new TypeToken<List<MessageItem>>() {
								}.getType());
								Logger.d("lists", lists.size()+"");
								// An empty reply leaves the ListView without an adapter, so
								// mMessageListAdapter stays null.
								if (lists.size() > 0) {
									// 类型6和7的消息不显示，类型8记录其日期
									for (int i = 0; i < lists.size(); i++) {
										if (lists.get(i).getType()==6) {
											// After a removal the next item shifts into index i,
											// so i is stepped back to check it; e.g. for types
											// [6,7,3] index 0 is checked three times until the
											// type 3 item sits there.
											lists.remove(lists.get(i));
											i--;
											continue;
										}
										if (lists.get(i).getType()==7) {
											lists.remove(lists.get(i));
											i--;
											continue;
										}
										if (lists.get(i).getType()==8) {
											String date_bendi = lists.get(i).getDate();
											if (!TextUtil.isEmpty(date_bendi)) {
												// If several type-8 items are present, the last one
												// with a non-empty date is the value that stays
												// saved.
												SettingUtil.setSystemMsgDateBendi(getActivity(), date_bendi);
											}
										}
									}
									mMessageListAdapter = new MessageListAdapter(
											getActivity(), lists);
									lisetView.setAdapter(mMessageListAdapter);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(getActivity(), R.string.jsonprasererror,
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(getActivity(), commonResult.getMsg(),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Null until the first successful non-empty load, so there is nothing to refresh before
		// then.
		if (mMessageListAdapter != null) {
			mMessageListAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

}
