/*
 * ViewPager subclass that can turn off swiping entirely or stop the user from moving forward past
 * page 1. With isCanScroll false, both touch methods return false, so the pager neither intercepts
 * nor handles gestures. With isCanPreview false and page 1 current, a move toward the next page is
 * swallowed, and on release the pager is set back to page 1. Page changes use a scroller with a
 * fixed 400 ms duration.
 */
package com.ralrazo.yyshow.view;

import android.content.Context;
import android.support.v4.view.DirectionalViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 可设置能否滑动的viewpager
 * */
public class SetScrollViewpager extends DirectionalViewPager {
	
	/**
	 * When false, both touch methods return false for every event.
	 */
	private boolean isCanScroll = true;
	/**
	 * Recorded on ACTION_DOWN in onInterceptTouchEvent only; onTouchEvent reads them, so it
	 * depends on the intercept pass having seen the down event first.
	 */
	private float downX, downY;
	/**
	 * When false, forward gestures on page 1 are blocked.
	 */
	private boolean isCanPreview = true;
	public SetScrollViewpager(Context context) {
		super(context);
		setMyClipDuration();
	}

	public SetScrollViewpager(Context context, AttributeSet attrs){
		super(context, attrs);	
		setMyClipDuration();
	}
	/**
	 * 固定页面切换的滚动时长
	 * */
	private void setMyClipDuration() {
		// If the scroller cannot be installed, the exception is ignored and the pager keeps its
		// default scrolling.
		try {
			FixedSpeedScroller scroller = new FixedSpeedScroller(getContext(), new DecelerateInterpolator() );
			scroller.setmDuration(400);
			setScroller(scroller);
		} catch (Exception e) {
		}
	}
	public boolean isCanScroll() {
		return isCanScroll;
	}

	public void setIsCanScroll(boolean isCanScroll) {
		this.isCanScroll = isCanScroll;
	}

	public boolean isCanPreview() {
		return isCanPreview;
	}

	public void setIsCanPreview(boolean isCanPreview) {
		this.isCanPreview = isCanPreview;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(!isCanScroll){
			return false;
		}else if(getOrientation()==0){//水平滑动
			switch(ev.getAction()){
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// A negative dx means the finger moved left, toward the next page; returning true
				// claims the gesture so the page change can be blocked in onTouchEvent.
				if(!isCanPreview&&getCurrentItem()==1&&ev.getX()-downX<0)
					return true;
			}
		}else{//如果是垂直滑动
			switch(ev.getAction()){
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Same check on the y axis: a negative dy is an upward swipe toward the next page.
				if(!isCanPreview&&getCurrentItem()==1&&ev.getY()-downY<0)
					return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(!isCanScroll){
			return false;
		}else if(getOrientation()==0){//水平滑动
			switch(ev.getAction()){
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Snaps back to page 1 once the finger lifts; the 2 ms post lets the superclass
				// finish its own release handling first, so its settle does not override this.
				if(!isCanPreview&&getCurrentItem()==1&&ev.getX()-downX<0){
					postDelayed(new Runnable() {
						
						@Override
						public void run() {
							setCurrentItem(1);
						}
					}, 2);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Consuming the move keeps the superclass from dragging the page forward.
				if(!isCanPreview&&getCurrentItem()==1&&ev.getX()-downX<0){
					return true;
				}
			}
		}else{//垂直滑动
			switch(ev.getAction()){
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if(!isCanPreview&&getCurrentItem()==1&&ev.getY()-downY<0){
					postDelayed(new Runnable() {
						
						@Override
						public void run() {
							setCurrentItem(1);
						}
					}, 2);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if(!isCanPreview&&getCurrentItem()==1&&ev.getY()-downY<0){
					return true;
				}
			}
		}
		return super.onTouchEvent(ev);
	}
	class FixedSpeedScroller extends Scroller {

	    /**
	     * Default of 1500 ms; setMyClipDuration changes it to 400 ms.
	     */
	    private int mDuration = 1500;

	    public FixedSpeedScroller(Context context, Interpolator interpolator) {
	        super(context, interpolator);
	    }

	    /**
	     * Both startScroll overloads ignore the requested duration, so every page change runs for
	     * mDuration.
	     */
	    @Override
	    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
	        // Ignore received duration, use fixed one instead
	        super.startScroll(startX, startY, dx, dy, mDuration);
	    }

	    @Override
	    public void startScroll(int startX, int startY, int dx, int dy) {
	        // Ignore received duration, use fixed one instead
	        super.startScroll(startX, startY, dx, dy, mDuration);
	    }

		public void setmDuration(int i) {
			mDuration=i;
		}
	}
}
