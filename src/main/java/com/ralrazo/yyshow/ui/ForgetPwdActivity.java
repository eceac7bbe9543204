/*
 * Resets a forgotten password using a phone number, an SMS code and a new password, on the login
 * layout. The three text watchers keep isPhone, isPwd and isCode in step with the fields, and
 * isDisabled enables the confirm button only when all three are set. Sending a code starts a
 * countdown whose remaining seconds are kept in count. back() saves the countdown's end time in
 * shared preferences, and initData resumes it the next time the screen opens. Confirming validates
 * the fields, then posts the hashed password and code, and opens LoginActivity when the response
 * code is 0.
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
import com.ralrazo.yyshow.DialectShowApplication;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.config.Param;
import com.ralrazo.yyshow.entity.CommonResult;
import com.ralrazo.yyshow.util.CommonUtils;
import com.ralrazo.yyshow.util.HttpClient;
import com.ralrazo.yyshow.util.MD5Util;
import com.ralrazo.yyshow.util.TextUtil;

import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class ForgetPwdActivity extends BaseActivity{

	private Toolbar toolbar;
	private EditText numberEt;
	private ImageView eye; 
	private EditText pswEt;
	private TextView loginBtn;
	private EditText codeEt;
	private TextView sendCode;
	private FrameLayout applyCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the login layout; initView shows the code row and relabels its button.
		setContentView(R.layout.activity_login);
		setToolBar();
		initView();
		initData();
		setListener();                    
	}

	private void setToolBar(){
			  
         toolbar=(Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(getString(R.string.forget_title));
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
	
	private void initData() {
			 // The key forgettime holds the absolute end time, in epoch milliseconds, of the last
			 // saved countdown, as written by back(). It reads as 0 when nothing was saved.
			 sp = this.getSharedPreferences("forgettime", MODE_PRIVATE);
		 long time= sp.getLong("forgettime", 0);
		 phoneNum="";
		// The prefill prefers DialectShowApplication.num, then the fNum saved by back(). With
		// neither, the field starts empty.
		if(!TextUtil.isEmpty(DialectShowApplication.num)){
			phoneNum=DialectShowApplication.num;
		}else if(!TextUtil.isEmpty(DialectShowApplication.fNum)){
			phoneNum=DialectShowApplication.fNum;
		}
		numberEt.setText(phoneNum);
		if(!TextUtil.isEmpty(phoneNum)){
			isPhone = true;
			// The watchers are not attached yet, so the send button is enabled here directly. This
			// happens only for a valid mobile number while the button shows the same label that
			// onFinish restores.
			if(TextUtil.isMobile(phoneNum) && sendCode.getText().toString().equals("发送验证码")){
				sendCode.setEnabled(true);
				sendCode.setBackgroundResource(R.drawable.btn_send_code); 
			}
			
		}
		  // Resumes only when the saved end time is still in the future. For example, if back()
		  // saved now+42000 and the screen reopens 10 s later, 32000 ms remain and the countdown
		  // restarts at 32 s. isTimerDesc1 disables the send button even if the block above
		  // enabled it.
		  if (0*1000L<time-System.currentTimeMillis()) {
			  time=time-System.currentTimeMillis();
			  isTimerDesc1(time);
			}
		
	}

	private void initView() {
		applyCode=(FrameLayout) findViewById(R.id.to_apply_code);
		applyCode.setVisibility(View.VISIBLE);
		codeEt=(EditText) findViewById(R.id.et_code);
		sendCode=(TextView) findViewById(R.id.send_code);
		// The send and confirm buttons start disabled; the watchers and initData enable them.
		sendCode.setBackgroundResource(R.drawable.shape_sms_send_enable);
		sendCode.setEnabled(false);
		numberEt=(EditText) findViewById(R.id.et_number);
		eye=(ImageView) findViewById(R.id.login_eye_tv);
		pswEt=(EditText) findViewById(R.id.et_password);
		loginBtn=(TextView) findViewById(R.id.tv_login);
		loginBtn.setText(R.string.to_sure);
		loginBtn.setEnabled(false);
		loginBtn.setBackgroundResource(R.drawable.login_button_enable);
	}

	private void setListener() {
		numberEt.addTextChangedListener(textWatcher);
		pswEt.addTextChangedListener(pswWatcher);
		codeEt.addTextChangedListener(codeWatcher);
		loginBtn.setOnClickListener(new  View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeSoftKeyBoard();
				modifyPwd();
			}
		});
		sendCode.setOnClickListener(new View.OnClickListener() {
		
			
			@Override
			public void onClick(View v) {
				// The countdown starts before the request is sent and keeps running whatever the
				// request's outcome.
				if (CommonUtils.isNetworkConnect(ForgetPwdActivity.this)) {
					isTimerDesc();
					getRegisterCode();

				}else {
					Toast.makeText(ForgetPwdActivity.this, "亲，请检查您的网络状况~", Toast.LENGTH_SHORT).show();
				}

			}
		});

		eye.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) { 

				// visity false means the password is currently masked, so this tap shows plain
				// text with the yellow eye and the next tap masks it again. Setting the selection
				// to the text length keeps the cursor after the last character when the
				// transformation changes.
				if (visity) {
					eye.setImageResource(R.drawable.start_icon_eye_yellow);
					pswEt.setTransformationMethod(HideReturnsTransformationMethod
		                    .getInstance());
					pswEt.setSelection(pswEt.getText().length());

				}else {
					eye.setImageResource(R.drawable.start_icon_eye_gray);
					pswEt.setTransformationMethod(PasswordTransformationMethod
		                    .getInstance());
					pswEt.setSelection(pswEt.getText().length());
				}
				visity = !visity;


			}
		});
	}
	
	private void closeSoftKeyBoard() {
		  
		// Hides the keyboard using each of the three fields' window tokens.
		InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(numberEt.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(pswEt.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(codeEt.getWindowToken(),0);
	}
	private boolean visity = false;
	/**
	 * Readiness flags for the three fields, combined by isDisabled.
	 */
	private boolean isCode  = false, isPhone = false, isPwd = false;
	private TextWatcher textWatcher = new TextWatcher() {
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Below 11 characters the send button is always disabled. isPhone only tracks whether
			// any text is present, so the number's format is checked later, by checkPhoneNum
			// inside modifyPwd.
			if (s.length() < 11) {
				sendCode.setEnabled(false);
				sendCode.setBackgroundResource(R.drawable.shape_sms_send_enable);
				if (s.length() == 0) {
					isPhone = false;
				}else {
					isPhone = true;
				}
				isDisabled();
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// At exactly 11 characters, and only while no countdown label is showing,
			// checkPhoneNum validates the number and stores it in phoneNum for getRegisterCode. An
			// invalid number shows a toast and leaves the button disabled. Above 11 characters
			// neither branch runs, so the state from 11 characters stays.
			if (s.length() == 11 && sendCode.getText().toString().equals("发送验证码")) {
				if (checkPhoneNum()) {
					sendCode.setEnabled(true);
					sendCode.setBackgroundResource(R.drawable.btn_send_code); 
					isPhone = true;
					isDisabled();
				}

			}
		}
	};

	/**
	 * This watcher and its afterTextChanged together keep isPwd equal to whether the field is
	 * non-empty.
	 */
	private TextWatcher pswWatcher = new TextWatcher() {
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			if (s.length() == 0) {
				isPwd = false;
				isDisabled();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() > 0 ) {
				isPwd = true;
				isDisabled();
			}
		}
	};
	/**
	 * Applies the same emptiness rule as pswWatcher, but for isCode.
	 */
	private TextWatcher codeWatcher = new TextWatcher() {
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			if (s.length() == 0) {
				isCode = false;
				isDisabled();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() > 0) {
				isCode = true;
				isDisabled();
			}
		}
	};
	private void isDisabled(){
		if (isPhone && isPwd && isCode) {
			loginBtn.setEnabled(true);
			loginBtn.setBackgroundResource(R.drawable.btn_bg);
		}else {
			loginBtn.setEnabled(false);
			loginBtn.setBackgroundResource(R.drawable.login_button_enable);
		}
	}
	/**
	 * phoneNum is set by initData and checkPhoneNum; phonePsw and code are set only by
	 * checkPwdCode. goLogin sends whatever values they last held.
	 */
	private String phoneNum,phonePsw,code;

	private void modifyPwd() {
		// checkPhoneNum runs first, so its toast wins when both checks fail, and checkPwdCode is
		// reached only for a valid number. The button stays disabled while the request is in
		// flight, and the goLogin handlers re-enable it.
		if (checkPhoneNum() && checkPwdCode()) {
			loginBtn.setEnabled(false);
			if (CommonUtils.isNetworkConnect(ForgetPwdActivity.this)) {

				goLogin();

			}else {
				loginBtn.setEnabled(true);
				Toast.makeText(ForgetPwdActivity.this,  "亲，请检查您的网络状况~", Toast.LENGTH_LONG).show();
			}

		}
	}
	private void getRegisterCode() {

		// The request carries only the phone number. The response message is shown as a toast
		// whatever its code.
		Map<String, String> map = new TreeMap<String, String>();
		map.put("mobile", phoneNum);
		HttpClient.get(ForgetPwdActivity.this, HttpConfig.GET_REGISTCODE, map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, org.json.JSONObject response) {
				CommonResult commonResult= new Gson().fromJson(response.toString(), CommonResult.class);
				Toast.makeText(ForgetPwdActivity.this,commonResult.getMsg(), Toast.LENGTH_LONG).show();
				if (commonResult.getCode()==0) {

				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			
				Toast.makeText(ForgetPwdActivity.this, "发送失败", Toast.LENGTH_LONG).show();
			}
		});
	}
	private void goLogin() {
		Map<String, String> map = new TreeMap<String, String>();
		map.put("mobile", phoneNum);
		// The password is sent only as its MD5 hash; deviceInfo is always empty.
		map.put("password", MD5Util.MD5(phonePsw));
		map.put("code", code);
		map.put("deviceInfo", "");
		HttpClient.post(ForgetPwdActivity.this, HttpConfig.POST_MODIFY_PWD, map, 
				new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				System.out.println(response.toString());
				CommonResult commonResult = new Gson().fromJson(response.toString(),CommonResult.class);
				Toast.makeText(ForgetPwdActivity.this, commonResult.getMsg(), Toast.LENGTH_LONG).show();
				// Code 0 opens LoginActivity without finishing this screen. The button is
				// re-enabled for any code.
				if (commonResult.getCode() == 0) {
					startActivity(new Intent(ForgetPwdActivity.this, LoginActivity.class));
					loginBtn.setEnabled(true);
				}else {
					loginBtn.setEnabled(true);
				}
			}

			// Both failure overloads, for a string or a JSON error body, show the same network
			// toast and re-enable the button.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Toast.makeText(ForgetPwdActivity.this,
						"亲，请检查您的网络状况~", Toast.LENGTH_LONG).show();
				loginBtn.setEnabled(true);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Toast.makeText(ForgetPwdActivity.this,
						"亲，请检查您的网络状况~", Toast.LENGTH_LONG).show();
				loginBtn.setEnabled(true);
			}
		}, true);
	}
	/**
	 * Checks run in order: password present, password accepted by TextUtil.isPwd, code present,
	 * code at least 6 characters. The first failure shows a toast and returns false; for example,
	 * a valid password with code 12345 fails the length check.
	 */
	private boolean checkPwdCode()
	{
		phonePsw=pswEt.getText().toString().trim();
		code=codeEt.getText().toString().trim();
		if (TextUtil.isEmpty(phonePsw)) {

			Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
		}else if (!TextUtil.isPwd(phonePsw)) {
			Toast.makeText(this, "密码格式不正确", Toast.LENGTH_LONG).show();
		}else if (TextUtil.isEmpty(code)) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
		}else if (code.length()<6) {
			Toast.makeText(this, "验证码格式不正确", Toast.LENGTH_LONG).show();
		}else {
			return true;
		}
		return false;
	}
	/**
	 * Reads and trims the number into phoneNum even when validation then fails.
	 */
	private boolean checkPhoneNum() {
		phoneNum=numberEt.getText().toString().trim();
		if (TextUtil.isEmpty(phoneNum)){
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
		} else if (!TextUtil.isMobile(phoneNum)) {
			Toast.makeText(this, "无效号码，请重新输入", Toast.LENGTH_LONG).show();
		} else {
			return true;
		}
		return false;
	}
	/**
	 * Whole seconds left on the running countdown, updated on each tick; back() turns it into the
	 * saved end time.
	 */
	private long count;

	public void isTimerDesc() {
		sendCode.setBackgroundResource(R.drawable.shape_sms_send_enable);
		sendCode.setEnabled(false);

		// Param.time is the full countdown in milliseconds, ticking once per second. Integer
		// division drops the fraction, so 59600 ms left shows 59 s.
		CountDownTimer timer = new CountDownTimer(Param.time, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				count = millisUntilFinished / 1000;
				sendCode.setEnabled(false);
				sendCode.setText("重新发送(" + count + "s)");
			}

			// When the countdown ends, the idle label returns, and the button is enabled only if
			// the field now holds a valid mobile number.
			public void onFinish() {
				sendCode.setText("发送验证码");
				if (TextUtil.isMobile(numberEt.getText().toString().trim())) {
					sendCode.setEnabled(true);
					sendCode.setBackgroundResource(R.drawable.btn_send_code);
				} else {
					sendCode.setBackgroundResource(R.drawable.shape_sms_send_enable);
				}
			}
		};
		timer.start();
	}
	 private SharedPreferences sp;
	 private SharedPreferences.Editor edit;
    @Override
	public void onBackPressed() {
    	super.onBackPressed();
    	back();
	}
    private void back(){
		sp = this.getSharedPreferences("forgettime", MODE_PRIVATE);
		// Converts the remaining seconds back to an absolute end time; for example, count 42 saves
		// now plus 42000 ms. fNum keeps the typed number for the next prefill.
		long time = System.currentTimeMillis() + count * 1000L;
		DialectShowApplication.fNum = numberEt.getText().toString().trim();
		edit = sp.edit();
		edit.putLong("forgettime", time);
		edit.commit();	
		startActivity(new Intent(ForgetPwdActivity.this,LoginActivity.class));
		finish();
	}
    //按剩余时间恢复短信验证码倒计时
	public void isTimerDesc1(long time) {
		// The body mirrors isTimerDesc, except that the countdown length is the remaining
		// milliseconds passed in by initData.
		sendCode.setBackgroundResource(R.drawable.shape_sms_send_enable);
		sendCode.setEnabled(false);

		CountDownTimer timer = new CountDownTimer(time, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				count = millisUntilFinished / 1000;
				sendCode.setEnabled(false);
				sendCode.setText("重新发送(" + count + "s)");
			}

			public void onFinish() {
				sendCode.setText("发送验证码");
				if (TextUtil.isMobile(numberEt.getText().toString().trim())) {
					sendCode.setEnabled(true);
					sendCode.setBackgroundResource(R.drawable.btn_send_code);
				} else {
					sendCode.setBackgroundResource(R.drawable.shape_sms_send_enable);
				}
			}
		};
		timer.start();
	}
}
