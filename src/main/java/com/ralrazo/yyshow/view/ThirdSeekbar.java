/*
 * SeekBar that draws a third progress level beyond primary and secondary, a round thumb whose
 * radius can be animated, and an optional preview style. An internal change listener forwards
 * every callback to the caller's listener and, depending on mode, pulls progress back to the
 * secondary or third level. setCurrentTime turns milliseconds into progress against MAX_PROGRESS
 * and writes mm:ss text into the time views when both are set. isCanTouch both blocks touch input
 * and records whether the thumb is currently small, so setThumbSmall and setThumbBig each run once
 * per switch.
 */
package com.ralrazo.yyshow.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.util.DimenUtil;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * 多色进度条
 */

public class ThirdSeekbar extends SeekBar {
	public static final int NORMAL_MODE=0;
	/**
	 * Modes checked in onProgressChanged; any other value, such as NORMAL_MODE, applies no limit.
	 */
	public static final int LESS_THAN_SECONDARY_MODE=4132;
	public static final int LESS_THAN_THIRD_MODE=4133;

	private Paint mThirdPaint;
	private Paint mThumbPaint;
	private final int PROGRESS_COLOR= Color.parseColor("#f6d903");
	private final int PREVIEW_BACKGROUND_COLOR= Color.parseColor("#36383a");
	private final int THIRD_COLOR=0xfff6d903;
	/**
	 * Taken from getMax() at construction, so a later setMax does not change it, while every
	 * progress calculation here still uses it.
	 */
	public final int MAX_PROGRESS;
	private int thirdProgress=0;
	private Drawable thumb;
	private OnSeekBarChangeListener listener;
	private View animView;
	private long totalTime=1000;
	private SimpleDateFormat timeFormat;
	private long currentTime;
	private TextView allTimeView;
	private TextView currentTimeView;
	private boolean isCanTouch=true;
	private int mode=NORMAL_MODE;
	private Paint mProgressPaint;
	private Paint mBackgroundPaint;
	private boolean isShowSeekView=true;
	private boolean isDubbingPreview=false;
	/**
	 * Radius of the thumb circle drawn in onDraw; the two thumb animators move it between 2 dp and
	 * 9 dp.
	 */
	private int curRadius=DimenUtil.dip2px(getContext(),2);
	public ThirdSeekbar(Context context) {
		super(context);
		MAX_PROGRESS=getMax();
		init();
	}

