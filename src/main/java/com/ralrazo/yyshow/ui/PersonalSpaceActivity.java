package com.ralrazo.yyshow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrazo.yyshow.DialectShowApplication;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.entity.User;
import com.ralrazo.yyshow.entity.UserInfo;
import com.ralrazo.yyshow.util.HttpClient;
import com.ralrazo.yyshow.util.ImageOpiton;
import com.ralrazo.yyshow.util.SettingUtil;
import com.ralrazo.yyshow.util.TextUtil;

import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 个人资料：他人的只能查看；自己的可完善、修改昵称、性别、简介，
 * 保存成功后结果 ischanged(1034) / isChanged(Config.REQUEST_PERSONAL) 为 true
 */
public class PersonalSpaceActivity extends BaseActivity {
    private UserInfo userinfo;
    private EditText etName, etSummary;
    private RadioGroup rgGender;
    private boolean isSelf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_space);
        userinfo = (UserInfo) getIntent().getSerializableExtra("userinfo");
        User me = DialectShowApplication.user;
        isSelf = me != null && me.getUser_id() != null && me.getUser_id().equals(userinfo.getUser_id());

        initToolbar(isSelf ? " 编辑资料" : " 个人资料");

        etName = (EditText) findViewById(R.id.et_name);
        etSummary = (EditText) findViewById(R.id.et_summary);
        rgGender = (RadioGroup) findViewById(R.id.rg_gender);
        ImageLoader.getInstance().displayImage(userinfo.getUser_head(), (ImageView) findViewById(R.id.userhead), ImageOpiton.getUserHead_50());
        etName.setText(userinfo.getUser_name());
        etSummary.setText(userinfo.getSummary());
        rgGender.check(userinfo.getGender() == 1 ? R.id.rb_male : userinfo.getGender() == 2 ? R.id.rb_female : -1);
        if (!isSelf) {
            etName.setEnabled(false);
            etSummary.setEnabled(false);
            for (int i = 0; i < rgGender.getChildCount(); i++) {
                rgGender.getChildAt(i).setEnabled(false);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isSelf) {
            getMenuInflater().inflate(R.menu.complete, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_complete) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void save() {
        final String name = etName.getText().toString().trim();
        final String summary = etSummary.getText().toString().trim();
        final int gender = rgGender.getCheckedRadioButtonId() == R.id.rb_male ? 1
                : rgGender.getCheckedRadioButtonId() == R.id.rb_female ? 2 : 0;
        if (TextUtil.isEmpty(name)) {
            Toast.makeText(this, R.string.mine_input_name, Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> map = new TreeMap<String, String>();
        map.put("userName", name);
        map.put("gender", "" + gender);
        map.put("summary", summary);
        HttpClient.post(this, HttpConfig.POST_USERINFO, map, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response.optInt("code", -1) != 0) {
                    Toast.makeText(PersonalSpaceActivity.this, response.optString("msg"), Toast.LENGTH_SHORT).show();
                    return;
                }
                User me = DialectShowApplication.user;
                me.setUser_name(name);
                me.setGender(gender);
                me.setSummary(summary);
                me.setIs_complete_info(1);
                SettingUtil.setUser(PersonalSpaceActivity.this, me);
                setResult(RESULT_OK, new Intent().putExtra("ischanged", true).putExtra("isChanged", true));
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Toast.makeText(PersonalSpaceActivity.this, R.string.network_not_good, Toast.LENGTH_SHORT).show();
            }
        }, true);
    }
}
