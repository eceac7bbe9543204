/*
 * Publishes a finished dubbing, using the source info, dubbing extras, mixed audio path and
 * optional draft passed in the intent. Publishing runs in two stages: Upload, a SegmentUpload,
 * sends the file at uploadPath, and its success calls postFilm to post the work with the returned
 * audio id. Errors, a cancel or a back press all lead to keepDraft. Success leads to onUploaded,
 * which removes the draft and returns to the screen recorded in DialectShowApplication.startfrom.
 * Together, the uploaded and draft fields keep at most one draft and none after success.
 */
package com.ralrazo.yyshow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrazo.yyshow.DialectShowApplication;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.config.StartFrom;
import com.ralrazo.yyshow.entity.Draft;
import com.ralrazo.yyshow.entity.DubbingExtraPara;
import com.ralrazo.yyshow.entity.SourceDetailInfo;
import com.ralrazo.yyshow.orm.DatabaseHelper;
import com.ralrazo.yyshow.ui.home.HomeActivity;
import com.ralrazo.yyshow.util.HttpClient;
import com.ralrazo.yyshow.util.ImageOpiton;
import com.ralrazo.yyshow.util.SegmentUpload;
import com.ralrazo.yyshow.util.StaticTools;
import com.ralrazo.yyshow.util.TextUtil;
import com.sevenheaven.iosswitch.ShSwitchView;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.File;
import java.sql.SQLException;
import java.util.TreeMap;

/**
 * 发布作品：标题、是否仅自己可见；分段上传混音（UPLOAD_AUDIO），再以得到的 audioId 发布（UPLOAD_VIDEO）。
 * 离开或上传失败时存为草稿；从草稿来的，发布成功后删掉草稿。
 */
