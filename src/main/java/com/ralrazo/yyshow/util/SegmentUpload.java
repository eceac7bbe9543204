/*
 * Splits a file into fixed-size segment files on a background AsyncTask, then uploads them one at
 * a time under one fileId while showing combined progress. startUpload runs checkPara,
 * SegmentFileTask splits the file, and onPostExecute posts UPLOAD_FILE for index 0. The Handler
 * waits until that segment file is complete, then calls uploadVideo. Each successful response
 * posts the next index until the last segment, marked by end == 1, reaches onUploadSuccess. The
 * subclass supplies the checks, request parameters, URL strings and result callbacks. fileIndex
 * and end are shared between the Handler and the response callbacks; cancel resets the index and
 * drops queued messages.
 */
package com.ralrazo.yyshow.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.config.Common;
import com.ralrazo.yyshow.entity.CommonResult;
import com.ralrazo.yyshow.view.ProgressWindow;
import com.ralrazo.yyshow.view.SetProgressView;
import com.sevenheaven.iosswitch.ShSwitchView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 分段上传实现
 */
public abstract class SegmentUpload implements SetProgressView.OnCancelListener{

	/**
	 * Set to the current time in milliseconds after splitting, and sent with every segment so all
	 * parts of one upload share it.
	 */
	private String fileid;
	/**
	 * Byte count of the final segment, from 1 to SEGMENT_SIZI.
	 */
	private long lastFileLength;
	private long wholeFileLength;
	/**
	 * Number of temp files, named "0" up to segmentCount - 1.
	 */
	private int segmentCount;
	private File tempDir;
	private RequestHandle requestHandle;
	private SetProgressView setProgressWindow;
	/**
	 * Highest percentage shown so far. Smaller or equal updates are ignored.
	 */
	private float preProgress;
	/**
	 * The "data" string of the final segment's response, exposed through getNewBGMid.
	 */
	private String newBGMid;
	
	private int UPLOAD_FILE = 0X1034;
	/**
	 * Equals 262144 bytes. Splitting and the upload byte ranges both use it, so it must not change
	 * between them.
	 */
	public int SEGMENT_SIZI = 1024 * 256;
	// 分段的文件编号
	private int fileIndex = 0;
	// 是否是最后一段 0.不是，1，是
	int end = 0;
	private boolean isUploading = false;
	/**
	 * A Handler built without a Looper binds to the constructing thread's Looper, so instances
	 * must be created on a thread that has one.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == UPLOAD_FILE) {
				int tempFileIndex = (Integer) msg.obj;
				// A segment is ready when its file exists and, except for the last one, already
				// holds a full SEGMENT_SIZI bytes.
				File tempFile = new File(tempDir + "/" + tempFileIndex);
				if (!tempFile.exists()
						|| (tempFileIndex != segmentCount - 1 && tempFile
								.length() < SEGMENT_SIZI)) {
					// Retried until the segment is ready; cancel() removes the retry.
					Message m = handler.obtainMessage(UPLOAD_FILE,
							Integer.valueOf(tempFileIndex));
					handler.sendMessageDelayed(m, 250L);
				} else if (CommonUtils.isNetworkConnect(mContext)) {
					uploadVideo(tempDir + "/" + tempFileIndex);
				} else {
					Toast.makeText(mContext,
							mContext.getString(R.string.network_error),
							Toast.LENGTH_SHORT).show();
					cancel();
				}
			}
		}
	};
	/**
	 * Once true, later startUpload calls skip splitting and reuse the existing temp files.
	 */
	private boolean isFileSegmented = false;
	private SegmentFileTask segmentFileTask = new SegmentFileTask();
	private String uploadText = "作品上传进度";
	/**
	 * Result codes from segmentFile1, passed through doInBackground as strings and handled in
	 * onPostExecute.
	 */
	private int UPLOAD_FILE_NOT_EXISTS = 0X1034;
	private int STORAGE_IS_FULL = 0X1036;
	private int FILE_NOT_FOUND = 0X1037;
	private int SEGMENG_OK = 0X1038;
	/**
	 * The subclass fills both entries in setExtraPara. They are passed as the two string arguments
	 * of HttpClient.postSegmentFile.
	 */
	private String[] urlStr = new String[2];
	/**
	 * 分段上传完成后，是否继续操作。
	 */
	public boolean isContinue = false;

	private Context mContext;
	private AppCompatActivity mActivity;
	private ProgressWindow progressWindow;
	private String filepath;
	private View root;
	private ShSwitchView shSwitchView;

	public SegmentUpload(Context context,
						 AppCompatActivity activity,
						 String filepath,
						 View root,
						 ShSwitchView shSwitchView) {
		this.mContext = context;
		this.mActivity = activity;
		this.progressWindow = new ProgressWindow(context);
		this.setProgressWindow = new SetProgressView(context, this);
		this.filepath = filepath;
		this.root = root;
		this.shSwitchView = shSwitchView;
	}

	public void clear() {
		// deleteOnExit only schedules deletion for VM exit, so the segment files stay on disk
		// while the app runs.
		if (tempDir != null && tempDir.exists() && tempDir.isDirectory()) {
			File[] subFiles = tempDir.listFiles();
			for (File subFile : subFiles) {
				subFile.deleteOnExit();
			}
		}
	}

