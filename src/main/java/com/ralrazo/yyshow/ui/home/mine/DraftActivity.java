/*
 * Lists the signed-in user's saved drafts from the local database, newest first, and lets the user
 * preview, delete or upload each one. Data is loaded only when the application holds a user whose
 * id is non-empty and not "0"; only in that case are the list and video-container listeners
 * attached. Row views are expected to carry their Draft as the view tag, which the tap and
 * long-press handlers read back. Deletion removes the database row, the adapter entry and the
 * draft's user file in that order. The embedded video view is kept in step with the activity
 * lifecycle.
 */
package com.ralrazo.yyshow.ui.home.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.yyshow.DialectShowApplication;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.adapter.DraftAdapter;
import com.ralrazo.yyshow.config.StartFrom;
import com.ralrazo.yyshow.entity.Draft;
import com.ralrazo.yyshow.entity.DubbingExtraPara;
import com.ralrazo.yyshow.entity.SourceDetailInfo;
import com.ralrazo.yyshow.orm.DatabaseHelper;
import com.ralrazo.yyshow.ui.BaseActivity;
import com.ralrazo.yyshow.ui.DraftPreviewActivity;
import com.ralrazo.yyshow.ui.UploadAcitivty;
import com.ralrazo.yyshow.util.DialogUtil;
import com.ralrazo.yyshow.util.StaticTools;
import com.ralrazo.yyshow.util.TextUtil;
import com.ralrazo.yyshow.view.DialectShowVideoView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/** 草稿箱 */
public class DraftActivity extends BaseActivity implements DraftAdapter.OnEventListener {

	/**
	 * Shown only when at least one draft exists; hidden together with the adapter going empty.
	 */
	private ListView lisetView;

	private TextView nodraft;
	private DialectShowVideoView dialectVideoview;
	private FrameLayout video_container;
	private DraftAdapter draftAdapter;
	/**
	 * Set from the application user before any database query; drafts are filtered by this value.
	 */
	private String userid;
	private Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_draft);
		setToolBar();
		initView();

	}

	private void setToolBar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(" 草稿箱");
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
		MobclickAgent.onEvent(this, "draft", "草稿箱界面");
		lisetView = (ListView) findViewById(R.id.listview);
		nodraft = (TextView) findViewById(R.id.nodraft);
		dialectVideoview = (DialectShowVideoView) findViewById(R.id.dialectVideoview);
		video_container = (FrameLayout) findViewById(R.id.video_container);
		// Skipping initData here means no adapter and no click listeners, so a signed-out user
		// sees an inert screen.
		if (DialectShowApplication.user != null) {
			if (!TextUtil.isEmpty(DialectShowApplication.user.getUser_id())) {
				if (!"0".equals(DialectShowApplication.user.getUser_id())) {
					userid = DialectShowApplication.user.getUser_id();
					initData();
				}
			}
		}
	}

	private void initData() {
		DatabaseHelper databaseHelper = DatabaseHelper.getHelper(this);
		try {
			// Orders by the timestamp column descending and then filters by the userid column, so
			// the newest draft of this user is first.
			List<Draft> draftList = databaseHelper.getDao(Draft.class).queryBuilder().orderBy("timestamp", false).where().eq("userid", userid).query();
			// An empty result swaps the list for the empty-state text instead of creating an
			// adapter, so draftAdapter stays null in that case.
			if (draftList.size() == 0) {
				nodraft.setVisibility(View.VISIBLE);
				lisetView.setVisibility(View.GONE);
			} else {
				nodraft.setVisibility(View.GONE);
				draftAdapter = new DraftAdapter(this, draftList, mDialectShowApplication, this);
				lisetView.setAdapter(draftAdapter);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		lisetView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
				DialogUtil.showMyDialog(DraftActivity.this, "提示", "删除该草稿？", "取消", "确定", new DialogUtil.OnConfirmListener() {

					@Override
					public void onClick() {
						DialogUtil.dismiss();
						MobclickAgent.onEvent(DraftActivity.this, "draft", "删除草稿");
						// The Draft comes from the row view's tag rather than from the position,
						// so it matches the exact object held in the adapter list.
						Draft draft = (Draft) view.getTag();
						processDeleteDraft(draft);
					}
				});

				// Returning true consumes the long press, so the ordinary item click does not also
				// fire.
				return true;

			}
		});
		lisetView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Draft draft = (Draft) view.getTag();
				// The preview needs the source video on disk; a missing file shows a message
				// telling the user to download the material again.
				File file = new File(draft.getVideoPath());
				if (file == null || !file.exists()) {
					Toast.makeText(DraftActivity.this, "该作品素材已删除，请重新下载素材", Toast.LENGTH_SHORT).show();
				} else {

					Intent intent = new Intent(DraftActivity.this, DraftPreviewActivity.class);
					intent.putExtra("draft", draft);
					startActivity(intent);

				}
			}
		});

		video_container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the overlay stops playback before hiding it, so audio does not continue
				// behind the list.
				dialectVideoview.stopPlayback();
				video_container.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The video view is released before the base class tears the activity down.
		dialectVideoview.onDestory();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		dialectVideoview.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		dialectVideoview.onResume();
		super.onResume();
	}

	/** 点击草稿箱里的上传进入上传界面 */
	@Override
	public void setOnClickUploadClickListener(Draft draft) {
		// The global start marker tells the upload screen that it was opened from a draft.
		DialectShowApplication.startfrom = StartFrom.START_FROM_DRAFT;
		Intent intent = new Intent(this, UploadAcitivty.class);
		// draftToInfo splits the draft into a map whose "dubbingExtraPara" and "sourceDetailInfo"
		// entries are cast back to their types for the intent.
		Map<String, Object> map = StaticTools.draftToInfo(draft);
		intent.putExtra("dubbingExtraPara", (DubbingExtraPara) map.get("dubbingExtraPara"));
		intent.putExtra("sourceDetailInfo", (SourceDetailInfo) map.get("sourceDetailInfo"));
		intent.putExtra("draft", draft);
		intent.putExtra("fromdraft", true);
		// The upload path is the draft's user file, the same file that is deleted when the draft
		// is removed.
		intent.putExtra("uploadPath", draft.getUserPath());
		startActivity(intent);
	}

	/**
	 * 删除草稿
	 */
	private void processDeleteDraft(Draft draft) {
		DatabaseHelper databaseHelper = DatabaseHelper.getHelper(this);
		try {
			// A failed database delete is only logged; the in-memory list and the file are still
			// removed below.
			databaseHelper.getDao(Draft.class).delete(draft);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// Removal relies on the Draft instance taken from the view tag being the one in the
		// adapter list.
		draftAdapter.getmList().remove(draft);
		draftAdapter.notifyDataSetChanged();

		// When the last draft is removed, the empty-state text replaces the list.
		if (draftAdapter.getmList().size() == 0) {
			nodraft.setVisibility(View.VISIBLE);
			lisetView.setVisibility(View.GONE);
		}
		// Deleting the user file last means the database and list entries are already gone even if
		// the file cannot be removed.
		File file = new File(draft.getUserPath());
		if (file.exists()) {
			file.delete();
		}
	}
}