public class UploadAcitivty extends BaseActivity {
    private SourceDetailInfo sourceDetailInfo;
    private DubbingExtraPara dubbingExtraPara;
    private String uploadPath;
    /**
     * Holds either the draft this screen was opened from or the one keepDraft saved. While it is
     * non-null no further draft is saved, and onUploaded deletes it.
     */
    private Draft draft;
    /**
     * 1 when the switch is on, otherwise 0, which is also the value before the switch is touched;
     * sent as the privacy field.
     */
    private int privacy;
    private boolean uploaded;
    private EditText etTitle;
    private Upload upload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.upload_title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.all_arrow_left_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Intent intent = getIntent();
        sourceDetailInfo = (SourceDetailInfo) intent.getSerializableExtra("sourceDetailInfo");
        dubbingExtraPara = (DubbingExtraPara) intent.getSerializableExtra("dubbingExtraPara");
        uploadPath = intent.getStringExtra("uploadPath");
        // The draft extra is read only when fromdraft is true, so a draft passed without that flag
        // is ignored.
        if (intent.getBooleanExtra("fromdraft", false)) {
            draft = (Draft) intent.getSerializableExtra("draft");
        }
        etTitle = (EditText) findViewById(R.id.etTitle);
        etTitle.setText(sourceDetailInfo.getTitle());
        ImageLoader.getInstance().displayImage(sourceDetailInfo.getImg_url(), (ImageView) findViewById(R.id.cover), ImageOpiton.getMovie_172());
        // The partner line is shown only when coo_uid is non-empty and not "0".
        if (isSet(dubbingExtraPara.getCoo_uid())) {
            TextView tvCooper = (TextView) findViewById(R.id.tvCooper);
            tvCooper.setText(getString(R.string.upload_cooper, dubbingExtraPara.getCoo_uname()));
            tvCooper.setVisibility(View.VISIBLE);
        }
        ShSwitchView privacySwitch = (ShSwitchView) findViewById(R.id.privacy);
        privacySwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            public void onSwitchStateChange(boolean isOn) {
                privacy = isOn ? 1 : 0;
            }
        });
        upload = new Upload(privacySwitch);
        findViewById(R.id.btnUpload).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                upload.startUpload(getString(R.string.upload_preparing));
            }
        });
    }

    private static boolean isSet(String id) {
        // Both empty and "0" count as unset: "0" gives false, "12" gives true.
        return !TextUtil.isEmpty(id) && !"0".equals(id);
    }

    private String title() {
        // Read when the post is built, so edits made while the file uploads are used.
        return etTitle.getText().toString().trim();
    }

    /** 混音的分段上传；传完后发布作品 */
    private class Upload extends SegmentUpload {
        Upload(ShSwitchView privacySwitch) {
            super(UploadAcitivty.this, UploadAcitivty.this, uploadPath, findViewById(android.R.id.content), privacySwitch);
            isContinue = true;
        }

        @Override
        public boolean checkPara() {
            if (TextUtil.isEmpty(title())) {
                Toast.makeText(UploadAcitivty.this, R.string.upload_need_title, Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        }

        @Override
        public void setExtraPara(TreeMap treeMap, String[] u) {
            // u[0] and u[1] return the upload URL and MIME type to SegmentUpload, and sourceId is
            // added to its parameters.
            u[0] = HttpConfig.UPLOAD_AUDIO;
            u[1] = "audio/wav";
            treeMap.put("sourceId", sourceDetailInfo.getSourceId());
        }

        @Override
        public void onUploadSuccess(JSONObject jsonObject) {
            // The id from getNewBGMid becomes the audioId of the published work.
            postFilm(getNewBGMid());
        }

        @Override
        public void onErrorResultReturn(int errorcode) {
            keepDraft();
        }

        @Override
        public void cancel() {
            // super.cancel runs first, then a draft is kept. onBackPressed goes through here, so
            // leaving before publishing saves a draft unless one already exists.
            super.cancel();
            keepDraft();
        }
    }

    private void postFilm(String audioId) {
        TreeMap<String, Object> map = new TreeMap<String, Object>();
        map.put("sourceId", sourceDetailInfo.getSourceId());
        map.put("audioId", audioId);
        map.put("title", title());
        map.put("privacy", privacy);
        // An empty role or bgmId is sent as "" rather than omitted, while coo_uid and coo_id are
        // sent only when isSet accepts them.
        map.put("role", TextUtil.isEmpty(dubbingExtraPara.getRole()) ? "" : dubbingExtraPara.getRole());
        map.put("bgmId", TextUtil.isEmpty(sourceDetailInfo.getAudio_id()) ? "" : sourceDetailInfo.getAudio_id());
        if (isSet(dubbingExtraPara.getCoo_uid())) {
            map.put("coo_uid", dubbingExtraPara.getCoo_uid());
        }
        if (isSet(dubbingExtraPara.getCoo_id())) {
            map.put("coo_id", dubbingExtraPara.getCoo_id());
        }
        HttpClient.post(this, HttpConfig.UPLOAD_VIDEO, map, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A missing code defaults to 1, so it counts as failure and the draft is kept.
                if (response.optInt("code", 1) == 0) {
                    onUploaded();
                } else {
                    Toast.makeText(UploadAcitivty.this, response.optString("msg"), Toast.LENGTH_SHORT).show();
                    keepDraft();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Toast.makeText(UploadAcitivty.this, R.string.upload_error, Toast.LENGTH_SHORT).show();
                keepDraft();
            }
        }, true);
    }

    /** 发布成功：删掉草稿，回到进入配音的地方 */
    private void onUploaded() {
        // Set first, so no later keepDraft call can save a draft for published work.
        uploaded = true;
        Toast.makeText(this, R.string.upload_success, Toast.LENGTH_SHORT).show();
        if (draft != null) {
            try {
                // Both the draft row and its file at getUserPath are removed, including a draft
                // this session saved after an earlier failed attempt.
                DatabaseHelper.getHelper(this).getDao(Draft.class).delete(draft);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            new File(draft.getUserPath()).delete();
        }
        int from = DialectShowApplication.startfrom;
        // When opened from the draft list, the screen only finishes with RESULT_OK. Otherwise
        // SOURCELIST or OFFLINE goes back to SourceListActivity, VIDEOPERVIEW to
        // VideoPreviewActivity, and anything else to HomeActivity. CLEAR_TOP with SINGLE_TOP
        // brings an existing instance forward and drops the activities above it. For example, a
        // dubbing started from search sets startfrom to SOURCELIST and so returns to
        // SourceListActivity.
        if (from != StartFrom.START_FROM_DRAFT) {
            Class<?> back = from == StartFrom.START_FROM_SOURCELIST || from == StartFrom.START_FROM_OFFLINE ? SourceListActivity.class
                    : from == StartFrom.START_FROM_VIDEOPERVIEW ? VideoPreviewActivity.class : HomeActivity.class;
            startActivity(new Intent(this, back).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
        setResult(RESULT_OK);
        finish();
    }

    /** 未发布的作品存为草稿（已是草稿的不再存） */
    private void keepDraft() {
        if (uploaded || draft != null) {
            return;
        }
        // A signed-out user is stored as "0", and a blank title falls back to the source title.
        String userId = DialectShowApplication.user == null ? "0" : DialectShowApplication.user.getUser_id();
        draft = StaticTools.infoToDraft(dubbingExtraPara, sourceDetailInfo, TextUtil.isEmpty(title()) ? sourceDetailInfo.getTitle() : title(), this, userId, uploadPath);
        // When infoToDraft gives null, nothing is stored; the toast shows only after the insert
        // succeeds.
        if (draft != null) {
            try {
                DatabaseHelper.getHelper(this).getDao(Draft.class).create(draft);
                Toast.makeText(this, R.string.upload_draft_saved, Toast.LENGTH_SHORT).show();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Cancelling before the normal back handling keeps a draft of the unpublished work; the
        // toolbar arrow also leads here.
        upload.cancel();
        super.onBackPressed();
    }
}
