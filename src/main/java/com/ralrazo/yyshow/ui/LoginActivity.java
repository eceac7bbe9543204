package com.ralrazo.yyshow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.ralrazo.yyshow.DialectShowApplication;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.entity.CommonResult;
import com.ralrazo.yyshow.entity.User;
import com.ralrazo.yyshow.eventbus.SystemEvent;
import com.ralrazo.yyshow.sns.api.Util;
import com.ralrazo.yyshow.util.HttpClient;
import com.ralrazo.yyshow.util.MD5Util;
import com.ralrazo.yyshow.util.SettingUtil;
import com.ralrazo.yyshow.util.TextUtil;
import com.ralrazo.yyshow.view.LoginPopWindow;
import com.ralrazo.yyshow.view.TabLoadingView1;
import com.tencent.android.tpush.XGPushManager;

import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Phone + password login, with the ways on to register (RegisterActivity, type 1), the password
 * reset (ForgetPwdActivity) and the third-party sign-in (LoginPopWindow). Any login, here or there
 * (SystemEvent -2), closes it.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText numberEt, pswEt;
    private TabLoadingView1 loading;
    private LoginPopWindow mLoginPopWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login);
        initToolbar(getString(R.string.login_title));
        numberEt = (EditText) findViewById(R.id.et_number);
        pswEt = (EditText) findViewById(R.id.et_password);
        loading = (TabLoadingView1) findViewById(R.id.loading);
        numberEt.setText(DialectShowApplication.num);
        findViewById(R.id.tv_login).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.tv_forget).setOnClickListener(this);
        findViewById(R.id.tv_other_login).setOnClickListener(this);
        mLoginPopWindow = new LoginPopWindow(this, mDialectShowApplication);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        // RegisterActivity and ForgetPwdActivity fill in the number typed here
        DialectShowApplication.num = numberEt.getText().toString().trim();
        switch (v.getId()) {
            case R.id.tv_login:
                login(DialectShowApplication.num, pswEt.getText().toString().trim());
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, RegisterActivity.class).putExtra("type", 1));
                break;
            case R.id.tv_forget:
                startActivity(new Intent(this, ForgetPwdActivity.class));
                break;
            case R.id.tv_other_login:
                mLoginPopWindow.show(findViewById(R.id.login_bg));
                break;
        }
    }

    private void login(String phone, String psw) {
        if (!TextUtil.isMobile(phone)) {
            Toast.makeText(this, "无效号码，请重新输入", Toast.LENGTH_LONG).show();
            return;
        } else if (TextUtil.isEmpty(psw)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
            return;
        }
        Map<String, String> map = new TreeMap<String, String>();
        map.put("mobile", phone);
        map.put("password", MD5Util.MD5(psw));
        loading.startLoading();
        HttpClient.post(this, HttpConfig.POST_MOBILE_LOGIN, map, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                loading.LoadingComplete();
                CommonResult result = new Gson().fromJson(response.toString(), CommonResult.class);
                Toast.makeText(LoginActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();
                if (result.getCode() == 0) {
                    try {
                        mDialectShowApplication.user = new Gson().fromJson(response.getString("data"), User.class);
                        SettingUtil.setUser(LoginActivity.this, mDialectShowApplication.user);
                        XGPushManager.unregisterPush(LoginActivity.this);
                        Util.bindXgPush(LoginActivity.this, mDialectShowApplication);
                        EventBus.getDefault().post(new SystemEvent(-2));
                    } catch (JSONException e) {
                        Toast.makeText(LoginActivity.this, R.string.jsonprasererror, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                failed();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                failed();
            }
        }, true);
    }

    private void failed() {
        loading.LoadingComplete();
        Toast.makeText(this, "亲，请检查您的网络状况~", Toast.LENGTH_LONG).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SystemEvent systemEvent) {
        if (systemEvent.getType() == -2) {
            finish();
        }
    }

    /** singleTask: ForgetPwdActivity and the chooser's phone row come back here. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mLoginPopWindow.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mLoginPopWindow.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        mLoginPopWindow.dismiss();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
