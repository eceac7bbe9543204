/*
 * Binds each official source item to a source_list_view row (cover, duration, dubbing count,
 * title, gender icons, downloaded tip) and turns taps into calls on the OnEventLisener it is
 * given. Taps on the video or info area open the preview, and taps on the dubbing area start
 * dubbing. For a downloaded item, the dubbing tap first looks up the stored SourceDetailInfo by
 * source id through the DatabaseHelper. Long presses show a confirm dialog that leads to
 * deleteSource, and on success deleteSuccess removes the item from the list, the database and the
 * files under Common.SOURCE_DIR.
 */
package com.ralrazo.yyshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.config.Common;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.entity.CommonResult;
import com.ralrazo.yyshow.entity.SourceDetailInfo;
import com.ralrazo.yyshow.entity.SourceList;
import com.ralrazo.yyshow.orm.DatabaseHelper;
import com.ralrazo.yyshow.util.CommonUtils;
import com.ralrazo.yyshow.util.DialogUtil;
import com.ralrazo.yyshow.util.HttpClient;
import com.ralrazo.yyshow.util.TextUtil;

import java.io.File;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class SourceListOfficeAdapter extends MyBaseAdapter<SourceList> {
	// 当前Activity的Context
	private Context mContext;
	// 列表项标题是否单行
	private boolean isSingleLine;

	/**
	 * Receives the preview and dubbing requests; it may be null, in which case taps do nothing
	 * because each handler checks it first.
	 */
	private OnEventLisener onEventLisener;
	/**
	 * Used to read the stored SourceDetailInfo when dubbing a downloaded item and to delete that
	 * row when the item is removed.
	 */
	private DatabaseHelper databaseHelper;

	/**
	 * Callbacks the hosting screen implements; the three-argument startOfficeDubbing is used only
	 * when the item is downloaded and a stored SourceDetailInfo with its source id exists,
	 * otherwise the two-argument form is called.
	 */
	public interface OnEventLisener {
		// 进入素材预览页
		public void toOfficeVideoPerview(String sourceId, String userId);

		// 开始配音
		public void startOfficeDubbing(String sourceId, String userId);

		// 使用本地已下载的素材开始配音
		public void startOfficeDubbing(String sourceId, String userId, SourceDetailInfo sourceDetailInfo);
	}

	public SourceListOfficeAdapter(Context context, boolean isSingleLine,
			OnEventLisener onEventLisener, DatabaseHelper databaseHelper, List<SourceDetailInfo> lists) {
		super(context);
		this.mContext = context;
		this.isSingleLine = isSingleLine;
		this.onEventLisener = onEventLisener;
		this.databaseHelper = databaseHelper;
		this.lists = lists;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderHelper holder;
		// A fresh row is inflated once and its ViewHolderHelper kept as the tag, so every field
		// below is set on each call, both on and off, to clear what the previous item left in a
		// recycled row.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.source_list_view, parent, false);
			holder = new ViewHolderHelper(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderHelper) convertView.getTag();
		}
		// Final because the click and long-click listeners below capture it; each bind replaces
		// the listeners, so a recycled row acts on its current item.
		final SourceList item = getItem(position);

		holder.getView(RelativeLayout.class, R.id.rl_all).setBackgroundResource(R.color.login_text_color);

		ImageView sourceHead = holder.getView(ImageView.class, R.id.imgSource);
		// Stub, failure and empty-URL cases all show the same default image, and
		// resetViewBeforeLoading clears a recycled row's old cover while the new one loads.
		ImageLoader.getInstance().displayImage(
				item.getImg_url(),
				sourceHead,
				new DisplayImageOptions.Builder()
						.cacheInMemory(true)
						.cacheOnDisc(true)
						.resetViewBeforeLoading(true)
						.showStubImage( R.drawable.default_all_marterial_78)
						.showImageOnFail(R.drawable.default_all_marterial_78)
						.showImageForEmptyUri(R.drawable.default_all_marterial_78)
						.build());

		if (!TextUtil.isEmpty(item.getVideo_time())) {
			holder.getView(TextView.class, R.id.tvPreview).setVisibility(View.VISIBLE);
			holder.getView(TextView.class, R.id.tvPreview).setText(item.getVideo_time());
		} else {
			holder.getView(TextView.class, R.id.tvPreview)
					.setVisibility(View.GONE);
		}

		holder.getView(TextView.class, R.id.account).setText(
				item.getUse_count() + "次配音");
		TextView title = holder.getView(TextView.class, R.id.txtSourceTitle);
		title.setSingleLine(isSingleLine);
		title.setText(item.getTitle());

		// 性别
		((ImageView) convertView.findViewById(R.id.imgBoy)).setImageResource(R.drawable.all_icon_male);
		((ImageView) convertView.findViewById(R.id.imgGirl)).setImageResource(R.drawable.all_icon_female);
		// Icon mapping: 1 shows only the male icon, 2 only the female one, 3 shows both views with
		// the male image, 4 both with the female image, 5 one of each, and any other value hides
		// both.
		switch (item.getGender()) {
		case 1:
			((ImageView) convertView.findViewById(R.id.imgBoy))
					.setVisibility(View.VISIBLE);
			((ImageView) convertView.findViewById(R.id.imgGirl))
					.setVisibility(View.GONE);
			break;
		case 2:
			((ImageView) convertView.findViewById(R.id.imgGirl))
					.setVisibility(View.VISIBLE);
			((ImageView) convertView.findViewById(R.id.imgBoy))
					.setVisibility(View.GONE);
			break;
		// Cases 3 and 4 swap an icon image; both images are reset before the switch.
		case 3:
			((ImageView) convertView.findViewById(R.id.imgGirl))
					.setVisibility(View.VISIBLE);
			((ImageView) convertView.findViewById(R.id.imgBoy))
					.setVisibility(View.VISIBLE);
			((ImageView) convertView.findViewById(R.id.imgGirl))
					.setImageResource(R.drawable.all_icon_male);
			break;
		case 4:
			((ImageView) convertView.findViewById(R.id.imgGirl))
					.setVisibility(View.VISIBLE);
			((ImageView) convertView.findViewById(R.id.imgBoy))
					.setVisibility(View.VISIBLE);
			((ImageView) convertView.findViewById(R.id.imgBoy))
					.setImageResource(R.drawable.all_icon_female);
			break;
		case 5:
			((ImageView) convertView.findViewById(R.id.imgGirl))
					.setVisibility(View.VISIBLE);
			((ImageView) convertView.findViewById(R.id.imgBoy))
					.setVisibility(View.VISIBLE);

			break;
		default:
			((ImageView) convertView.findViewById(R.id.imgGirl))
					.setVisibility(View.GONE);
			((ImageView) convertView.findViewById(R.id.imgBoy))
					.setVisibility(View.GONE);
			break;
		}

		holder.getView(FrameLayout.class, R.id.fl_video).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 进入预览页
						if (onEventLisener != null) {
							onEventLisener.toOfficeVideoPerview(item.getSource_id(), item.getUser_id());
						}
					}
				});

		// The same isDown flag decides below whether a local record is looked up before dubbing.
		if(item.isDown()) {
			holder.getView(TextView.class, R.id.textTip).setVisibility(View.VISIBLE);
		} else {
			holder.getView(TextView.class,R.id.textTip).setVisibility(View.GONE);
		}
		holder.getView(RelativeLayout.class, R.id.dubbing).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 开始配音，已下载的素材带上本地记录
				if (onEventLisener != null) {
					if (item.isDown()) {
						try {
							// The DAO is fetched by class and queried with the source id as
							// primary key; a missing row falls back to the plain dubbing call,
							// while an SQLException is only printed and no callback is made.
							SourceDetailInfo sourceDetailInfo = (SourceDetailInfo) databaseHelper.getDao(SourceDetailInfo.class).queryForId(item.getSource_id());
							if (sourceDetailInfo != null) {
								onEventLisener.startOfficeDubbing(item.getSource_id(), item.getUser_id(), sourceDetailInfo);
							} else {
								onEventLisener.startOfficeDubbing(item.getSource_id(), item.getUser_id());
							}
						} catch (SQLException e) {
							e.printStackTrace();
						}
					} else {
						onEventLisener.startOfficeDubbing(item.getSource_id(), item.getUser_id());
					}
				}
			}
		});

		holder.getView(RelativeLayout.class, R.id.sourceInfo).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 进入预览页
						if (onEventLisener != null) {
							onEventLisener.toOfficeVideoPerview(item.getSource_id(), item.getUser_id());
						}
					}
				});

		// 长按弹出删除窗口
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				DialogUtil.showMyDialog(mContext, "删除提示", "您确认要删除该作品吗？", "取消", "确认删除", new DialogUtil.OnConfirmListener() {
					@Override
					public void onClick() {
						deleteSource(item);
					}
				});
				// Returning false leaves this long press unconsumed, unlike the three child areas
				// below, which return true.
				return false;
			}
		});

		// The info, video and dubbing areas have their own click listeners, so each also gets its
		// own long-click listener showing the same confirm dialog.
		holder.getView(RelativeLayout.class, R.id.sourceInfo)
				.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						// 长按弹出删除窗口
						DialogUtil.showMyDialog(mContext, "删除提示", "您确认要删除该作品吗？", "取消", "确认删除", new DialogUtil.OnConfirmListener() {
							@Override
							public void onClick() {
								deleteSource(item);
							}
						});
						return true;
					}
				});

		holder.getView(FrameLayout.class, R.id.fl_video)
				.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						// 长按弹出删除窗口
						DialogUtil.showMyDialog(mContext, "删除提示", "您确认要删除该作品吗？", "取消", "确认删除", new DialogUtil.OnConfirmListener() {
							@Override
							public void onClick() {
								deleteSource(item);
							}
						});
						return true;
					}
				});

		holder.getView(RelativeLayout.class, R.id.dubbing)
				.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						// 长按弹出删除窗口
						DialogUtil.showMyDialog(mContext, "删除提示", "您确认要删除该作品吗？", "取消", "确认删除", new DialogUtil.OnConfirmListener() {
							@Override
							public void onClick() {
								deleteSource(item);
							}
						});
						return true;
					}
				});
		
		return convertView;
	}

	private List<SourceDetailInfo> lists;

	/**
	 * Online, the source id is posted to HttpConfig.POST_DELETEFAVORITE and local removal waits
	 * for a response whose code is 0; any other code shows a failure toast and keeps the item.
	 * Offline, the item is removed locally at once without contacting the server.
	 */
	private void deleteSource(final SourceList item) {
		if (CommonUtils.isNetworkConnect(mContext)) {
			Map<String, String> map = new TreeMap<String, String>();
			map.put("sourceId", item.getSource_id());
			HttpClient.post(mContext, HttpConfig.POST_DELETEFAVORITE, map, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							System.out.println(response.toString());
							// The JSON body is parsed again with Gson into CommonResult to read
							// its code.
							CommonResult commonResult = new Gson().fromJson(
									response.toString(), CommonResult.class);
							if (commonResult.getCode() == 0) {
								deleteSuccess(item);
							} else {
								Toast.makeText(mContext, "删除失败",
										Toast.LENGTH_LONG).show();
							}
						}

						// Request failures only reach the base handler, so no toast is shown and
						// the item stays in the list.
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers,
									responseString, throwable);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}
					}, true);
		} else {
			deleteSuccess(item);
		}
	}

	/**
	 * Drops the item from the adapter's list, then its SourceDetailInfo row and its folder, then
	 * redraws the list and closes the dialog.
	 */
	private void deleteSuccess(SourceList item) {
		Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
		mList.remove(item);
		try {
			// The cached row of this source is deleted by its id; an SQLException is only printed and
			// the file cleanup still runs.
			databaseHelper.getDao(SourceDetailInfo.class).deleteById(item.getSource_id());
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		// 删除作品文件
		File filename = new File(Common.SOURCE_DIR + "/"
				+ item.getSource_id());
		if (filename.exists()) {
			deleteFile(filename);
		}
		// Needed so the list rebuilds its rows without the removed item.
		notifyDataSetChanged();
		DialogUtil.dismiss();
	}
	
	// 删除作品文件
	public void deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
			// For a directory this removes it once emptied; a plain file was already deleted
			// above.
			file.delete();
		} 
	}
	
}
