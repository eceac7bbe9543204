/*
 * Binds each SourceList entry to a reused row of the source_list_view layout. Each row gets a
 * thumbnail loaded through Universal Image Loader, an optional duration label, a usage count, a
 * title whose single-line mode is fixed per adapter, and gender icons picked from a numeric code.
 * Three areas of the row forward taps to the OnEventLisener given at construction. The video frame
 * and the info block request a preview, and the dubbing block requests dubbing, each with the
 * item's source and user ids.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.entity.SourceList;
import com.ralrazo.yyshow.util.TextUtil;

public class SourceListAdapter extends MyBaseAdapter<SourceList>{
	
	private Context mContext;
	private boolean isSingleLine;
	/**
	 * May be null; taps then do nothing, because each handler checks it first.
	 */
	private OnEventLisener onEventLisener;
	
	public SourceListAdapter(Context context, boolean isSingleLine, OnEventLisener onEventLisener) {
		super(context);
		this.mContext = context;
		this.isSingleLine = isSingleLine;
		this.onEventLisener = onEventLisener;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ViewHolderHelper holderHelper;
		// A recycled view is reused only if it contains the source_list_container view. Otherwise
		// a fresh row is inflated and given its holder, so the tag cast below only runs on views
		// this adapter built.
		if (convertView == null || convertView.findViewById(R.id.source_list_container) == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.source_list_view, null);

			holderHelper = new ViewHolderHelper(convertView);
			convertView.setTag(holderHelper);
		} else {
			holderHelper = (ViewHolderHelper) convertView.getTag();
		}

		// Final so the click handlers below capture the item bound in this call. The handlers are
		// replaced on every bind, so a recycled row never fires for its previous item.
		final SourceList item = getItem(position);
		
		ImageView sourceHead = holderHelper.getView(ImageView.class, R.id.imgSource);
		
		// resetViewBeforeLoading clears a recycled row's old picture. The placeholder drawable is
		// shown while loading, on failure and when the URL is empty.
		ImageLoader.getInstance().displayImage(item.getImg_url(), sourceHead, new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.resetViewBeforeLoading(true)
		.showStubImage(R.drawable.default_all_marterial_78)
		.showImageOnFail(R.drawable.default_all_marterial_78)
		.showImageForEmptyUri(R.drawable.default_all_marterial_78).build());
		
		if (!TextUtil.isEmpty(item.getVideo_time())) {
			holderHelper.getView(TextView.class,R.id.tvPreview).setVisibility(View.VISIBLE);
			holderHelper.getView(TextView.class,R.id.tvPreview).setText(item.getVideo_time());
		}else {
			holderHelper.getView(TextView.class,R.id.tvPreview).setVisibility(View.GONE);
		}

		holderHelper.getView(TextView.class,R.id.tvPreview).setText(item.getVideo_time());
		holderHelper.getView(TextView.class,R.id.account).setText(item.getUse_count() + "次配音");
		TextView title = holderHelper.getView(TextView.class,R.id.txtSourceTitle);
		title.setSingleLine(isSingleLine);
		title.setText(item.getTitle());
		
		// 1.代表只需要男生，2.代表只需要女生，3.代表既需要男生，又需要女生
		((ImageView) convertView.findViewById(R.id.imgBoy)).setImageResource(R.drawable.all_icon_male);
		((ImageView) convertView.findViewById(R.id.imgGirl)).setImageResource(R.drawable.all_icon_female);
		// Both icons were reset to their default drawables just above, so a recycled row does not
		// keep an icon repainted by case 3 or 4. Here 1 shows only the male slot and 2 only the
		// female slot. 3 shows both with the male drawable, 4 shows both with the female drawable,
		// 5 shows one of each, and any other value hides both.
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
		// The video frame and the info block both raise toVideoPerview, so either area opens the
		// same preview.
		holderHelper.getView(FrameLayout.class, R.id.fl_video).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onEventLisener != null) {
					onEventLisener.toVideoPerview(item.getSource_id(), item.getUser_id());
				}
				
			}
		});
		holderHelper.getView(RelativeLayout.class, R.id.dubbing).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onEventLisener != null) {
					onEventLisener.startDubbing(item.getSource_id(), item.getUser_id());
				}
			}
		});
		holderHelper.getView(RelativeLayout.class, R.id.sourceInfo).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onEventLisener != null) {
					onEventLisener.toVideoPerview(item.getSource_id(), item.getUser_id());
				}
				
			}
		});
		return convertView;
	}
	
	
	public interface OnEventLisener {
		public void toVideoPerview(String sourceId,String userId);
		public void startDubbing(String sourceId,String userId);
	}

	
}
