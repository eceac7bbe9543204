/*
 * Shows which sign-in accounts are tied to the current user (a phone number and the "sina" and
 * "qzone" social logins) and lets the user bind, rebind or unbind each one. onCreate finds the
 * views, paints the bound state from the application's user and the Share instance, then attaches
 * click handlers. Unbound social rows start an OAuth bind through Share and the unbound phone row
 * opens the phone-binding screen, while bound rows open a bottom popup or, for "qzone",
 * UnBindingActivity. OAuth results reach the views as mUpdateHandle messages, and the shared
 * dialog_bg overlay is shown and hidden in step with whichever popup is open.
 */
package com.ralrazo.yyshow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.config.UIHelper;
import com.ralrazo.yyshow.entity.CommonResult;
import com.ralrazo.yyshow.sns.Share;
import com.ralrazo.yyshow.sns.ShareOauthListener;
import com.ralrazo.yyshow.util.CommonUtils;
import com.ralrazo.yyshow.util.HttpClient;
import com.ralrazo.yyshow.util.SettingUtil;
import com.ralrazo.yyshow.util.TextUtil;

import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONObject;

/***
 * 设置中帐号绑定变更
 */
public class AccountBindActivity extends BaseActivity {

    private Toolbar toolbar;
    /**
     * Share instance obtained in initData; setBing, the click handlers and onActivityResult all go
     * through it, so it must be set before they run.
     */
    public Share mShare;
    /**
     * Social key last chosen on a bound row, either "qzone" or "sina"; it goes to
     * UnBindingActivity as an extra or to showMobileWindow as its argument.
     */
    private String type;

    // 解除绑定
    private int UNBINDING = 1;

    private RelativeLayout rlSetPhone;
    private RelativeLayout rlSetQq;
    private RelativeLayout rlSetWeibo;
    /**
     * imgSet* are the service icons, switched between enabled and disabled drawables; img* are the
     * row arrows, yellow when bound and gray otherwise; tv* hold the bound account text.
     */
    private ImageView imgSetPhone, imgSetQq, imgSetWeibo;
    private ImageView imgPhone, imgQq, imgWeibo;
    private TextView tvPhone, tvQq, tvWeibo;
    /**
     * Dimming overlay shown under either popup; tapping it closes whichever popup is showing.
     */
    private View dialog_bg;

    /**
     * Both popups are built lazily on their first show and then reused, so their button listeners
     * are attached only once.
     */
    private PopupWindow report_mobilebding_popupWindow;// 手机绑定更换与解绑
    private PopupWindow report_webbding_popupWindow;// 网页认证绑定更换与解绑