	/**
	 * 开始上传 
	 */
	public void startUpload(String text) {
		
		// When checkPara fails, nothing is shown and nothing starts.
		if (checkPara()) {
			isUploading = true;
			this.progressWindow.show(root, text);
			// An AsyncTask can execute only once, so a task that is running or finished is
			// replaced with a new instance.
			if (segmentFileTask.getStatus() == AsyncTask.Status.PENDING) {
				segmentFileTask.execute();
			} else {
				segmentFileTask = new SegmentFileTask();
				segmentFileTask.execute();
			}
		}
		return;
	}

	public void setUploadText(String uploadText) {
		this.uploadText = uploadText;
	}

	public class SegmentFileTask extends AsyncTask<Integer, Integer, String> {

		// 可变长的输入参数，与AsyncTask.exucute()对应
		@Override
		protected String doInBackground(Integer... params) {
			int result = segmentFile1(filepath);

			try {
				// Delays the result by two seconds, keeping the progress window up at least that
				// long after splitting.
				Thread.sleep(2 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return String.valueOf(result);
		}

		// 这里的result就是上面doInBackground执行后的返回值
		@Override
		protected void onPostExecute(String result) {
			
			// onPostExecute runs on the main thread, so showing windows and toasts here is
			// allowed.
			int res = Integer.valueOf(result);
			progressWindow.hide();

			if (res == SEGMENG_OK) {
				setProgressWindow.show(root);
				setProgressWindow.setProgress(0, uploadText + "... 0%");

				// A new id is made for each run, even when the segments are reused from an earlier
				// split.
				fileid = String.valueOf(System.currentTimeMillis());
				handler.obtainMessage(UPLOAD_FILE, 0).sendToTarget();

			} else if (res == STORAGE_IS_FULL) {
				Toast.makeText(mContext, "文件处理失败，可能是空间不足，请清理存储空间后再试。",
						Toast.LENGTH_SHORT).show();

			} else if (res == FILE_NOT_FOUND) {
				Toast.makeText(mContext, "文件处理失败，可能是空间不足，请清理存储空间后再试。",
						Toast.LENGTH_SHORT).show();
			} else if (res == UPLOAD_FILE_NOT_EXISTS) {
				Toast.makeText(mContext, "待上传文件不存在，请检查文件", Toast.LENGTH_SHORT)
						.show();

			}

		}

	}

	/**
	 * 分片操作
	 */
	private int segmentFile1(final String path) {
		File resource = new File(path);
		if (!resource.exists()) {
			return UPLOAD_FILE_NOT_EXISTS;
		}
		// Checked after the existence test, so a deleted source is still reported even when
		// segments already exist.
		if (isFileSegmented) {
			return SEGMENG_OK;
		}
		try {
			Log.d("dubbing.updatetime", "文件大小为" + resource.length());
			long start = System.currentTimeMillis();
			FileInputStream fis = new FileInputStream(resource); // 文件输入流
			FileOutputStream fos = null; // 文件输出流
			// Fixed directory. Files from an earlier split with the same index are overwritten.
			tempDir = new File(Common.TEMP_DIR, "segment");
			if (!tempDir.exists()) {
				tempDir.mkdirs();
			}
			// 获取目标文件大小
			wholeFileLength = resource.length();
			// 分成segmentCount段
			segmentCount = (int) (wholeFileLength / SEGMENT_SIZI);
			// 最后一段文件大小
			lastFileLength = wholeFileLength % SEGMENT_SIZI;
			// When the size divides evenly, the last of the segmentCount segments is a full one.
			if (lastFileLength != 0) {
				segmentCount++;
			} else {
				lastFileLength = SEGMENT_SIZI;
			}
			long nowOffSet = 0;
			int len = 0;
			long endOffSet = 0;
			byte[] buffer = new byte[1024 * 4];
			// 循环
			for (int i = 0; i < segmentCount; i++) {
				// 临时文件名称规则：tempDirectory下的文件名为i（0,1,2...）
				String targetFileName = tempDir.getAbsolutePath() + "/" + i;
				fos = new FileOutputStream(targetFileName);
				if (i != segmentCount - 1) { // 如果不是最后一段
					endOffSet = nowOffSet + SEGMENT_SIZI; // 结束读取位置为上一段结束位置+本段大小
				} else {
					// 最后一段
					endOffSet = nowOffSet + lastFileLength;
				}
				// Reads in 4 KiB chunks until the segment's end offset or end of stream. 64 full
				// reads fill one 262144-byte segment.
				while (nowOffSet < endOffSet
						&& (len = fis.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					nowOffSet += len;
				}
				fos.flush();
				fos.close();
			}
			fis.close();
			isFileSegmented = true;
			long time = System.currentTimeMillis() - start;
			Log.d("dubbing.updatetime", "文件分段时间=" + time);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return FILE_NOT_FOUND;
		} catch (IOException e) {
			e.printStackTrace();
			return STORAGE_IS_FULL;
		}

		return SEGMENG_OK;

	}

	/**
	 * 上传分段文件
	 */
	private void uploadVideo(final String tempPath) {
		long tempLength;
		// The last segment is sent with end = 1 and its shorter length. All others are sent with
		// end = 0 and a full size.
		if (fileIndex != segmentCount - 1) {
			tempLength = SEGMENT_SIZI;
			end = 0;
		} else {
			tempLength = lastFileLength;
			end = 1;
		}
		// "end" goes in before setExtraPara and "fileId" after it, so a fileId written by the
		// subclass is replaced.
		TreeMap treeMap = new TreeMap();
		treeMap.put("end", end);
		setExtraPara(treeMap, urlStr);
		treeMap.put("fileId", fileid);
		// The byte range is inclusive. Example: index 2 of the 600000-byte file gives 524288 to
		// 524288 + 75712 - 1 = 599999.
		requestHandle = HttpClient.postSegmentFile(mContext, urlStr[0],
				treeMap, SEGMENT_SIZI * fileIndex, (int) (SEGMENT_SIZI
						* fileIndex + tempLength - 1),
				urlStr[1], new File(tempPath),
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  final JSONObject response) {
						try {
							final CommonResult commonResult = new Gson()
									.fromJson(response.toString(),
											CommonResult.class);
							// Code 0 means the server accepted the segment. Any other code goes to
							// the failure dialog.
							if (commonResult.getCode() == 0) { 
								if (fileIndex == 0
										&& TextUtil.isEmpty(fileid)) {
									Toast.makeText(mContext,
											R.string.upload_error,
											Toast.LENGTH_LONG).show();
									cancel();

								} else {
									// Segments go out one at a time, so end still holds the value
									// set for this request.
									if (end == 0) { 
										// The index is advanced before posting, and the Handler
										// then waits for that next file.
										handler.obtainMessage(UPLOAD_FILE,
												++fileIndex).sendToTarget();
									} else {
										if (end == 1) { 
											newBGMid = response
													.getString("data");
										}
										// Reset so that a later upload on this instance starts
										// from the first segment.
										fileIndex = 0;
										// With isContinue set, the success dialog is skipped and
										// the subclass is told at once.
										if (isContinue) {
											setProgressWindow.hide();
											onUploadSuccess(response);
											isUploading = false;
										} else {
											setProgressWindow.hide();
											DialogUtil.showMyDialog2(
													mContext,
													"上传成功", "作品上传成功", "确定",
													new DialogUtil.OnConfirmListener() {

														@Override
														public void onClick() {
															onUploadSuccess(response);
															isUploading = false;

														}
													});
										}

									}
								}
							} else { 
								// The index is reset and the subclass is told only after the user
								// confirms the dialog.
								setProgressWindow.hide();
								DialogUtil.showMyDialog2(
										mContext,
										"上传失败",
										commonResult.getMsg(),
										"确定",
										new DialogUtil.OnConfirmListener() {

											@Override
											public void onClick() {
												DialogUtil.dismiss();
												isUploading = false;
												fileIndex = 0;
												onErrorResultReturn(commonResult
														.getCode());
											}
										});
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onProgress(long bytesWritten, long totalSize) {
						super.onProgress(bytesWritten, totalSize);
						// Example: index 1 with 131072 bytes written of 600000 gives (262144 +
						// 131072) * 100 / 600000 = 65. The long casts keep the product from
						// overflowing int.
						long progress = ((long) fileIndex * (long) SEGMENT_SIZI
								+ bytesWritten) * 100L
								/ wholeFileLength;
						if (progress <= preProgress) {
							return;
						}
						preProgress = (int) progress;
						setProgressWindow.setProgress(
								(float) ((double) progress / (double) 100),
								uploadText + "... " + progress + "%");
					}

					// Both failure overloads show the same toast and cancel the upload.
					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(mContext, R.string.upload_error,
								Toast.LENGTH_LONG).show();
						cancel();
						isUploading = false;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						
						Toast.makeText(mContext, R.string.upload_error,
								Toast.LENGTH_LONG).show();
						cancel();
						isUploading = false;
					}
				});
	}

	public String getNewBGMid() {
		return newBGMid;
	}

	/**
	 * Stops the request in flight, hides the bar, removes any pending retry and resets the index.
	 * Temp files and isFileSegmented are kept, so a restart reuses the segments.
	 */
	public void cancel() {
		if (requestHandle != null) {
			requestHandle.cancel(true);
		}
		setProgressWindow.hide();
		handler.removeMessages(UPLOAD_FILE);
		fileIndex = 0;
	}

/**
 * Called by SetProgressView when the user cancels from the progress bar.
 */
@Override
public void onCancel() {
	cancel();
}

	/**
	 * Gate run by startUpload before anything starts. setExtraPara fills the request map and
	 * urlStr, and the two callbacks receive the final response or the server's non-zero code.
	 */
	public abstract boolean checkPara();

	public abstract void setExtraPara(TreeMap treeMap, String[] u);

	public abstract void onUploadSuccess(JSONObject jsonObject);

	public abstract void onErrorResultReturn(int errorcode);

}
