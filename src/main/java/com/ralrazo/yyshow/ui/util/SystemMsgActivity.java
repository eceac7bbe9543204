/*
 * Shows the signed-in user's system notifications in a list with a back-arrow toolbar. onCreate
 * inflates the layout, initView creates the request map, looks up the views and attaches the
 * adapter, and initType sets the title, installs the toolbar and starts the fetch. The request
 * sends the user id and a locally stored date. A code of 0 fills the adapter and shows the empty
 * message when no items come back. Any other code toasts the server's msg, and a JSON failure
 * toasts a network message.
 */
package com.ralrazo.yyshow.ui.util;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.ralrazo.yyshow.DialectShowApplication;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.adapter.SystemMsgListAdapter;
import com.ralrazo.yyshow.entity.SystemMsgItem;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.ui.BaseActivity;
import com.ralrazo.yyshow.util.HttpClient;
import com.ralrazo.yyshow.util.SettingUtil;
import com.ralrazo.yyshow.util.TextUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class SystemMsgActivity extends BaseActivity {
    private TextView no_data_msg;
    /**
     * Reused for every request and cleared before each fill.
     */
    private Map<String, String> httpMap;
    private Toolbar toolbar;
    private SystemMsgListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_systemmsg);
        initView();
        initType();
    }

    private void setToolBar() {
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.all_arrow_left_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        httpMap = new HashMap<String, String>();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        no_data_msg = (TextView) findViewById(R.id.no_data_msg);
        adapter = new SystemMsgListAdapter(this);
        ((ListView) findViewById(R.id.listview)).setAdapter(adapter);
    }


    private void initType() {
        toolbar.setTitle(" 系统通知");
        setToolBar();
        getSystemMsgList();
    }

    private void getSystemMsgList() {
        httpMap.clear();
        // DialectShowApplication.user must already be set when this screen opens; its user id
        // identifies whose notifications are fetched.
        httpMap.put("userId", DialectShowApplication.user.getUser_id());
        String date = SettingUtil.getSystemMsgDateBendi(this);
        // A null or empty stored date is sent as "". Otherwise spaces become %20, so a value like
        // "A B" is sent as "A%20B".
        date = TextUtil.isEmpty(date) ? "" : date.replace(" ", "%20");
        httpMap.put("date", date);
        // The empty message is hidden while a request is in flight, so it only reappears after a
        // successful, empty response.
        if (no_data_msg != null && no_data_msg.getVisibility() == View.VISIBLE) {
            no_data_msg.setVisibility(View.GONE);
        }
        HttpClient.getNoNetCheck(this, HttpConfig.GET_SYSTEMMSGLIST, httpMap,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        // A response without a code reads as -1 and takes the error path, toasting
                        // whatever msg holds.
                        if (response.optInt("code", -1) != 0) {
                            Toast.makeText(SystemMsgActivity.this, response.optString("msg"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The data array is converted back to a string and parsed through a
                        // TypeToken, so Gson builds a typed list of SystemMsgItem.
                        List<SystemMsgItem> items = new Gson().fromJson(response.optJSONArray("data").toString(),
                                new TypeToken<List<SystemMsgItem>>() {}.getType());
                        adapter.updateListView(items);
                        no_data_msg.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    // Only the JSONObject failure overload is overridden; failures with a
                    // plain-string body go to the library's default handler and show no toast.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        Toast.makeText(SystemMsgActivity.this, R.string.network_not_good, Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
