/*
 * Lists the current user's saved drafts from the local database, newest first, and supports
 * preview, upload and delete. initView reads the user id from the application, then initData
 * queries the drafts and wires the list gestures. A tap previews a draft if its video file still
 * exists, and a long press confirms and then deletes. Upload requests arrive from DraftAdapter
 * through setOnClickUploadClickListener. The embedded video view is forwarded the fragment's
 * pause, resume and destroy callbacks.
 */
package com.ralrazo.yyshow.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ralrazo.yyshow.ui.DraftPreviewActivity;
import com.ralrazo.yyshow.ui.MainActivity;
import com.ralrazo.yyshow.ui.UploadAcitivty;
import com.ralrazo.yyshow.util.DialogUtil;
import com.ralrazo.yyshow.util.StaticTools;
import com.ralrazo.yyshow.view.DialectShowVideoView;

import java.io.File;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class DraftFragment extends Fragment implements DraftAdapter.OnEventListener{
	/**
	 * Kept so initView can look up child views after inflation.
	 */
	private View view;
	private ListView lisetView;
	private TextView nodraft;
	private DraftAdapter draftAdapter;
	private DialectShowVideoView dialectVideoview;
	private FrameLayout video_container;
	/**
	 * Set once in initView; it filters the draft query to the current user.
	 */
	private String userid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_draft, null);
		initView();
		return view;
	}

	private void initView() {
		lisetView = (ListView) view.findViewById(R.id.listview);
		nodraft = (TextView) view.findViewById(R.id.nodraft);
		dialectVideoview = (DialectShowVideoView) view.findViewById(R.id.dialectVideoview);
		video_container = (FrameLayout) view.findViewById(R.id.video_container);
		// Needs a non-null application user, since getUser_id is called on it directly.
		DialectShowApplication application = (DialectShowApplication) getActivity().getApplication();
		userid = application.user.getUser_id();
		
		initData();
	}

	private void initData() {
		DatabaseHelper helper = DatabaseHelper.getHelper(getActivity());
		try {
			// orderBy with false sorts descending by timestamp, so the newest draft comes first;
			// only rows whose userid column matches are returned.
			List<Draft> mList = helper.getDao(Draft.class).queryBuilder().orderBy("timestamp", false).where().eq("userid", userid).query();
			// With no drafts, the empty-state text shows, the list is hidden and draftAdapter
			// stays null.
			if (mList.size() == 0) {
				nodraft.setVisibility(View.VISIBLE);
				lisetView.setVisibility(View.GONE);
			} else {
				nodraft.setVisibility(View.GONE);
				draftAdapter = new DraftAdapter(getActivity(), mList,(DialectShowApplication) getActivity().getApplication(),this);
				lisetView.setAdapter(draftAdapter);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		lisetView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// Deletion runs only from the dialog's confirm callback; the row view is final so
				// that callback can read its tag.
				DialogUtil.showMyDialog(getActivity(), "提示", "删除该草稿？", "取消", "确定", new DialogUtil.OnConfirmListener() {
					
					@Override
					public void onClick() {
						DialogUtil.dismiss();
						// Relies on DraftAdapter storing each row's Draft as the item view's tag.
						Draft draft = (Draft) view.getTag();
						processDeleteDraft(draft);
					}
				});
				// Returning true consumes the long press, so no ordinary item click follows it.
				return true;
			}

		});
		lisetView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long l) {
				Draft draft = (Draft) view.getTag();
				// The preview opens only if the draft's video file exists on disk; otherwise a
				// toast says the material was deleted and must be downloaded again.
				File videoPath = new File(draft.getVideoPath());
				if(videoPath!=null && videoPath.exists()){
					Intent intent = new Intent(getActivity(),DraftPreviewActivity.class);
					intent.putExtra("draft", draft);
					startActivity(intent);
				}else{
					Toast.makeText(getActivity(), "该作品素材已删除，请重新下载素材", Toast.LENGTH_SHORT).show();
				}
			}

		});
		
		//点击背景停止播放并隐藏视频
		video_container.setOnClickListener(new View.OnClickListener() {
			// Tapping the background restores the host's back icons, stops playback and hides the
			// player; the host must be a MainActivity for these casts.
			@Override
			public void onClick(View v) {
				((MainActivity)getActivity()).toggle.setDrawerIndicatorEnabled(true);
                ((MainActivity)getActivity()).toggle.setHomeAsUpIndicator(R.drawable.all_icon_back);
                ((MainActivity)getActivity()).toolbar.setNavigationIcon(R.drawable.all_icon_back);
                
                dialectVideoview.stopPlayback();
                video_container.setVisibility(View.GONE);
			}
			
		});
	}

	@Override
	public void onDestroyView() {
		// Releases the video view before the view hierarchy is torn down.
		dialectVideoview.onDestory();
		super.onDestroyView();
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

	/**
	 * Called from DraftAdapter's upload action. It marks the application as started from a draft,
	 * then uses StaticTools.draftToInfo to split the draft into the dubbing and source-info extras
	 * for UploadAcitivty. It also passes the draft itself, a fromdraft flag and the recorded file
	 * path as uploadPath.
	 */
	@Override
	public void setOnClickUploadClickListener(Draft draft) {
		DialectShowApplication application = (DialectShowApplication) getActivity().getApplication();
		application.startfrom = StartFrom.START_FROM_DRAFT;
		Intent intent = new Intent(getActivity(),UploadAcitivty.class);
		Map<String,Object> mMap = StaticTools.draftToInfo(draft);
		intent.putExtra("dubbingExtraPara", (DubbingExtraPara)mMap.get("dubbingExtraPara"));
		intent.putExtra("sourceDetailInfo", (SourceDetailInfo)mMap.get("sourceDetailInfo"));
		intent.putExtra("draft", draft);
		intent.putExtra("fromdraft", true);
		intent.putExtra("uploadPath", draft.getUserPath());
		startActivity(intent);
	}

	/**
	 * Deletes the database row, then the adapter entry, then the recorded file at getUserPath. A
	 * failed database delete is only logged and the later steps still run. When the last entry
	 * goes, the empty-state text replaces the list.
	 */
	private void processDeleteDraft(Draft draft) {
		// 删除数据库
		DatabaseHelper helper = DatabaseHelper.getHelper(getActivity());
		try {
			helper.getDao(Draft.class).delete(draft);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		draftAdapter.getmList().remove(draft);
		draftAdapter.notifyDataSetChanged();
		if (draftAdapter.getmList().size() == 0) {
			nodraft.setVisibility(View.VISIBLE);
			lisetView.setVisibility(View.GONE);
		}
		File userFile = new File(draft.getUserPath());
		if (userFile.exists()) {
			userFile.delete();
		}
	}

}
