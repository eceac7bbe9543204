/*
 * Shows locally stored SourceDetailInfo works in the source_list_view row layout and lets the user
 * delete them. Rows have no duration or usage count, and a tip label is shown. Taps on the video
 * frame or info block call toNotVideoPerview, and the dubbing block calls startNotDubbing with the
 * whole item. A long press opens a confirmation dialog; on confirm, deleteSource asks the server
 * to delete when a network is available and otherwise deletes straight away. deleteSuccess then
 * removes the item from the list, its database row and its files under Common.SOURCE_DIR before
 * refreshing.
 */
package com.ralrazo.yyshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.ralrazo.yyshow.orm.DatabaseHelper;
import com.ralrazo.yyshow.util.CommonUtils;
import com.ralrazo.yyshow.util.DialogUtil;
import com.ralrazo.yyshow.util.HttpClient;

import java.io.File;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class SourceListNonetAdapter extends BaseAdapter {
	
	private Context mContext;
	private OnEventLisener onEventLisener;
	/**
	 * Backing list, stored and returned by reference through the constructor, getLists and
	 * setLists, and shrunk in place by deleteSuccess. It must be non-null, since getCount and
	 * getView read it directly.
	 */
	private List<SourceDetailInfo> lists;
	private DatabaseHelper databaseHelper;
	
	
	public List<SourceDetailInfo> getLists() {
		return lists;
	}

	/**
	 * Replaces the backing list without calling notifyDataSetChanged, so the caller must do that
	 * for the list to redraw.
	 */
	public void setLists(List<SourceDetailInfo> lists) {
		this.lists = lists;
	}

	public SourceListNonetAdapter(Context context,List<SourceDetailInfo> lists,
			OnEventLisener onEventLisener,DatabaseHelper databaseHelper) {
		this.mContext = context;
		this.lists = lists;
		this.onEventLisener = onEventLisener;
		this.databaseHelper = databaseHelper;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift when an earlier item is deleted.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderHelper holderHelper;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.source_list_view, parent, false);

			holderHelper = new ViewHolderHelper(convertView);
			convertView.setTag(holderHelper);
		} else {
			holderHelper = (ViewHolderHelper) convertView.getTag();
		}

		final SourceDetailInfo item = lists.get(position);
		// Background, cleared count text and visible tip are set on every bind, so a row looks the
		// same whichever view it recycles.
		holderHelper.getView(RelativeLayout.class, R.id.rl_all).setBackgroundResource(R.color.login_text_color);
		ImageView sourceHead = holderHelper.getView(ImageView.class, R.id.imgSource);
		
		ImageLoader.getInstance().displayImage(item.getImg_url(), sourceHead, new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.resetViewBeforeLoading(true)
		.showStubImage(R.drawable.default_all_marterial_78)
		.showImageOnFail(R.drawable.default_all_marterial_78)
		.showImageForEmptyUri(R.drawable.default_all_marterial_78).build());
		
		holderHelper.getView(TextView.class,R.id.tvPreview).setVisibility(View.GONE);

		holderHelper.getView(TextView.class,R.id.account).setText("");
		holderHelper.getView(TextView.class,R.id.textTip).setVisibility(View.VISIBLE);
		TextView title = holderHelper.getView(TextView.class,R.id.txtSourceTitle);
		title.setText(item.getTitle());
		
		((ImageView) convertView.findViewById(R.id.imgBoy)).setImageResource(R.drawable.all_icon_male);
		((ImageView) convertView.findViewById(R.id.imgGirl)).setImageResource(R.drawable.all_icon_female);
		// Same mapping as SourceListAdapter: 1 shows male only, 2 female only, 3 two male
		// drawables, 4 two female drawables, 5 one of each, and anything else hides both. The
		// drawables are reset just above, so cases 3 and 4 do not carry over into recycled rows.
		switch (item.getGender()) {
		case 1:
			((ImageView) convertView.findViewById(R.id.imgBoy)).setVisibility(View.VISIBLE);
			((ImageView) convertView.findViewById(R.id.imgGirl)).setVisibility(View.GONE);
			break;
		case 2:
			((ImageView) convertView.findViewById(R.id.imgGirl)).setVisibility(View.VISIBLE);
			((ImageView) convertView.findViewById(R.id.imgBoy)).setVisibility(View.GONE);
			break;
		case 3:
			((ImageView) convertView.findViewById(R.id.imgGirl)).setVisibility(View.VISIBLE);
			((ImageView) convertView.findViewById(R.id.imgBoy)).setVisibility(View.VISIBLE);
			((ImageView) convertView.findViewById(R.id.imgGirl)).setImageResource(R.drawable.all_icon_male);
			break;
		case 4:
			((ImageView) convertView.findViewById(R.id.imgGirl)).setVisibility(View.VISIBLE);
			((ImageView) convertView.findViewById(R.id.imgBoy)).setVisibility(View.VISIBLE);
			((ImageView) convertView.findViewById(R.id.imgBoy)).setImageResource(R.drawable.all_icon_female);
			break;
		case 5:
			((ImageView) convertView.findViewById(R.id.imgGirl)).setVisibility(View.VISIBLE);
			((ImageView) convertView.findViewById(R.id.imgBoy)).setVisibility(View.VISIBLE);
			break;
		default:
			((ImageView) convertView.findViewById(R.id.imgGirl)).setVisibility(View.GONE);
			((ImageView) convertView.findViewById(R.id.imgBoy)).setVisibility(View.GONE);
			break;
		}
		holderHelper.getView(FrameLayout.class, R.id.fl_video).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onEventLisener != null) {
					onEventLisener.toNotVideoPerview(item.getSourceId(), item.getSourceUserId());
				}
			}
		});
		holderHelper.getView(RelativeLayout.class, R.id.dubbing).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onEventLisener != null) {
					onEventLisener.startNotDubbing(item.getSourceId(), item.getSourceUserId(),item);
				}
			}
		});
		holderHelper.getView(RelativeLayout.class, R.id.sourceInfo).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onEventLisener != null) {
					onEventLisener.toNotVideoPerview(item.getSourceId(), item.getSourceUserId());
				}
			}
		});
		// The same delete prompt is attached to every tappable area and to the whole row, so a
		// long press anywhere starts it. The tappable areas return true to consume the event, so
		// their normal click does not also fire.
		holderHelper.getView(RelativeLayout.class, R.id.sourceInfo).setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Only the confirm button calls deleteSource, for the item captured in this bind;
				// cancelling leaves everything unchanged.
				DialogUtil.showMyDialog(mContext, "删除提示", "您确认要删除该作品吗？", "取消", "确认删除",new DialogUtil.OnConfirmListener() {
					
					@Override
					public void onClick() {
						deleteSource(item);
					}
				});
				return true;
			}
		});
		holderHelper.getView(FrameLayout.class, R.id.fl_video).setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				DialogUtil.showMyDialog(mContext, "删除提示", "您确认要删除该作品吗？", "取消", "确认删除",new DialogUtil.OnConfirmListener() {
					
					@Override
					public void onClick() {
						deleteSource(item);
					}
				});
				return true;
			}
		});
		holderHelper.getView(RelativeLayout.class, R.id.dubbing).setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				DialogUtil.showMyDialog(mContext, "删除提示", "您确认要删除该作品吗？", "取消", "确认删除",new DialogUtil.OnConfirmListener() {
					
					@Override
					public void onClick() {
						deleteSource(item);
					}
				});
				return true;
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				DialogUtil.showMyDialog(mContext, "删除提示", "您确认要删除该作品吗？", "取消", "确认删除",new DialogUtil.OnConfirmListener() {
					
					@Override
					public void onClick() {
						deleteSource(item);
					}
				});
				// Returning false leaves the long press unconsumed, so the framework may still
				// apply its default long-press handling after the dialog opens.
				return false;
			}
		});
		return convertView;
	}
	
	/**
	 * With a connection, the source id is posted to the delete endpoint, and local cleanup waits
	 * for a reply whose code is 0. Any other code shows a failure toast and keeps the item.
	 * Without a connection, the item is removed locally at once and the server is never called.
	 */
	private void deleteSource(final SourceDetailInfo item) {
		if (CommonUtils.isNetworkConnect(mContext)) {
			Map<String, String> map = new TreeMap<String, String>();
			map.put("sourceId", item.getSourceId());
			
			HttpClient.post(mContext, HttpConfig.POST_DELETEFAVORITE, map, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
					System.out.println(response.toString());
					// The JSON body is re-parsed with Gson into CommonResult, where a code of 0
					// counts as success.
					final CommonResult commonResult = new Gson().fromJson(response.toString(), CommonResult.class);
					if (commonResult.getCode() == 0 ) {
						deleteSuccess(item);
					}else {
						Toast.makeText(mContext, "删除失败", Toast.LENGTH_LONG).show();
					}
				};
				
				// Both failure overloads only defer to the base handler, so a request error shows
				// no message here and leaves the item in place.
				@Override
				public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString,
						Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
				}
				
				@Override
				public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable,
						JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
				}
			}, true);
		}else {
			deleteSuccess(item);
		}
	}
	
	/**
	 * The item leaves the in-memory list first, then the database, then its files on disk; only
	 * then is the view refreshed and the confirmation dialog dismissed. A SQLException is printed
	 * and skipped, so the list entry and files are still removed even if the database row remains.
	 */
	private void deleteSuccess(SourceDetailInfo item) {
		Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
		lists.remove(item);
		try {
			databaseHelper.getDao(SourceDetailInfo.class).delete(item);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// The path is named by the source id under Common.SOURCE_DIR and may be a single file or a
		// folder; deleteFile handles both.
		File sourceFile = new File(Common.SOURCE_DIR + "/" + item.getSourceId());
		if (sourceFile.exists()) {
			deleteFile(sourceFile);
		}
		notifyDataSetChanged();
		DialogUtil.dismiss();
	}
	
	/**
	 * Recursive delete: a directory's children are removed first, because File.delete fails on a
	 * non-empty directory, and then the path itself. A path that does not exist is ignored.
	 */
	public  void deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			}else if (file.isDirectory()) {
				File [] files = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
			file.delete();
		}
	}
	
	/**
	 * Row tap callbacks: the preview receives the source and user ids, and dubbing also receives
	 * the full item.
	 */
	public interface OnEventLisener {
		public void toNotVideoPerview(String sourceId,String userId);
		public void startNotDubbing(String sourceId,String userId,SourceDetailInfo item);
	}
	
}
