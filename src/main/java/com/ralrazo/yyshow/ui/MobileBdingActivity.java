package com.ralrazo.yyshow.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.entity.CommonResult;
import com.ralrazo.yyshow.util.HttpClient;
import com.ralrazo.yyshow.util.SettingUtil;
import com.ralrazo.yyshow.util.TextUtil;

import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 绑定手机号：手机号 + 短信验证码（注册页的表单，不要密码），成功后更新本地用户的手机号
 */
public class MobileBdingActivity extends BaseActivity {

    private EditText numberEt, codeEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initToolbar(getString(R.string.bding_phone_title));
        findViewById(R.id.to_apply_code).setVisibility(View.VISIBLE);
        ((View) findViewById(R.id.et_password).getParent()).setVisibility(View.GONE);
        numberEt = (EditText) findViewById(R.id.et_number);
        codeEt = (EditText) findViewById(R.id.et_code);
        TextView bindBtn = (TextView) findViewById(R.id.tv_login);
        bindBtn.setText(R.string.to_sure);
        findViewById(R.id.send_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPhoneNum()) {
                    request(HttpConfig.GET_REGISTCODE, false);
                }
            }
        });
        bindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPhoneNum()) {
                    if (TextUtil.isEmpty(codeEt.getText().toString().trim())) {
                        Toast.makeText(MobileBdingActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
                    } else {
                        request(HttpConfig.POST_BINDMOBILE, true);
                    }
                }
            }
        });
    }

    private boolean checkPhoneNum() {
        String phoneNum = numberEt.getText().toString().trim();
        if (TextUtil.isMobile(phoneNum)) {
            return true;
        }
        Toast.makeText(this, TextUtil.isEmpty(phoneNum) ? "请输入手机号" : "无效号码，请重新输入", Toast.LENGTH_LONG).show();
        return false;
    }

    /** 发送验证码(GET_REGISTCODE)或提交绑定(POST_BINDMOBILE) */
    private void request(String url, final boolean bind) {
        final String phoneNum = numberEt.getText().toString().trim();
        Map<String, String> map = new TreeMap<String, String>();
        map.put("mobile", phoneNum);
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                CommonResult commonResult = new Gson().fromJson(response.toString(), CommonResult.class);
                Toast.makeText(MobileBdingActivity.this, commonResult.getMsg(), Toast.LENGTH_LONG).show();
                if (bind && commonResult.getCode() == 0) {
                    mDialectShowApplication.user.setPhone(phoneNum);
                    SettingUtil.setUser(MobileBdingActivity.this, mDialectShowApplication.user);
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(MobileBdingActivity.this, "亲，请检查您的网络状况~", Toast.LENGTH_LONG).show();
            }
        };
        if (bind) {
            map.put("code", codeEt.getText().toString().trim());
            HttpClient.post(this, url, map, handler, true);
        } else {
            HttpClient.get(this, url, map, handler);
        }
    }
}