    /**
     * Content views of the two popups, both inflated from the same userinfo_gender_view layout.
     */
    private View report_gender_view, report_weibo_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_binding);
        // Order matters: setBing needs mShare from initData and the view fields from initView, and
        // setListener needs both as well.
        initData();
        setToolBar();
        initView();
        setBing();
        setListener();
    }

    private void initData() {
        mShare = Share.getInstance(this, mDialectShowApplication);
    }

    private void setToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.bding_title));
        setSupportActionBar(toolbar);
        // 使用自定义左侧图标
        toolbar.setNavigationIcon(R.drawable.all_arrow_left_white);
        toolbar.setNavigationContentDescription("back");
        // The navigation arrow simply finishes the activity and returns no result.
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        // Every view field is looked up here; setBing, setListener, onResume and mUpdateHandle all
        // dereference them afterwards.
        rlSetPhone = (RelativeLayout) findViewById(R.id.rl_set_phone);
        rlSetQq = (RelativeLayout) findViewById(R.id.rl_set_qq);
        rlSetWeibo = (RelativeLayout) findViewById(R.id.rl_set_weibo);

        imgPhone = (ImageView) findViewById(R.id.img_phone);
        imgQq = (ImageView) findViewById(R.id.img_qq);
        imgWeibo = (ImageView) findViewById(R.id.img_weibo);

        imgSetPhone = (ImageView) findViewById(R.id.img_set_phone);
        imgSetQq = (ImageView) findViewById(R.id.img_set_qq);
        imgSetWeibo = (ImageView) findViewById(R.id.img_set_weibo);

        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvQq = (TextView) findViewById(R.id.tv_qq);
        tvWeibo = (TextView) findViewById(R.id.tv_weibo);

        dialog_bg = findViewById(R.id.dialogBgView);

    }

    /**
     * 设置绑定账号
     */
    private void setBing() {
        // Only the bound state is painted: a non-empty phone and each social key that Share
        // reports as bound get text, the yellow arrow and the enabled icon, and unbound rows keep
        // what the layout declares.
        if (!TextUtil.isEmpty(mDialectShowApplication.user.getPhone())) {
            tvPhone.setText(mDialectShowApplication.user.getPhone());
            imgPhone.setImageResource(R.drawable.all_arrow_right_yellow);
            imgSetPhone.setImageResource(R.drawable.account_icon_phone);
        }
        // The sina row text is whatever Share.getSnsUser("sina") returns for the stored binding.
        if (mShare.isSnsBind("sina")) {
            tvWeibo.setText(mShare.getSnsUser("sina"));
            imgWeibo.setImageResource(R.drawable.all_arrow_right_yellow);
            imgSetWeibo.setImageResource(R.drawable.account_icon_weibo);
        }

        if (mShare.isSnsBind("qzone")) {
            String username = mShare.getSnsUser("qzone");
            tvQq.setText(username);
            imgQq.setImageResource(R.drawable.all_arrow_right_yellow);
            imgSetQq.setImageResource(R.drawable.account_icon_qq);
        }

    }

    private void setListener() {
        // With a stored phone the keyboard is closed, the overlay shown and the rebind/unbind
        // sheet opened; with an empty phone the tap goes straight to the phone-binding screen
        // through UIHelper.
        rlSetPhone.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtil.isEmpty(mDialectShowApplication.user.getPhone())) {
                    closeSoftKeyBoard();
                    dialog_bg.setVisibility(View.VISIBLE);
                    showGenderWindow(v);
                } else {
                    UIHelper.goMobileBdingActivity(AccountBindActivity.this);
                }
            }
        });
        rlSetQq.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // An unbound qzone row starts OAuth; a bound one hands off to UnBindingActivity
                // with the extra "type" set to "qzone" instead of opening a popup here.
                if (!mShare.isSnsBind("qzone")) {
                    // Offline taps show network_error and start nothing, so OAuth is only
                    // attempted when CommonUtils reports a connection.
                    if (!CommonUtils.isNetworkConnect(AccountBindActivity.this)) {
                        Toast.makeText(AccountBindActivity.this, R.string.network_error, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        mShare.snsBind(AccountBindActivity.this, "qzone", new ShareOauthListener() {
                            @Override
                            public void onOauthComplete(String mTag, Bundle mValues) {
                                // Only a non-null "user" value updates the row; the name travels
                                // as msg.obj with what 2, which mUpdateHandle maps to the qzone
                                // views.
                                if (mValues.getString("user") != null) {
                                    Message msg = new Message();
                                    msg.obj = mValues.getString("user");
                                    msg.what = 2;
                                    mUpdateHandle.sendMessage(msg);
                                }
                            }

                            @Override
                            public void onOauthError(String mTag, String mError) {
                                Toast.makeText(AccountBindActivity.this, R.string.auth_error, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onOauthCancel(String mTag, Bundle mValues) {
                                Toast.makeText(AccountBindActivity.this, R.string.auth_cancel, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } else {
                    type = "qzone";
                    Intent intent = new Intent(AccountBindActivity.this, UnBindingActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", type);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        rlSetWeibo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same network gate as the qzone row, but a bound sina row opens the in-page popup
                // rather than a separate activity.
                if (!mShare.isSnsBind("sina")) {
                    if (!CommonUtils.isNetworkConnect(AccountBindActivity.this)) {
                        Toast.makeText(AccountBindActivity.this, R.string.network_error, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        mShare.snsBind(AccountBindActivity.this, "sina", new ShareOauthListener() {
                            @Override
                            public void onOauthComplete(String mTag, final Bundle mValues) {
                                // Each sina OAuth callback wraps its work in runOnUiThread before
                                // showing toasts or posting to the handler; what 1 selects the
                                // sina views.
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (mValues.getString("user") != null) {
                                            Message msg = new Message();
                                            msg.obj = mValues.getString("user");
                                            msg.what = 1;
                                            mUpdateHandle.sendMessage(msg);

                                            Toast.makeText(AccountBindActivity.this, R.string.auth_success, Toast.LENGTH_LONG)
                                                    .show();
                                        }
                                    }
                                });

                            }

                            @Override
                            public void onOauthError(String mTag, String mError) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(AccountBindActivity.this, R.string.auth_error, Toast.LENGTH_LONG)
                                                .show();
                                    }
                                });

                            }

                            @Override
                            public void onOauthCancel(String mTag, final Bundle mValues) {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        Toast.makeText(AccountBindActivity.this, R.string.auth_cancel, Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        });
                    }
                } else {

                    // type is set before the popup opens; showMobileWindow receives it as its
                    // parameter.
                    type = "sina";
                    closeSoftKeyBoard();
                    dialog_bg.setVisibility(View.VISIBLE);
                    showMobileWindow(v, type);
                }
            }
        });
        // Checks the phone popup first, then the social popup, and hides the overlay in every
        // case, even when neither popup was open.
        dialog_bg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (report_mobilebding_popupWindow != null && report_mobilebding_popupWindow.isShowing()) {
                    report_mobilebding_popupWindow.dismiss();
                } else if (report_webbding_popupWindow != null && report_webbding_popupWindow.isShowing()) {
                    report_webbding_popupWindow.dismiss();
                }
                dialog_bg.setVisibility(View.GONE);
            }
        });

    }

    private void closeSoftKeyBoard() {
        /*********************************
         * 关闭软键盘
         */
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // dialog_bg's window token belongs to this activity's window, so it is enough to hide the
        // keyboard without knowing which view holds focus.
        imm.hideSoftInputFromWindow(dialog_bg.getWindowToken(), 0);
    }

    /**
     * 通知解绑
     */
    public void refreshBinding(int type, String snstype) {
        // Acts only when type equals UNBINDING (1): it clears the row text and switches to the
        // gray arrow and disabled icon. Any snstype other than "sina" or "qzone" is ignored, and a
        // null snstype throws at equals.
        if (type == UNBINDING) {
            if (snstype.equals("sina")) {
                tvWeibo.setText("");
                imgWeibo.setImageResource(R.drawable.all_arrow_right_gray);
                imgSetWeibo.setImageResource(R.drawable.account_icon_weibo_disable);
            } else if (snstype.equals("qzone")) {
                tvQq.setText("");
                imgQq.setImageResource(R.drawable.all_arrow_right_gray);
                imgSetQq.setImageResource(R.drawable.account_icon_qq_disable);
            }
        }
    }

    /**
     * Opens the sheet for a bound phone number by reusing the userinfo_gender_view layout, with
     * btnMale relabelled to change the binding and btnFemale to unbind it.
     */
    private void showGenderWindow(View parent) {
        dialog_bg.setVisibility(View.VISIBLE);
        // The view, buttons and listeners are created only on the first call; later calls just
        // show the same window again.
        if (report_mobilebding_popupWindow == null) {
            report_gender_view = getLayoutInflater().inflate(R.layout.userinfo_gender_view, null);
            Button btnMale = (Button) report_gender_view.findViewById(R.id.btnMale);
            Button btnFemale = (Button) report_gender_view.findViewById(R.id.btnFemale);
            Button btnCancel = (Button) report_gender_view.findViewById(R.id.btnCancel);
            btnMale.setText("更换绑定帐号");
            btnFemale.setText("解除绑定");
            btnMale.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet and overlay close before the phone-binding screen opens; on
                    // return, onResume repaints the phone row with any new number.
                    report_mobilebding_popupWindow.dismiss();
                    dialog_bg.setVisibility(View.GONE);

                    UIHelper.goMobileBdingActivity(AccountBindActivity.this);
                }
            });
            btnFemale.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet stays open while the server request runs; each callback in
                    // unbind() closes it and the overlay.
                    unbind();
                }
            });
            btnCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (report_mobilebding_popupWindow != null) {
                        report_mobilebding_popupWindow.dismiss();
                        dialog_bg.setVisibility(View.GONE);
                    }

                }
            });
            report_mobilebding_popupWindow = new PopupWindow(report_gender_view, LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
        }
        report_mobilebding_popupWindow.setAnimationStyle(R.style.anim_report_dialog);
        // Not focusable and touchable outside, so closing relies on the overlay tap and the
        // buttons, each of which also hides dialog_bg.
        report_mobilebding_popupWindow.setFocusable(false);
        report_mobilebding_popupWindow.setOutsideTouchable(true);
        report_mobilebding_popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Sheet for a bound social login. Its listeners are built once and keep the type given on that
     * first call; every caller here passes "sina". Rebinding always reruns OAuth for "sina".
     */
    private void showMobileWindow(View parent, final String type) {
        dialog_bg.setVisibility(View.VISIBLE);
        if (report_webbding_popupWindow == null) {
            report_weibo_view = getLayoutInflater().inflate(R.layout.userinfo_gender_view, null);
            Button btnMale = (Button) report_weibo_view.findViewById(R.id.btnMale);
            Button btnFemale = (Button) report_weibo_view.findViewById(R.id.btnFemale);
            Button btnCancel = (Button) report_weibo_view.findViewById(R.id.btnCancel);
            btnMale.setText("更换绑定帐号");
            btnFemale.setText("解除绑定");
            btnMale.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet and overlay close before OAuth starts; a successful result
                    // repaints the sina row through a what 1 message, as a first-time bind does.
                    report_webbding_popupWindow.dismiss();
                    dialog_bg.setVisibility(View.GONE);
                    mShare.snsBind(AccountBindActivity.this, "sina", new ShareOauthListener() {
                        @Override
                        public void onOauthComplete(String mTag, final Bundle mValues) {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (mValues.getString("user") != null) {
                                        Message msg = new Message();
                                        msg.obj = mValues.getString("user");
                                        msg.what = 1;
                                        mUpdateHandle.sendMessage(msg);
                                        Toast.makeText(AccountBindActivity.this, R.string.auth_success, Toast.LENGTH_LONG)
                                                .show();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onOauthError(String mTag, String mError) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(AccountBindActivity.this, R.string.auth_error, Toast.LENGTH_LONG).show();
                                }
                            });

                        }

                        @Override
                        public void onOauthCancel(String mTag, final Bundle mValues) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(AccountBindActivity.this, R.string.auth_cancel, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    });
                }
            });
            btnFemale.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The unbind is local only: Share drops the binding with no server call, a
                    // success toast shows, and refreshBinding(1, type) passes the UNBINDING value
                    // to clear the row before the sheet closes.
                    mShare.snsUnBind(type);
                    Toast.makeText(AccountBindActivity.this, R.string.unbindingsuccess, Toast.LENGTH_LONG).show();
                    refreshBinding(1, type);
                    report_webbding_popupWindow.dismiss();
                    dialog_bg.setVisibility(View.GONE);
                }
            });
            btnCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (report_webbding_popupWindow != null) {
                        report_webbding_popupWindow.dismiss();
                        dialog_bg.setVisibility(View.GONE);
                    }

                }
            });
            report_webbding_popupWindow = new PopupWindow(report_weibo_view, LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
        }
        report_webbding_popupWindow.setAnimationStyle(R.style.anim_report_dialog);
        report_webbding_popupWindow.setFocusable(false);
        report_webbding_popupWindow.setOutsideTouchable(true);
        report_webbding_popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Created as a field during activity construction, so it runs on the main thread and may touch
     * views. what 1 repaints the sina row and what 2 the qzone row, using msg.obj as the account
     * name; other codes are ignored.
     */
    private final Handler mUpdateHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                tvWeibo.setText((String) msg.obj);
                imgWeibo.setImageResource(R.drawable.all_arrow_right_yellow);
                imgSetWeibo.setImageResource(R.drawable.account_icon_weibo);
            } else if (msg.what == 2) {
                tvQq.setText((String) msg.obj);
                imgQq.setImageResource(R.drawable.all_arrow_right_yellow);
                imgSetQq.setImageResource(R.drawable.account_icon_qq);
            }
        }
    };

    // 重新加载手机绑定信息
    @Override
    protected void onResume() {
        super.onResume();
        // Repeats setBing's phone check on every resume, so a number bound in the phone-binding
        // screen appears on return. Like setBing, it never clears the row.
        if (!TextUtil.isEmpty(mDialectShowApplication.user.getPhone())) {
            tvPhone.setText(mDialectShowApplication.user.getPhone());
            imgPhone.setImageResource(R.drawable.all_arrow_right_yellow);
            imgSetPhone.setImageResource(R.drawable.account_icon_phone);
        }
    }

    private void unbind() {
        // Sends the single userId parameter to POST_UNBINDMOBILE. The TreeMap keeps parameters in
        // key order, and the trailing true is passed through to HttpClient.post unchanged.
        Map<String, String> map = new TreeMap<String, String>();
        map.put("userId", mDialectShowApplication.user.getUser_id());
        HttpClient.post(this, HttpConfig.POST_UNBINDMOBILE, map, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.println(response.toString());
                // The server message is toasted whatever the code. Only code 0 clears the phone,
                // saves the user through SettingUtil so the change survives restarts, and grays
                // the phone row.
                CommonResult commonResult = new Gson().fromJson(response.toString(), CommonResult.class);
                Toast.makeText(AccountBindActivity.this, commonResult.getMsg(), Toast.LENGTH_LONG).show();
                if (commonResult.getCode() == 0) {
                    mDialectShowApplication.user.setPhone("");
                    SettingUtil.setUser(AccountBindActivity.this, mDialectShowApplication.user);
                    tvPhone.setText("");
                    imgPhone.setImageResource(R.drawable.all_arrow_right_gray);
                    imgSetPhone.setImageResource(R.drawable.account_icon_phone_disable);
                }
                // The sheet and overlay close on every outcome, success or either failure
                // overload.
                report_mobilebding_popupWindow.dismiss();
                dialog_bg.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The two failure overloads cover a plain-text body and a JSON error body; both
                // show the same toast and close the sheet.
                super.onFailure(statusCode, headers, responseString, throwable);
                Toast.makeText(AccountBindActivity.this, "解绑失败", Toast.LENGTH_LONG).show();
                report_mobilebding_popupWindow.dismiss();
                dialog_bg.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                    JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(AccountBindActivity.this, "解绑失败", Toast.LENGTH_LONG).show();
                report_mobilebding_popupWindow.dismiss();
                dialog_bg.setVisibility(View.GONE);
            }
        }, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK with request code 32973 is forwarded to Share; every other result stops
        // after the superclass call.
        if (resultCode == RESULT_OK && requestCode == 32973) {
            mShare.onActivityResult(requestCode, resultCode, data);
        }
    }
}
