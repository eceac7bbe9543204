/*
 * Shows the app version, a link to the user notes and an upgrade button. Tapping upgrade fetches
 * version info. When the server reports another version with a download URL, a dialog offers the
 * update. Accepting shows a progress popup over a dimmed background, downloads the APK to a fixed
 * file and launches the package installer. hasSuccessGetData gates this flow so only one check or
 * download runs at once, and each way out resets it: decline, failure, cancel, back press or
 * completion.
 */
package com.ralrazo.yyshow.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.config.Common;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.config.Param;
import com.ralrazo.yyshow.entity.VersionInfo;
import com.ralrazo.yyshow.util.CommonUtils;
import com.ralrazo.yyshow.util.HttpClient;
import com.ralrazo.yyshow.util.TextUtil;

import java.io.File;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends BaseActivity {

  private Toolbar toolbar;
  private TextView appVersion;//软件版本
  private TextView tvUserExplain;//用户须知
  private Button btnUpgrade;//升级

  private View dialog_bg;
  View downloaddialog_view;
  /**
   * Built once on first use and reused for later downloads.
   */
  PopupWindow downloaddialog_popupWindow;
  private TextView download_process;
  private ImageView cancel;
  /***********
   **********************************
   * 升级***************************************
   ************/
  private String version;
  private Context context;
  /**
   * True means idle; set to false when a check starts.
   */
  private boolean hasSuccessGetData = true;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_about);
    context = this;
    setToolBar();
    initView();
    setListener();
    // Restyles the button to flag that an update is available.
    if (Param.hasNewVersion) {
      btnUpgrade.setText(R.string.upgradenewversion);
      btnUpgrade.setBackgroundResource(R.drawable.all_button_voice);
    }

  }

  private void setToolBar() {
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setTitle(getString(R.string.about_dia));
    setSupportActionBar(toolbar);
    toolbar.setNavigationIcon(R.drawable.all_arrow_left_white);
    toolbar.setNavigationContentDescription("back");
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  /**
   * 初始化控件，数据等
   */
  private void initView() {
    appVersion = (TextView) findViewById(R.id.versions);
    tvUserExplain = (TextView) findViewById(R.id.user_explain);
    btnUpgrade = (Button) findViewById(R.id.btnUpgrade);
    dialog_bg = findViewById(R.id.dialogBgView);
    tvUserExplain.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 设置下划线
    version = CommonUtils.getVersionName(this);
    appVersion.setText("V" + version);
  }

  private void setListener() {
    tvUserExplain.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivity(new Intent(AboutActivity.this, SettingExplainActivity.class));
      }
    });

    btnUpgrade.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Ignores repeated taps while a check or download is in progress.
        if (hasSuccessGetData) {
          hasSuccessGetData = false;
          testVersion(view);
        }
      }
    });
  }

  /**
   * 检查版本号
   */
  private void testVersion(final View view) {
    String url = HttpConfig.UPGRADE_INFO;
    HttpClient.get(context, url, new HashMap<String, String>(),
        new JsonHttpResponseHandler() {
          @Override
          public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
              final VersionInfo obj =
                  new Gson().fromJson(response.getString("data"), VersionInfo.class);
              // Any mismatch with the installed version name counts, not only a newer one.
              // Example: installed "1.2", server "1.3" with a URL shows the dialog; server "1.2"
              // shows the "up to date" toast.
              if ((obj.getVersion() == null || !obj.getVersion().equals(version))
                  && !TextUtil.isEmpty(obj.getDown_url())) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(AboutActivity.this);
                builder.setMessage(obj.getSummary());
                builder.setTitle(R.string.tips);
                builder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialogInterface, int i) {
                    // The tapped view is passed on as the anchor for the progress popup.
                    downloadLatestApk(obj.getDown_url(), view);
                    dialogInterface.dismiss();
                  }
                });
                builder.setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    // Declining reopens the gate so the button works again.
                    hasSuccessGetData = true;
                  }
                });
                builder.create().show();
              } else {
                Toast.makeText(AboutActivity.this, R.string.versionnew, Toast.LENGTH_LONG)
                    .show();
                hasSuccessGetData = true;
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }

          @Override
          public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            hasSuccessGetData = true;
          }
        });
  }

  /**
   * 下载最新的apk
   *
   * @param url
   */
  private void downloadLatestApk(String url, View view) {
    showDownloadDialogWindow(view, new View.OnClickListener() {
      @Override
      public synchronized void onClick(final View v) {
        // Cancels this activity's requests, stops the download, hides the popup and dim layer, and
        // reopens the gate.
        HttpClient.cancel(AboutActivity.this, true);
        downloaddialog_popupWindow.dismiss();
        dialog_bg.setVisibility(View.GONE);
        hasSuccessGetData = true;
      }
    });
    if (url != null && !url.equals("")) {
      // Downloads always go to the same file; an earlier copy is deleted so the new download does
      // not mix with old contents.
      final File newFile = new File(Common.DOWNLOAD_DIR + "/FangYanXiu.apk");
      if (newFile.exists()) {
        newFile.delete();
      }
      HttpClient.getFile(this, url, "", null, new FileAsyncHttpResponseHandler(newFile) {
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
          downloaddialog_popupWindow.dismiss();
          dialog_bg.setVisibility(View.GONE);
          Toast.makeText(AboutActivity.this, R.string.downloadingfail, Toast.LENGTH_LONG).show();
          hasSuccessGetData = true;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, File file) {
          try {
            hasSuccessGetData = true;
            // Resets the reused popup's text so the next download starts at 0%.
            download_process.setText("0%");
            downloaddialog_popupWindow.dismiss();
            dialog_bg.setVisibility(View.GONE);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // A file Uri with the APK MIME type hands the file to the package installer; failures
            // in this block show the same download-failed toast.
            intent.setDataAndType(Uri.fromFile(newFile),
                "application/vnd.android.package-archive");
            startActivity(intent);
          } catch (Exception e) {
            hasSuccessGetData = true;
            Toast.makeText(AboutActivity.this, R.string.downloadingfail, Toast.LENGTH_LONG).show();
          }
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
          super.onProgress(bytesWritten, totalSize);
          // Percentage in long arithmetic, then truncated: 512 of 2048 bytes gives 100 * 512 /
          // 2048 = 25.
          int process =
              new Float(100L * bytesWritten / totalSize).intValue();
          download_process.setText(process + "%");
        }
      });
    } else {
      // With no URL nothing is downloaded, but the gate still reopens.
      hasSuccessGetData = true;
    }
  }

  /**
   * 下载对话框
   *
   * @param view
   */
  private void showDownloadDialogWindow(View view, View.OnClickListener cancel_click) {
    // The dim layer is shown on every call; each exit path hides it again.
    dialog_bg.setVisibility(View.VISIBLE);
    if (downloaddialog_popupWindow == null) {
      LayoutInflater inflater =
          (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      downloaddialog_view = inflater.inflate(R.layout.downloaddialog_view, null);
      download_process = (TextView) downloaddialog_view.findViewById(R.id.download_process);
      cancel = (ImageView) downloaddialog_view.findViewById(R.id.cancel);
      downloaddialog_popupWindow =
          new PopupWindow(downloaddialog_view, LayoutParams.WRAP_CONTENT,
              LayoutParams.WRAP_CONTENT);
    }
    // The cancel listener is rebound on every call, so a reused popup runs the latest callback.
    cancel.setOnClickListener(cancel_click);
    downloaddialog_popupWindow.setAnimationStyle(R.style.anim_alert_dialog);
    // Not focusable, so touches outside do not take focus from the activity while the download
    // runs.
    downloaddialog_popupWindow.setFocusable(false);// 点击其他应该不消失
    downloaddialog_popupWindow.setOutsideTouchable(true);
    downloaddialog_popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
  }

  @Override
  public void onBackPressed() {
    // While the download popup is showing, back cancels the download instead of leaving the
    // screen.
    if (downloaddialog_popupWindow != null && downloaddialog_popupWindow.isShowing()) {
      HttpClient.cancel(this, true);
      downloaddialog_popupWindow.dismiss();
      dialog_bg.setVisibility(View.GONE);
      hasSuccessGetData = true;
    } else {
      super.onBackPressed();
    }
  }
}
