/*
 * Collects a complaint or feedback text and posts it to the report endpoint, then thanks the user
 * and closes. onCreate reads the "remark" and "type" extras, and the type picks the toolbar title,
 * the input hint and the message shown for empty input. Only types 1 to 6 set up the toolbar.
 * Tapping the send menu item passes a 750 ms repeat-tap guard and an empty-input check, shows the
 * progress window, and then calls sendContent. sendContent builds the request, and each of its
 * outcomes hides the progress window again.
 */
package com.ralrazo.yyshow.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.entity.CommonResult;
import com.ralrazo.yyshow.util.CommonUtils;
import com.ralrazo.yyshow.util.DialogUtil;
import com.ralrazo.yyshow.util.HttpClient;
import com.ralrazo.yyshow.util.TextUtil;
import com.ralrazo.yyshow.view.TinyProgressWindow;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {

    private Toolbar toolbar;

    private EditText txtKeyword;
    private EditText txtContract;

    /**
     * Comes from the "remark" extra. For type 1 it is replaced at send time with the contact
     * field's text.
     */
    private String remark = "";

    /**
     * Defaults to 0 when the extra is absent. It is sent as the "type" parameter and also picks
     * which analytics event fires on success.
     */
    private int type = 0;

    /**
     * Toast text for empty input. Each of cases 1 to 6 switches it to needjubao, so only unmatched
     * types keep needcomplaint.
     */
    private int string_complait_id = R.string.needcomplaint;

    /**
     * Time of the last accepted send tap. It starts at 0, so the first tap always passes the 750
     * ms check.
     */
    private long mLastClickTimePoint;

    private TinyProgressWindow tinyProgressWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);

        //解决软件盘盖住输入框的方案
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Must run before the switch, because the cases set hints and visibility on these fields.
        findViewById();

        tinyProgressWindow = new TinyProgressWindow(this);

        remark = this.getIntent().getStringExtra("remark");

        type = this.getIntent().getIntExtra("type", 0);

        switch (type) {
            case 1:
                setToolBar(getString(R.string.feedback));

                // Only type 1 shows the contact field, and sendContent reads it only for type 1.
                txtContract.setVisibility(View.VISIBLE);
                string_complait_id=R.string.needjubao;
                break;
            case 2:
                setToolBar(getString(R.string.source_complaint));
                txtKeyword.setHint(R.string.source_hint);
                string_complait_id=R.string.needjubao;
                break;
            case 3:
                setToolBar(getString(R.string.film_complaint));
                txtKeyword.setHint(R.string.film_hint);
                string_complait_id=R.string.needjubao;
                break;
            case 4:
                setToolBar(getString(R.string.filmcomment_complaint));
                txtKeyword.setHint(R.string.filmcomment_hint);
                string_complait_id=R.string.needjubao;
                break;
            case 5:
                setToolBar(getString(R.string.post_complaint));
                txtKeyword.setHint(R.string.post_hint);
                string_complait_id=R.string.needjubao;
                break;
            case 6:
                setToolBar(getString(R.string.postcomment_complaint));
                txtKeyword.setHint(R.string.postcomment_hint);
                string_complait_id=R.string.needjubao;
                break;
        }
    }


    /**
     * 设置ToolBar
     *
     * @param title ToolBar标题
     */
    private void setToolBar(String title) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.all_arrow_left_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void findViewById() {
        txtKeyword = (EditText) findViewById(R.id.txtKeyword);
        txtContract = (EditText) findViewById(R.id.txtContract);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.send, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();
        if (id == R.id.action_send) {
            //实现提交表单的操作
            long mCurrentClickTimePoint = Calendar.getInstance().getTimeInMillis();
            // Example: taps at 10000 and 10500 ms differ by 500, so the second tap is ignored. The
            // stored time is not updated on an ignored tap, so a third tap at 10800 passes (800
            // after 10000).
            if (mCurrentClickTimePoint - mLastClickTimePoint < 750) {
                return false;
            }

            mLastClickTimePoint = mCurrentClickTimePoint;
            // Empty input stops here with a toast and no request. Returning true still consumes
            // the menu event.
            if (TextUtil.isEmpty(txtKeyword.getText().toString())) {
                Toast.makeText(this, string_complait_id, Toast.LENGTH_LONG).show();
                return result;
            }

            // Shown before the request. Every path in sendContent (offline, success, failure)
            // hides it.
            tinyProgressWindow.show(txtKeyword);

            sendContent();

            return result;
        }

        result = super.onOptionsItemSelected(item);

        return result;
    }

    private void sendContent() {

        // When offline, no request is made and the progress window shown by the caller is hidden.
        if (!CommonUtils.isNetworkConnect(this)) {
            Toast.makeText(this, "亲，请检查您的网络状况~", Toast.LENGTH_SHORT).show();
            tinyProgressWindow.hide();
        } else {

            String deviceinfo;
            String MODEL = android.os.Build.MODEL;
            String VERSION = android.os.Build.VERSION.RELEASE;
            String SDK = android.os.Build.VERSION.SDK;

            // Example: release "8.1.0", model "Model X", SDK "27" gives "android8.1.0;Model X;27".
            // The next line turns this into "android8.1.0;Model_X;27".
            deviceinfo = "android" + VERSION + ";" + MODEL + ";" + SDK;  //设备信息

            deviceinfo=deviceinfo.replace(" ", "_");

            String devicetoken = CommonUtils.getImei(this);

            // A TreeMap keeps the parameters ordered by key name.
            TreeMap<String, Object> treeMap = new TreeMap<>();

            treeMap.put("deviceinfo", deviceinfo);
            treeMap.put("devicetoken", devicetoken);
            treeMap.put("type",type);

            if(type==1){
                remark=txtContract.getText().toString();
            }
            // An empty remark is sent as "". A non-empty one is URL-encoded with the platform
            // default charset.
            treeMap.put("remark", TextUtil.isEmpty(remark)?"":URLEncoder.encode(remark));
            // Double quotes are stripped from the content before URL-encoding.
            treeMap.put("content", URLEncoder.encode(txtKeyword.getText().toString().replace("\"","")));

            HttpClient.post(this, HttpConfig.POST_REPORT, treeMap, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    tinyProgressWindow.hide();
                    try {
                        Gson gson = new Gson();
                        CommonResult commonResult = gson.fromJson(response.toString(), CommonResult.class);
                        // A result code of 0 counts as success. Analytics events fire only for
                        // types 2, 3 and 5.
                        if (commonResult.getCode() == 0) {
                            if(type==2){
                                MobclickAgent.onEvent(FeedbackActivity.this, "dubbing", "举报成功");
                            }else if (type==3){
                                MobclickAgent.onEvent(FeedbackActivity.this, "play_video", "举报成功");
                            }else if (type==5){
                                MobclickAgent.onEvent(FeedbackActivity.this, "community", "举报成功");
                            }
                            // Confirming the thank-you dialog finishes the activity.
                            DialogUtil.showMyDialog4(FeedbackActivity.this,"谢谢反馈","确定",new DialogUtil.OnConfirmListener() {
                                @Override
                                public void onClick() {
                                    FeedbackActivity.this.finish();
                                }
                            });
                        } else {
                            Toast.makeText(FeedbackActivity.this, R.string.sendfail, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // Parse errors are only printed. The progress window was already hidden
                        // above, and no message is shown to the user.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // Hides the progress window and shows a network-problem toast, leaving the
                    // typed text in place for a retry.
                    tinyProgressWindow.hide();
                    Toast.makeText(FeedbackActivity.this, R.string.network_not_good, Toast.LENGTH_SHORT).show();
                }
            }, false);
        }
    }

}
