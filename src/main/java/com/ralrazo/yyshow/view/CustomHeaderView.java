/*
 * Avatar view with a badge image. The (Context, AttributeSet) constructor inflates
 * custom_header_view into this RelativeLayout, reads the avatar size and badge margins from styled
 * attributes and applies them to the two child images. setHeaderUrl then loads the avatar through
 * the shared ImageLoader, and the setDarenunion methods pass badge values to Util for the badge
 * image at different sizes. The other two constructors do not inflate or look up the children, so
 * these setters rely on the two-argument path, which XML inflation uses.
 */
package com.ralrazo.yyshow.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.sns.api.Util;

public class CustomHeaderView extends RelativeLayout {
	private Context context;
	private ImageView headerView;
	private ImageView darenunion;
	private int darenunionRightMargin;
	private int darenunionBottomMargin;
	private int headerSize;

	public CustomHeaderView(Context context) {
		super(context);
	}

	public CustomHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public CustomHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressWarnings("deprecation")
	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.custom_header_view, this);
		// Replaces any id given in XML with R.id.custom_headerview.
		this.setId(R.id.custom_headerview);
		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs,
					R.styleable.CustomHeaderView, 0, 0);
			// Indexes 0, 1 and 2 follow the attribute order in R.styleable.CustomHeaderView.
			// Defaults are 30 px for the avatar, -2 px for the right badge margin and 0 px for the
			// bottom one. With null attrs all three stay 0, so the avatar is sized 0 by 0.
			headerSize = ta.getDimensionPixelSize(0,30);
			darenunionRightMargin = ta.getDimensionPixelSize(1, -2);
			darenunionBottomMargin = ta.getDimensionPixelSize(2, 0);
			ta.recycle();
		}
		
		initView();
	}

	private void initView() {
		headerView = (ImageView) this.findViewById(R.id.userhead);
		darenunion = (ImageView) this.findViewById(R.id.darenunion);
		// Edits the inflated children's RelativeLayout params in place, during construction,
		// before the first layout pass reads them.
		LayoutParams layoutParams = (LayoutParams) headerView
				.getLayoutParams();
		layoutParams.width = headerSize;
		layoutParams.height = headerSize;
		
		LayoutParams unionParams = (LayoutParams) darenunion
		.getLayoutParams();
		unionParams.rightMargin = darenunionRightMargin;
		unionParams.bottomMargin = darenunionBottomMargin;
	}
	
	public void setHeaderUrl(String url) {
		// Caches in memory and on disc. The default head image shows while loading, on failure and
		// for an empty URL, and the view is reset before each load.
		ImageLoader.getInstance().displayImage(url, headerView,
        		new DisplayImageOptions.Builder()
        		.cacheInMemory(true)
        		.cacheOnDisc(true)
				.resetViewBeforeLoading(true)
				.showStubImage(R.drawable.default_all_head_26)
				.showImageOnFail(R.drawable.default_all_head_26)
				.showImageForEmptyUri(R.drawable.default_all_head_26)
				.build());
	}

	/**
	 * A single value goes straight to Util. With several values, each is passed in turn to the
	 * same badge image, except a 0 in second place. Example: (3, 0, 7) calls Util with 3, then 7.
	 * Passing no values does nothing.
	 */
	public void setDarenunionBig(int... darenuions) {
		if (darenuions.length == 1) {
			Util.setDarenunionBig(darenunion,darenuions[0]);
		} else if(darenuions.length > 1){
			for(int i = 0; i < darenuions.length; i ++){
				// 第二个值为0时跳过
				if(i==1&&darenuions[i]==0){
					continue;
				}else{
				Util.setDarenunionBig(darenunion, darenuions[i]);}
			}
		}
	}
	
	/**
	 * Same skipping rule as setDarenunionBig, using the small variant; the two methods below
	 * follow it too.
	 */
	public void setDarenunionSmall(int... darenuions) {
		if (darenuions.length == 1) {
			Util.setDarenunionSmall(darenunion, darenuions[0]);
		} else if(darenuions.length > 1){
			for(int i = 0; i < darenuions.length; i ++){
				if(i==1&&darenuions[i]==0){
					continue;
				}else{
				Util.setDarenunionSmall(darenunion, darenuions[i]);}
			}
		}
	}
	
	public void setDarenunionMid(int... darenuions) {
		if (darenuions.length == 1) {
			Util.setDarenunionMid(darenunion,darenuions[0]);
		} else if(darenuions.length > 1){
			for(int i = 0; i < darenuions.length; i ++){
				if(i==1&&darenuions[i]==0){
					continue;
				}else{
				Util.setDarenunionMid(darenunion, darenuions[i]);}
			}
		}
	}
	
	public void setDarenunionSmallSmall(int... darenuions) {
		if (darenuions.length == 1) {
			Util.setDarenunionSmallSmall(darenunion, darenuions[0]);
		} else if(darenuions.length > 1){
			for(int i = 0; i < darenuions.length; i ++){
				if(i==1&&darenuions[i]==0){
					continue;
				}else{
				Util.setDarenunionSmallSmall(darenunion, darenuions[i]);}
			}
		}
	}

	public ImageView getHeaderView() {
		return headerView;
	}

}
