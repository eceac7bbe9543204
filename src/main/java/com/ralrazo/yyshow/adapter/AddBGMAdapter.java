/*
 * Lists background-music items page by page and lets the user download and preview them, driving
 * the hosting AddNewBGMActivity. AddAll appends a page and decides whether an extra footer row is
 * shown. getView binds each row to its item's download state and records the row's title view by
 * position. setSelectPos uses that record to move the highlight, and the progress callbacks use it
 * to check that a recycled row still shows their item. downloadBGM writes straight to
 * dir/title.mp3 and keeps its request handle in threadMap by position, so cancelIfIsDownloading
 * can stop requests, delete partial files and reset every item.
 */
package com.ralrazo.yyshow.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.entity.BgmItem;
import com.ralrazo.yyshow.ui.AddNewBGMActivity;
import com.ralrazo.yyshow.util.DialogUtil;
import com.ralrazo.yyshow.util.HttpClient;
import com.ralrazo.yyshow.view.FooterView;
import com.ralrazo.yyshow.view.HoloCircularProgressBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.Header;

public class AddBGMAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<BgmItem> mList;
	private boolean canLoadmore;
	private String dir;
	
	private final int SELECT_TITLE_COLOR = Color.parseColor("#f0cb49");
	private final int SELECT_CON_COLOR = Color.parseColor("#ac8e25");
	private final int UNSELECT_TITLE_COLOR = Color.parseColor("#b8bbc0");
	private final int UNSELECT_CON_COLOR = Color.parseColor("#77797c");

	
	/**
	 * Position of the highlighted row, or -1 for none.
	 */
	private int selectPos;
	/**
	 * Title view last bound for each position. After recycling, several positions can point to one
	 * view, whose tag holds the position it currently shows.
	 */
	private Map<Integer, TextView> map;
	/**
	 * Running download requests keyed by list position. Each entry is removed on success or
	 * failure, and all are cleared by cancelIfIsDownloading.
	 */
	private ConcurrentHashMap<Integer, RequestHandle> threadMap;

	public AddBGMAdapter(Activity activity,String dir) {
		mActivity = activity;
		mList = new ArrayList<BgmItem>();
		canLoadmore = true;
		this.dir = dir;
		map = new HashMap<Integer, TextView>();
		threadMap = new ConcurrentHashMap<Integer, RequestHandle>();
		selectPos = -1;
	}
	
	/**
	 * A page of 13 or more items means another page may follow, so the footer stays. For example,
	 * 13 items sets canLoadmore true and 12 sets it false. The returned flag tells the caller
	 * whether to keep loading.
	 */
	public boolean AddAll(List<BgmItem> list){
		canLoadmore = (list.size() >= 13);
		mList.addAll(list);
		return canLoadmore;
	}

	/**
	 * 设置选中项
	 * 
	 * @param position
	 */
	public void setSelectPos(int position,TextView curTitle) {
		// Selecting the already selected row changes nothing.
		if (selectPos != position) {
			TextView preTitle = map.get(selectPos);
			// 取消上一个选中项的高亮
			if (preTitle != null) {
				preTitle
						.setTextColor(UNSELECT_TITLE_COLOR);
			}
			if(curTitle!=null){
				curTitle.setTextColor(SELECT_TITLE_COLOR);
			}
			selectPos = position;
		}

	}
	
	public List<BgmItem> getList(){
		return mList;
	}

	@Override
	public int getCount() {
		// Adds one row for the load-more footer while more pages may exist; 20 items plus the
		// footer gives 21.
		return mList.size() + (canLoadmore ? 1 : 0);
	}

	@Override
	public BgmItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The last row is the footer only while more pages can load. The footer is a new view each
		// time and is never reused.
		if (canLoadmore && position + 1 == getCount()) {
			// 加载更多
			FooterView footerView = new FooterView(mActivity);
			return footerView;
		} else {
			final BgmItem item = getItem(position);
			DataViewHolder vh;
			// A recycled footer has no title view, so a new row is inflated instead of reusing it
			// as a data row.
			if ((convertView == null)
					|| (convertView.findViewById(R.id.title) == null)) {
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.add_bgm_item, null);

				vh = new DataViewHolder(convertView);
				convertView.setTag(vh);
			} else {
				vh = (DataViewHolder) convertView.getTag();
			}

			final TextView title = vh.getView(TextView.class, R.id.title);
			// The tag records which position this possibly recycled title now shows; onProgress
			// compares against it before touching the bar.
			title.setTag(Integer.valueOf(position));
			map.put(position, title);
			if (position == selectPos) {
				title.setTextColor(SELECT_TITLE_COLOR);
			} else {
				title.setTextColor(UNSELECT_TITLE_COLOR);
			}
			title.setText(item.getTitle());
			// This is the same path downloadBGM writes to, so an existing file means the item is
			// downloaded, unless a download into it is still running.
			final File file = new File(dir, item.getTitle() + ".mp3");
			
			final View btnDownload = vh.getView(R.id.btnDownload);
			final HoloCircularProgressBar progressBar = (HoloCircularProgressBar) vh
					.getView(R.id.holoCircularProgressBar);
			progressBar.setProgressBackgroundColor(Color.parseColor("#363b49"));
			progressBar.setProgressColor(Color.parseColor("#fdbd39"));
			
			if (file.exists()&&!item.isDownLoading()) {
				btnDownload.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
			} else {
				// A negative progress means idle, so the download button shows. A value from 0 to
				// 1 means a download is running, and that fraction is drawn.
				if(item.getDownloadProgress()<0){
					btnDownload.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				}else{
					btnDownload.setVisibility(View.GONE);
					progressBar.setProgress(item.getDownloadProgress());
					progressBar.setVisibility(View.VISIBLE);
				}
				
			}
			btnDownload.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clicks are ignored while this row is already selected, so a selected row
					// can't start a second download.
					if (selectPos != position) {
						if (mActivity instanceof AddNewBGMActivity) {
							((AddNewBGMActivity) mActivity).pausePlayer();
						}
						setSelectPos(position, title);
						((AddNewBGMActivity) mActivity).setBtnCompleteEnabled(false);
						  downloadBGM(btnDownload, progressBar, item,position);
					}
				}
			});

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Row clicks act only once the download button is hidden, that is, when the
					// file is downloaded or downloading. A finished, selected row is previewed; a
					// downloading one stops playback and keeps the complete button disabled.
					if (btnDownload.getVisibility() == View.GONE) {
						setSelectPos(position, title);
						// 弹窗进行预览
						if (mActivity instanceof AddNewBGMActivity
								&& progressBar.getVisibility() == View.GONE&&selectPos==position ){
							((AddNewBGMActivity) mActivity).previewBGM(file,
								true);	
						}else{
							((AddNewBGMActivity) mActivity).pausePlayer();
							((AddNewBGMActivity) mActivity).setBtnCompleteEnabled(false);
						}
					}
				}
			});

			
			return convertView;
		}
	}
	
	private RequestHandle requestHandle;

	

	private void downloadBGM(final View btnDownload ,final HoloCircularProgressBar progressBar,final BgmItem item,final int position){
		btnDownload.setVisibility(View.GONE);
		progressBar.setProgress(0);
		progressBar.setVisibility(View.VISIBLE);
		
		// Items with an empty URL start no request.
		if (!item.getUrl().isEmpty()) {
			item.setIsDownLoading(true);
			// Downloads directly into the final file name, so the partial file has to be deleted
			// on failure or cancel.
			final File bgmFileTemp = new File(dir, item.getTitle()
					+ ".mp3");
			requestHandle = HttpClient.getVedioFile(item.getUrl(),
					new FileAsyncHttpResponseHandler(bgmFileTemp) {

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, File file) {
					Log.d("mytest.adapter", "onFailure item="+position);
					item.setIsDownLoading(false);
					item.setDownloadProgress(-1);
					// Dropping the entry keeps cancelIfIsDownloading from touching this ended
					// request.
					threadMap.remove(position);
					// 删除文件 提示界面
					if (bgmFileTemp!=null&&bgmFileTemp.exists()) {
						bgmFileTemp.delete();
					}
					progressBar.setVisibility(View.GONE);
					btnDownload.setVisibility(View.VISIBLE);
					
					// A full disk, detected from the IOException message, gets a dialog asking the
					// user to free space; any other failure shows the network toast.
					if(throwable instanceof IOException && throwable.getCause() != null
							&& throwable.getMessage().contains("No space left on device")){
						DialogUtil.showMyDialog2(mActivity, "出错了", "您的存储空间已满，无法下载素材，请先清理出空间再重试", "确定", new DialogUtil.OnConfirmListener() {
							
							@Override
							public void onClick() {
								DialogUtil.dismiss();
							}
						});
					}else{
						Toast.makeText(mActivity, R.string.network_not_good, Toast.LENGTH_SHORT).show();
					}

				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						File file) {
					Log.d("mytest.adapter", "onSuccess item="+position);
					item.setIsDownLoading(false);
					// Progress returns to -1, so with the file present the row is drawn as
					// downloaded rather than in progress.
					item.setDownloadProgress(-1);
					threadMap.remove(position);
					progressBar.setVisibility(View.GONE);
					// Playback starts only if this row is still the selected one when the download
					// ends.
					if(mActivity instanceof AddNewBGMActivity&&progressBar.getVisibility() == View.GONE&&selectPos==position ){
						((AddNewBGMActivity) mActivity).
							previewBGM(file, (position==selectPos));
					}
				}

				@Override
				public void onProgress(long bytesWritten, long totalSize) {
					// Fraction of the file received, capped at 1; for example, 512 of 1024 bytes
					// gives 0.5. The item keeps the value so a rebound row can redraw it.
					float setProgress = bytesWritten * 1.0f
							/ totalSize;
					if(setProgress>1){
						setProgress = 1.0f;
					}
					item.setDownloadProgress(setProgress);
					// Updates the bar only if the title view last bound for this position still
					// shows it, since a recycled row may now display another item.
					if (map.get(position).getTag()
							.equals(position)) {
						progressBar
								.setProgress(setProgress);
					}

				}
			});
			// Keyed by position so that a cancel can find both the item's file and its request.
			threadMap.put(position, requestHandle);
			Log.d("mytest.adapter", "add item="+position);
		}
	}
	
	
	
	/**
	 * Stops every tracked download: deletes its file and cancels unfinished requests, then resets
	 * all items to idle and redraws the list.
	 */
	public void cancelIfIsDownloading(){
		StringBuffer sb = new StringBuffer();
		for(Integer i:threadMap.keySet()){
			RequestHandle r = threadMap.get(i);
			// Positions are looked up in mList, so the list must not have shrunk since these
			// downloads started.
			BgmItem item = mList.get(i);
			File file = new File(dir, item.getTitle() + ".mp3");
			if(file.exists()){
				file.delete();
			}
			if(r!=null&&!r.isFinished()){
				r.cancel(true);
			}
			sb.append(i+",");
		}
		Log.d("mytest.adapter", "cancel item="+sb.toString());
		
		// Resets every item, not only the tracked ones, so no row is drawn as downloading
		// afterwards.
		for (BgmItem item : mList) {
			item.setDownloadProgress(-1);
			item.setIsDownLoading(false);
		}
		threadMap.clear();
		notifyDataSetChanged();
	}

}