	public ThirdSeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		MAX_PROGRESS=getMax();
		init();
	}
	public ThirdSeekbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle);
		MAX_PROGRESS=getMax();
		init();
	}
	private void init() {
		setProgressDrawable(getContext().getResources().getDrawable(R.drawable.dubbing_progressbar));
		mThirdPaint=new Paint();
		mThirdPaint.setColor(THIRD_COLOR);
		mThumbPaint=new Paint();
		mThumbPaint.setColor(Color.WHITE);
		mThumbPaint.setAntiAlias(true);
		timeFormat=new SimpleDateFormat("mm:ss");
		timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		// thumb has to be set already here; because the field has no initializer, a value stored
		// by the setThumb override while the superclass constructor runs is kept.
		setThumbOffset(thumb.getIntrinsicWidth()/2);
		setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (listener!=null){
					listener.onProgressChanged(seekBar, progress, fromUser);
				}
				// Clamping calls setProgress again, which fires this callback a second time with
				// the clamped value; the caller's listener therefore sees both the overshoot and
				// the correction.
				if (mode==LESS_THAN_SECONDARY_MODE&&progress>getSecondaryProgress()){
					ThirdSeekbar.this.setProgress(getSecondaryProgress());
					invalidate();
				}else if (mode==LESS_THAN_THIRD_MODE&&progress>thirdProgress){
					ThirdSeekbar.this.setProgress(thirdProgress);
					invalidate();
				}
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				if (listener!=null){
					listener.onStartTrackingTouch(seekBar);
				}
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (listener!=null){
					listener.onStopTrackingTouch(seekBar);
				}			
			}
		});
	}
	public int getMode() {
		return mode;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Callers have to register here, because the standard listener slot is taken by the forwarding
	 * listener set in init.
	 */
	public void setMyOnSeekBarChangeListener(OnSeekBarChangeListener listener){
		this.listener=listener;
	}
	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
		setTime();
	}
	public void setCurrentTime(long currentTime){
		// The field keeps the unclamped value; only the local copy is capped at totalTime for the
		// progress calculation.
		this.currentTime=currentTime;
		if (currentTime>totalTime){
			currentTime=totalTime;
		}
		if (totalTime==0){
			setProgress(0);
		}else{
			// Example: currentTime 30000, totalTime 60000 and MAX_PROGRESS 100 give (int)(0.5 ×
			// 100) = 50.
			setProgress((int) (1.0f*currentTime/totalTime*MAX_PROGRESS));
			setTime();
		}
	}
	private void setTime() {
		if (currentTimeView!=null && allTimeView!=null){
			try{
				// Times are milliseconds formatted as mm:ss in UTC, so 75000 shows as 01:15;
				// minutes wrap after an hour.
				currentTimeView.setText(timeFormat.format(currentTime));
				allTimeView.setText(timeFormat.format(totalTime));
			}catch (Exception e){
				e.printStackTrace();
				currentTimeView.setText("00:00");
				allTimeView.setText("00:00" );
			}
		}
	}

	public void setThumbSmall() {
		if (isCanTouch){
			// Flipping isCanTouch first stops repeated calls from starting more animations and
			// turns off touch input.
			isCanTouch=false;
			// Shrinks the radius from 9 dp to 2 dp in 50 ms, redrawing on each frame.
			ValueAnimator valueAnimator=ValueAnimator.ofInt(DimenUtil.dip2px(getContext(),9),DimenUtil.dip2px(getContext(),2));
			valueAnimator.setDuration(50);
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					curRadius= (int) valueAnimator.getAnimatedValue();
					invalidate();
				}
			});
			valueAnimator.start();
		}
	}
	public void setThumbBig() {
		if (!isCanTouch){
			isCanTouch=true;
			// Grows the radius back from 2 dp to 9 dp and turns touch input back on.
			ValueAnimator valueAnimator=ValueAnimator.ofInt(DimenUtil.dip2px(getContext(),2),DimenUtil.dip2px(getContext(),9));
			valueAnimator.setDuration(50);
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					curRadius= (int) valueAnimator.getAnimatedValue();
					invalidate();
				}
			});
			valueAnimator.start();
		}
	}
	public void setIsShowSeekView(boolean isShowSeekView){
		this.isShowSeekView=isShowSeekView;
	}
	public int getThirdProgress() {
		return thirdProgress;
	}

	/**
	 * Pulls the main progress down to the new third level if it is above it, then redraws.
	 */
	public void setThirdProgress(int thirdProgress) {
		this.thirdProgress = thirdProgress;
		if (getProgress()>thirdProgress){
			setProgress(thirdProgress);
		}
		invalidate();
	}

	public void setAnimView(View animView) {
		this.animView=animView;
		// Giving an anim view also shrinks the thumb and disables touch.
		setThumbSmall();
	}

	public void setAllTimeView(TextView allTimeView) {
		this.allTimeView = allTimeView;
	}

	public void setCurrentTimeView(TextView currentTimeView) {
		this.currentTimeView = currentTimeView;
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
	}

	@Override
	public void setThumb(Drawable p) {
		super.setThumb(p);
		thumb=p;
	}
	public  Drawable getMyThumb(){
		return thumb;
	}
	public void setIsDubbingPreview(boolean isDubbingPreview){
		this.isDubbingPreview=isDubbingPreview;
		// Preview mode disables touch and creates the paints that onDraw uses while
		// isDubbingPreview is true; passing false later leaves these paints and the second
		// drawable in place.
		if (isDubbingPreview){
			isCanTouch=false;
			mProgressPaint=new Paint();
			mProgressPaint.setColor(PROGRESS_COLOR);
			mBackgroundPaint=new Paint();
			mBackgroundPaint.setColor(PREVIEW_BACKGROUND_COLOR);
			setProgressDrawable(getContext().getResources().getDrawable(R.drawable.dubbing_progressbar2));
		}
	}
	public void setIsCanTouch(boolean isCanTouch){
		this.isCanTouch=isCanTouch;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false ignores the whole gesture, so the bar cannot be dragged while touch is
		// off.
		if (!isCanTouch){
			return false;
		}else{
			return super.onTouchEvent(event);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
							int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isDubbingPreview){
			final int backgroundWidth=getWidth();
			final int backgroundHeight=getHeight();
			final int progressItemWidth=DimenUtil.dip2px(getContext(),10);
			final int progressItemLeft=0;
			Rect r=new Rect();
			// A 10 dp strip at the left end, vertically centred with the minimum height as its
			// thickness.
			r.set(progressItemLeft, (int) (backgroundHeight/2.0f-getSuggestedMinimumHeight()/2.0f), progressItemWidth, (int) (backgroundHeight/2.0f+getSuggestedMinimumHeight()/2.0f+0.5f));
			canvas.drawRect(r, mProgressPaint);

			// The same band at the right edge, starting 1 dp short of a full 10 dp, drawn in the
			// background colour.
			r.left=backgroundWidth-progressItemWidth+DimenUtil.dip2px(getContext(),1);
			r.right=backgroundWidth;
			canvas.drawRect(r, mBackgroundPaint);
		}
		//绘制第三进度
		try{
			// The third band is drawn only when it goes past both other levels; it starts wherever
			// the higher of the two ends.
			if(thirdProgress>getSecondaryProgress()&&thirdProgress>getProgress()){		
				final int backgroundWidth=getWidth();
				final int backgroundHeight=getHeight();
				// Maps a level to an x position from paddingRight up to width minus paddingRight;
				// with width 1000, MAX 100 and paddingRight 20, level 0 gives 20, 50 gives 500 and
				// 100 gives 980. The result is used as the right edge.
				final int progressItemWidth=(int) (thirdProgress*1.0f*backgroundWidth/MAX_PROGRESS-(thirdProgress-MAX_PROGRESS/2.0f)*2.0f/MAX_PROGRESS*getPaddingRight());
				int progressItemLeft;
				if(getSecondaryProgress()>getProgress()){
					progressItemLeft=(int) (getSecondaryProgress()*1.0f*backgroundWidth/MAX_PROGRESS-(getSecondaryProgress()-MAX_PROGRESS/2.0f)*2.0f/MAX_PROGRESS*getPaddingRight());
				}else{
					progressItemLeft=(int) (getProgress()*1.0f*backgroundWidth/MAX_PROGRESS-(getProgress()-MAX_PROGRESS/2.0f)*2.0f/MAX_PROGRESS*getPaddingRight());
				}
				Rect r=new Rect();
				r.set(progressItemLeft, (int) (backgroundHeight/2.0f-getSuggestedMinimumHeight()/2.0f), progressItemWidth, (int) (backgroundHeight/2.0f+getSuggestedMinimumHeight()/2.0f+0.5f));
				canvas.drawRect(r, mThirdPaint);
			}
			if(isShowSeekView){
				//绘制thumb
				Drawable thumb=getMyThumb();
				Rect rect=thumb.getBounds();
				// The circle is centred on the thumb drawable's bounds, shifted by left padding
				// minus thumb offset into view coordinates.
				canvas.drawCircle(rect.centerX()+getPaddingLeft()-getThumbOffset(), rect.centerY(), curRadius, mThumbPaint);
			}

		}catch (Exception e){
			e.printStackTrace();
		}
	}
	private void layoutAnimView(){
		Drawable thumb=getMyThumb();
		Rect rect=thumb.getBounds();
		if(animView!=null) {
			// Centres animView horizontally over the thumb, in coordinates that include this bar's
			// left position.
			animView.setTranslationX(rect.centerX()+getLeft()+(getThumbOffset()-getPaddingLeft())/2.0f + (rect.width() - animView.getWidth()) / 2.0f);
			// Centres animView vertically on the thumb, adding the parent's and this bar's top
			// offsets.
			animView.setTranslationY(((ViewGroup)getParent()).getTop()+rect.centerY()-animView.getHeight()/2+getTop());
		}
	}
}
