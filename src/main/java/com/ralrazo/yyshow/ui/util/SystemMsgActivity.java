package com.ralrazo.yyshow.ui.util;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.ralrazo.yyshow.DialectShowApplication;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.ui.BaseActivity;
import com.ralrazo.yyshow.util.HttpClient;
import com.ralrazo.yyshow.util.SettingUtil;
import com.ralrazo.yyshow.util.TextUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Screen for system notifications of the signed-in user, fetched since the last stored date.
 */
public class SystemMsgActivity extends BaseActivity {
    private TextView no_data_msg;
    private Map<String, String> httpMap;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_systemmsg);
        initView();
        // initView must run first: initType uses toolbar and getSystemMsgList fills httpMap.
        initType();
    }

    /**
     * setSupportActionBar must come before setting the navigation icon and listener, as the action
     * bar setup can reset the toolbar's navigation.
     */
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
    }


    private void initType() {
        // The title is set before setToolBar so the action bar picks it up when it takes over the
        // toolbar.
        toolbar.setTitle(" 系统通知");
        setToolBar();
        getSystemMsgList();
    }

    private void getSystemMsgList() {
        // The shared map is cleared so the request carries only the parameters set below.
        httpMap.clear();
        httpMap.put("userId", DialectShowApplication.user.getUser_id());
        String date = SettingUtil.getSystemMsgDateBendi(this);
        // Spaces are encoded by hand as %20; a missing date is sent as an empty value so the
        // parameter is always present.
        date = TextUtil.isEmpty(date) ? "" : date.replace(" ", "%20");
        httpMap.put("date", date);
        // no_data_msg is never bound to a view here
        if (no_data_msg != null && no_data_msg.getVisibility() == View.VISIBLE) {
            no_data_msg.setVisibility(View.GONE);
        }
        HttpClient.getNoNetCheck(this, HttpConfig.GET_SYSTEMMSGLIST, httpMap,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        System.out.println(response.toString());
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        System.out.println(123);
                    }
                });
    }

}
