/*
 * Drives a screen that either registers a new account or resets a password by phone number, SMS
 * code and password, depending on the integer "type" extra. Text watchers on the three fields keep
 * the isPhone, isPwd and isCode flags current, and isDisabled turns those flags into the enabled
 * state of the submit button. Sending a code starts a resend countdown whose remaining seconds are
 * written to the "time" preferences on back(), so reopening the screen resumes the countdown in
 * initData. Submitting validates the fields, posts them with the password hashed, and on a zero
 * result code stores the returned user, rebinds push and finishes with an "isChanged" result.
 */
package com.ralrazo.yyshow.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.config.Param;
import com.ralrazo.yyshow.entity.CommonResult;
import com.ralrazo.yyshow.entity.User;
import com.ralrazo.yyshow.eventbus.SystemEvent;
import com.ralrazo.yyshow.sns.api.Util;
import com.ralrazo.yyshow.util.CommonUtils;
import com.ralrazo.yyshow.util.Config;
import com.ralrazo.yyshow.util.HttpClient;
import com.ralrazo.yyshow.util.MD5Util;
import com.ralrazo.yyshow.util.SettingUtil;
import com.ralrazo.yyshow.util.TextUtil;
import com.ralrazo.yyshow.view.TabLoadingView1;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

    /**
     * Loading overlay shown while the submit request runs; every exit path of goLogin calls
     * LoadingComplete on it.
     */
    private TabLoadingView1 loading;
    private TextView loginBtn;
    private Toolbar toolbar;
    private ImageView eye;
    private EditText numberEt, pswEt, codeEt;
    private TextView sendCode;
    private String phoneNum, code;
    private String phonePsw;
    private User user;
    /**
     * Whole seconds left on the running resend countdown, updated on each tick and read by back()
     * to persist a deadline; onFinish does not reset it, so it keeps the last tick's value.
     */
    private long count;
    /**
     * True while the password is masked, so the next eye click reveals it.
     */
    private boolean visity = true;
    /**
     * Preferences file "time" holding one long under key "time", the absolute epoch-millisecond
     * moment the resend countdown ends.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    private CharSequence temp;
    private int type;// 1：注册，其他：忘记密码
    private FrameLayout applyCode;

    /**
     * Order matters: initView must find the views before initData writes to them, and setListener
     * runs last so the setText in initData does not fire the watchers, which is why initData sets
     * isPhone itself.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setToolBar();
        initView();
        initData();
        setListener();
    }

    private void setToolBar() {
        // A missing extra gives 0, which is handled as the forgot-password case both here and in
        // goLogin.
        type = getIntent().getIntExtra("type", 0);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (type == 1) {
            toolbar.setTitle(getString(R.string.register_title));
        } else {
            toolbar.setTitle(getString(R.string.forget_title));
        }
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.all_arrow_left_white);
        toolbar.setNavigationContentDescription("back");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    /**
     * Prefills the phone field from the application's num, falling back to rNum (saved by back()),
     * and resumes any countdown that had not yet run out.
     */
    private void initData() {
        sp = getSharedPreferences("time", MODE_PRIVATE);
        long time = sp.getLong("time", 0);
        phoneNum = "";
        if (!TextUtil.isEmpty(mDialectShowApplication.num)) {
            phoneNum = mDialectShowApplication.num;
        } else if (!TextUtil.isEmpty(mDialectShowApplication.rNum)) {
            phoneNum = mDialectShowApplication.rNum;
        }
        numberEt.setText(phoneNum);
        // A prefilled number counts as entered even if it is not a valid mobile; only a valid one
        // also enables the send button, and only while the button shows its idle label rather than
        // a countdown.
        if (!TextUtil.isEmpty(phoneNum)) {
            isPhone = true;
            if (TextUtil.isMobile(phoneNum)) {
                if (sendCode.getText().toString().equals("发送验证码")) {
                    sendCode.setEnabled(true);
                    sendCode.setBackgroundResource(R.drawable.btn_send_code);
                }
            }
        }
        //如果到时时间大于当前时间，直接开启倒计时
        if (0 < time - System.currentTimeMillis()) {
            time = time - System.currentTimeMillis();
            isTimerDesc1(time);
        }
    }

    /**
     * Both buttons start disabled with their disabled backgrounds; initData and the watchers
     * enable them later.
     */
    private void initView() {
        applyCode = (FrameLayout) findViewById(R.id.to_apply_code);
        applyCode.setVisibility(View.VISIBLE);
        codeEt = (EditText) findViewById(R.id.et_code);
        loading = (TabLoadingView1) findViewById(R.id.loading);
        sendCode = (TextView) findViewById(R.id.send_code);
        sendCode.setBackgroundResource(R.drawable.shape_sms_send_enable);
        sendCode.setEnabled(false);
        numberEt = (EditText) findViewById(R.id.et_number);
        pswEt = (EditText) findViewById(R.id.et_password);
        eye = (ImageView) findViewById(R.id.login_eye_tv);
        loginBtn = (TextView) findViewById(R.id.tv_login);
        loginBtn.setEnabled(false);
        loginBtn.setBackgroundResource(R.drawable.login_button_enable);
        loginBtn.setText(R.string.to_sure);
    }

    /**
     * Hides the keyboard against each field's window token, so it closes whichever of the three
     * fields has focus.
     */
    private void closeSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(numberEt.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(pswEt.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(codeEt.getWindowToken(), 0);
    }

    /**
     * Each flag records whether its field is non-empty, or for the phone a full valid number;
     * isDisabled enables submit only when all three are true.
     */
    private boolean isPhone = false, isPwd = false, isCode = false;

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            // Any length under 11 disables sending the code; a partial number still sets isPhone,
            // so the submit button can become enabled and register() then rejects the number in
            // checkPhoneNum.
            if (s.length() < 11) {
                sendCode.setEnabled(false);
                sendCode.setBackgroundResource(R.drawable.shape_sms_send_enable);
                if (s.length() == 0) {
                    isPhone = false;
                } else {
                    isPhone = true;
                }
                isDisabled();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // At exactly 11 characters the number is checked; checkPhoneNum also copies it into
            // phoneNum, which getRegisterCode sends, and shows a toast if it is not a valid
            // mobile.
            if (s.length() == 11) {
                // The label check keeps a running countdown from being cut short by re-enabling
                // the button mid-count.
                if (sendCode.getText().toString().equals("发送验证码") && checkPhoneNum()) {
                    sendCode.setEnabled(true);
                    sendCode.setBackgroundResource(R.drawable.btn_send_code);
                    isPhone = true;
                    isDisabled();
                }
            }
        }
    };
    private TextWatcher pswWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // onTextChanged clears the flag when the field empties and afterTextChanged sets it
            // when text is present, so the flag always tracks emptiness.
            if (s.length() == 0) {
                isPwd = false;
                isDisabled();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                isPwd = true;
                isDisabled();
            }
        }
    };
    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Same emptiness tracking as the password watcher; code length is only enforced later
            // in checkPwdCode.
            if (s.length() == 0) {
                isCode = false;
                isDisabled();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                isCode = true;
                isDisabled();
            }
        }
    };

    private void setListener() {
        numberEt.addTextChangedListener(textWatcher);
        pswEt.addTextChangedListener(pswWatcher);
        codeEt.addTextChangedListener(codeWatcher);
        loginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeSoftKeyBoard();
                register();
            }
        });

        sendCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The countdown starts before the request is sent and runs whether or not the send
                // succeeds, so the button stays locked for the full period either way.
                if (CommonUtils.isNetworkConnect(RegisterActivity.this)) {
                    isTimerDesc();
                    getRegisterCode();
                } else {
                    Toast.makeText(RegisterActivity.this, "亲，请检查您的网络状况~", Toast.LENGTH_SHORT).show();
                }
            }
        });

        eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (visity) {
                    eye.setImageResource(R.drawable.start_icon_eye_yellow);
                    // Switches between showing and masking the password and moves the cursor back
                    // to the end of the text after the swap.
                    pswEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    pswEt.setSelection(pswEt.getText().length());
                } else {
                    eye.setImageResource(R.drawable.start_icon_eye_gray);
                    pswEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pswEt.setSelection(pswEt.getText().length());
                }
                visity = !visity;
            }
        });
    }

    private void isDisabled() {
        if (isPhone && isPwd && isCode) {
            loginBtn.setEnabled(true);
            loginBtn.setBackgroundResource(R.drawable.btn_bg);
        } else {
            loginBtn.setEnabled(false);
            loginBtn.setBackgroundResource(R.drawable.login_button_enable);
        }
    }

    private void getRegisterCode() {
        // TreeMap keeps the request parameters in key order; the number sent is whatever
        // checkPhoneNum or initData last stored in phoneNum.
        Map<String, String> map = new TreeMap<String, String>();
        map.put("mobile", phoneNum);
        HttpClient.get(this, HttpConfig.GET_REGISTCODE, map, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Gson gson = new Gson();
                CommonResult commonResult = gson.fromJson(response.toString(), CommonResult.class);
                // The server message is shown for every successful HTTP response, whatever its
                // result code.
                Toast.makeText(RegisterActivity.this, commonResult.getMsg(), Toast.LENGTH_LONG).show();
                if (commonResult.getCode() == 0) {
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Calls the parent handler first, then only notifies the user; the countdown
                // already started is not cancelled.
                Toast.makeText(RegisterActivity.this, "发送失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void register() {
        // Both checks must pass; checkPwdCode also fills phonePsw and code for goLogin, so it must
        // run before the request is built.
        if (checkPhoneNum() && checkPwdCode()) {
            // Disabled before the request to block repeat submits; the offline branch and the
            // failure and non-zero result paths in goLogin turn it back on.
            loginBtn.setEnabled(false);
            if (CommonUtils.isNetworkConnect(this)) {
                loading.startLoading();
                goLogin();
            } else {
                loginBtn.setEnabled(true);
                Toast.makeText(this, "亲，请检查您的网络状况~", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void goLogin() {
        Map<String, String> map = new TreeMap<String, String>();
        map.put("mobile", phoneNum);
        // Only the MD5 digest of the trimmed password is sent, never the plain text.
        map.put("password", MD5Util.MD5(phonePsw));
        map.put("code", code);
        map.put("deviceInfo", "");
        String url;
        // Register and password reset post the same parameters and differ only in endpoint.
        if (type == 1) {
            url = HttpConfig.POST_REGISTCODE;
        } else {
            url = HttpConfig.POST_MODIFY_PWD;
        }
        HttpClient.post(this, url, map, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.println(response.toString());
                Gson gson = new Gson();
                CommonResult commonResult = gson.fromJson(response.toString(), CommonResult.class);
                // Zero is the only result code handled as success; any other code hides the
                // loading view, re-enables submit and shows the server message.
                if (commonResult.getCode() == 0) {
                    try {
                        if (type == 1) {
                            MobclickAgent.onEvent(RegisterActivity.this, "login", "注册成功");
                        } else {
                            MobclickAgent.onEvent(RegisterActivity.this, "login", "登录成功");
                        }
                        // Reads the "data" field of the raw response; if it is missing, getString
                        // throws and the catch block shows a parse-error toast.
                        user = gson.fromJson(response.getString("data"), User.class);
                        mDialectShowApplication.user = user;
                        SettingUtil.setUser(RegisterActivity.this, mDialectShowApplication.user);
                        loading.LoadingComplete();
                        loginBtn.setEnabled(true);
                        // 绑定信鸽账号
                        XGPushManager.unregisterPush(RegisterActivity.this);
                        Util.bindXgPush(RegisterActivity.this, mDialectShowApplication);
                        Toast.makeText(RegisterActivity.this, commonResult.getMsg(), Toast.LENGTH_LONG).show();
                        // Broadcasts SystemEvent(-2) on the default EventBus, then returns
                        // "isChanged" to the caller before closing.
                        EventBus.getDefault().post(new SystemEvent(-2));
                        Intent data = new Intent();
                        data.putExtra("isChanged", true);
                        setResult(RESULT_OK, data);
                        finish();
                    } catch (JSONException e) {
                        loading.LoadingComplete();
                        e.printStackTrace();
                        Toast.makeText(RegisterActivity.this, R.string.jsonprasererror, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    loading.LoadingComplete();
                    loginBtn.setEnabled(true);
                    Toast.makeText(RegisterActivity.this, commonResult.getMsg(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Toast.makeText(RegisterActivity.this, "亲，请检查您的网络状况~", Toast.LENGTH_LONG).show();
                loading.LoadingComplete();
                loginBtn.setEnabled(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(RegisterActivity.this, "亲，请检查您的网络状况~", Toast.LENGTH_LONG).show();
                loading.LoadingComplete();
                loginBtn.setEnabled(true);
            }
        }, true);
    }

    /**
     * Checks run in order and stop at the first failure, showing one toast: empty password,
     * password failing TextUtil.isPwd, empty code, then a code shorter than 6 characters. Longer
     * codes are accepted.
     */
    private boolean checkPwdCode() {
        boolean result = false;
        phonePsw = pswEt.getText().toString().trim();
        code = codeEt.getText().toString().trim();
        if (TextUtil.isEmpty(phonePsw)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
        } else if (!TextUtil.isPwd(phonePsw)) {
            Toast.makeText(this, "密码格式不正确", Toast.LENGTH_LONG).show();
        } else if (TextUtil.isEmpty(code)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
        } else if (code.length() < 6) {
            Toast.makeText(this, "验证码格式不正确", Toast.LENGTH_LONG).show();
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Trims and stores the number in phoneNum even when it fails, so later requests use the last
     * text entered.
     */
    private boolean checkPhoneNum() {
        boolean result = false;
        phoneNum = numberEt.getText().toString().trim();
        if (TextUtil.isEmpty(phoneNum)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
        } else if (!TextUtil.isMobile(phoneNum)) {
            Toast.makeText(this, "无效号码，请重新输入", Toast.LENGTH_LONG).show();
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Countdown for a fresh send, running for Param.time ms with one tick per second; isTimerDesc1
     * is the same countdown for a resumed remaining time.
     */
    public void isTimerDesc() {
        sendCode.setBackgroundResource(R.drawable.shape_sms_send_enable);
        sendCode.setEnabled(false);
        new CountDownTimer(Param.time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors, so a tick at 59 999 ms shows 59 s.
                count = millisUntilFinished / 1000;
                sendCode.setEnabled(false);
                sendCode.setText("重新发送(" + count + "s)");
            }

            @Override
            public void onFinish() {
                sendCode.setText("发送验证码");
                // When the countdown ends the button is re-enabled only if the field currently
                // holds a valid mobile number; otherwise it keeps the disabled look until the
                // watcher enables it.
                if (TextUtil.isMobile(numberEt.getText().toString().trim())) {
                    sendCode.setEnabled(true);
                    sendCode.setBackgroundResource(R.drawable.btn_send_code);
                } else {
                    sendCode.setBackgroundResource(R.drawable.shape_sms_send_enable);
                }
            }
        }.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    /**
     * Saves the typed number into rNum for initData to prefill and writes the deadline as now plus
     * the last shown seconds; commit writes synchronously, so the value is stored before finish.
     */
    private void back() {
        sp = getSharedPreferences("time", MODE_PRIVATE);
        mDialectShowApplication.rNum = numberEt.getText().toString().trim();
        // Example: with count at 42, the stored deadline is now + 42000 ms; if no countdown ever
        // ran, count is 0 and the deadline is now, which initData treats as expired.
        long time = System.currentTimeMillis() + count * 1000;
        edit = sp.edit();
        edit.putLong("time", time);
        edit.commit();
        finish();
    }

    /**
     * The time passed here is the remaining milliseconds computed in initData, not a full period.
     */
    public void isTimerDesc1(long time) {
        sendCode.setBackgroundResource(R.drawable.shape_sms_send_enable);
        sendCode.setEnabled(false);
        new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                count = millisUntilFinished / 1000;
                sendCode.setEnabled(false);
                sendCode.setText("重新发送(" + count + "s)");
            }

            @Override
            public void onFinish() {
                sendCode.setText("发送验证码");
                if (TextUtil.isMobile(numberEt.getText().toString().trim())) {
                    sendCode.setEnabled(true);
                    sendCode.setBackgroundResource(R.drawable.btn_send_code);
                } else {
                    sendCode.setBackgroundResource(R.drawable.shape_sms_send_enable);
                }
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to Config.REQUEST_PERSONAL that carries "isChanged" set to true
        // closes this screen, passing the received result up to this screen's caller.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == Config.REQUEST_PERSONAL) {
                if (data.getBooleanExtra("isChanged", false)) {
                    Intent intent = new Intent();
                    intent.putExtra("isChanged", true);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
