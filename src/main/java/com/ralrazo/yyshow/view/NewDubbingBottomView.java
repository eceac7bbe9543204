/*
 * Draws the bottom control bar of a dubbing screen as a three-page ViewPager and forwards its
 * button taps to the host DubbingActivity. The pages are original playback (0), recording (1) and
 * audition (2), and page selection passes the index straight to the activity's setMode. Each
 * button click hands the public status field to an activity method (preview, dubbing or review),
 * then redraws that button for the status and locks the other controls while playing. The status
 * field, the wait-animation flag and objectAnimator are set from outside and only read here. The
 * host context must be a DubbingActivity, because init casts it.
 */
package com.ralrazo.yyshow.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.ui.DubbingActivity;
import com.ralrazo.yyshow.util.Config;
import com.ralrazo.yyshow.util.DimenUtil;
import com.ralrazo.yyshow.util.SettingUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NewDubbingBottomView extends RelativeLayout {

    public ImageView buttonOriginal;
    public ImageView ivDubbing;
    public ImageView buttonAudition;
    public ImageView btnWithdraw;
    public ImageView btnComplete;
    private float downX;
    private float downY;

    private DubbingActivity mActivity;
    private SetScrollViewpager viewpager;
    private MyPagerAdapter vpAdapter;
    private CenterLockLinearLayout cl;
    public View guideStep3;
    private boolean needButtonGone;
    private View lookOriginalPrompt;
    private View lookOriginalContainer;
    private View lookOriginalTv;
    private View dot;
    /**
     * Holds one of the STATUS_ constants below, and the click handlers read it before each
     * activity call. It starts at PREPARED and is public so the activity can update it.
     */
    public int status	  = STATUS_PREPARED;
    public static final int STATUS_PREPARED	= 0;
    public static final int STATUS_PLAYING	= 1;
    public static final int STATUS_PAUSED	= 2;
    public static final int STATUS_EDNED	= 3;
    public static final int STATUS_RESET 	= 4;
    public static final int STATUS_FORBIDDEN = 5;

    /**
     * Each constructor ends in init, so inflating this view in any context other than a
     * DubbingActivity fails with a ClassCastException.
     */
    public NewDubbingBottomView(Context context) {
        super(context);
        init();
    }

    public NewDubbingBottomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public NewDubbingBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    private FrameLayout videoContainer;
    public void setVideoCotainer(FrameLayout videoContainer){
        this.videoContainer = videoContainer;
    }

    /**
     * Inflation must come first so findViewById can find the children. initView must run before
     * setListener, because initView builds the page buttons that the listeners attach to.
     */
    private void init() {
        this.mActivity = (DubbingActivity) getContext();
        LayoutInflater.from(mActivity).inflate(R.layout.fragment_dubbing_bottom, this);
        initView();
        setListener();
        // Opens on page 1, the recording page, rather than on original playback.
        viewpager.setCurrentItem(1);
    }

    /**
     * The flag goes to the pager first so that cl.refreshState and the adapter refresh both see
     * the new value.
     */
    public void setCanPreview(boolean enable) {
        viewpager.setIsCanPreview(enable);
        cl.refreshState();
        vpAdapter.notifyDataSetChanged();
    }

    public void setCurrentItem(int index) {
        viewpager.setCurrentItem(index);
        cl.resizeTextSize();
    }

    /**
     * Falls back to 0, the original-playback page, when the pager is null.
     */
    public int getCurrentItem(){
        if(viewpager != null)return viewpager.getCurrentItem();
        return 0;
    }
    public boolean isCanScroll() {
        return viewpager.isCanScroll();
    }
    public void setCanScroll(boolean is) {
        viewpager.setIsCanScroll(is);
    }

    private void initView() {
        viewpager = (SetScrollViewpager) findViewById(R.id.viewpager);
        cl = (CenterLockLinearLayout) findViewById(R.id.cl);
        RelativeLayout temp = (RelativeLayout) findViewById(R.id.temp);
        btnWithdraw = (ImageView) findViewById(R.id.withdraw);
        // Withdraw and complete start disabled, and onPageScrolled later decides whether withdraw
        // becomes enabled.
        btnWithdraw.setEnabled(false);
        btnComplete = (ImageView) findViewById(R.id.complete);
        btnComplete.setEnabled(false);

        lookOriginalPrompt = findViewById(R.id.look_original_prompt);
        lookOriginalTv = findViewById(R.id.look_original_tv);
        lookOriginalContainer = findViewById(R.id.look_original_container);
        dot = findViewById(R.id.dot);

        // cl is given the pager before the adapter exists, so it must not need the pages at this
        // point.
        cl.setViewpager(viewpager);
        initViewpager();
        // Must follow initViewpager, since setCanPreview calls notifyDataSetChanged on vpAdapter.
        setCanPreview(false);
    }

    /**
     * Inflates the same item layout three times with no parent, so the pager can add each view
     * itself in instantiateItem. The order they are added to the list fixes the page indices 0, 1
     * and 2, which setImage and setMode rely on.
     */
    private void initViewpager() {
        List<View> views = new ArrayList<View>();

        View original = LayoutInflater.from(mActivity).inflate(
                R.layout.dubbing_bottom_viewpager_item, null);
        buttonOriginal = (ImageView) original.findViewById(R.id.button);
        // Content descriptions tell apart three buttons that share one layout id.
        buttonOriginal.setContentDescription("buttonOriginal");
        views.add(original);

        View dubbing = LayoutInflater.from(mActivity).inflate(R.layout.dubbing_bottom_viewpager_item, null);
        ivDubbing = (ImageView) dubbing.findViewById(R.id.button);
        ivDubbing.setContentDescription("ivDubbing");
        guideStep3 = (View) dubbing.findViewById(R.id.guide_step3);
        // Only the recording button gets an image here, and the other two keep the layout's
        // default until setImage runs.
        ivDubbing.setImageResource(R.drawable.dubbing_btn_record);
        views.add(dubbing);

        View previewView = LayoutInflater.from(mActivity).inflate(
                R.layout.dubbing_bottom_viewpager_item, null);
        buttonAudition = (ImageView) previewView.findViewById(R.id.button);
        buttonAudition.setContentDescription("buttonAudition");
        views.add(previewView);

        vpAdapter = new MyPagerAdapter(views);
        viewpager.setAdapter(vpAdapter);
    }

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageSelected(int position) {
            mActivity.setMode(position);
        }

        // arg0 is the index of the leftmost visible page. Withdraw is enabled only off page 0,
        // once dubbing has started and the waveform indicator has moved from 0. For example,
        // dragging from page 1 toward page 0 makes arg0 0 during the swipe, which disables
        // withdraw.
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            if(arg0 == 0){
                btnWithdraw.setEnabled(false);
            }else{
                if(mActivity.isStartDubbing && mActivity.dubbingWaveform.getIndicatorPosition() != 0){
                    btnWithdraw.setEnabled(true);
                }else{
                    btnWithdraw.setEnabled(false);
                }
            }
        }

        public void onPageScrollStateChanged(int arg0) {
        }
    };


    private void setListener() {
        viewpager.addOnPageChangeListener(onPageChangeListener);
        buttonOriginal.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Toggling uses status as it stands before preview is called. For example,
                // PREPARED locks the controls, since a tap in that state starts playback.
                toggleBottomViewVisible();
                if(status == NewDubbingBottomView.STATUS_PLAYING){
                    MobclickAgent.onEvent(mActivity, "dubbing", "播放原声");
                    // Records in the shared Config field that original sound was played while
                    // status was PLAYING.
                    Config.DUBBING_SOUND_ORIGINAL = 2;
                }
                mActivity.preview(status);
                // setImage receives status read at this moment, while playing() reads the field
                // again afterwards.
                setImage(buttonOriginal,status);
                playing();
            }
        });
        ivDubbing.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Until the flag is set to true from outside, a tap only logs an analytics event
                // and starts the activity's waiting animation. After that, taps go through to the
                // dubbing call.
                if(isWaitAnimationFinished){
                    toggleBottomViewVisible();
                    // While objectAnimator runs, the tap is ignored after the toggle has already
                    // been applied.
                    if (objectAnimator!=null && objectAnimator.isRunning()) {
                        return;
                    }
                    mActivity.dubbing(status);
                    setImage(ivDubbing,status);
                    mActivity.isMove = false;
                    if(status==STATUS_PAUSED){
                    }
                }else{
                    MobclickAgent.onEvent(mActivity, "dubbing", "开始配音");
                    mActivity.waitingAnimation();
                }
            }
        });
        if (buttonAudition != null) {
            buttonAudition.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    toggleBottomViewVisible();
                    if (objectAnimator!=null && objectAnimator.isRunning()) {
                        return;
                    }
                    mActivity.review(status);
                    setImage(buttonAudition,status);
                    if(status==NewDubbingBottomView.STATUS_PLAYING){
                        Config.DUBBING_AUDITION_ORIGINAL = 1;
                        MobclickAgent.onEvent(mActivity, "dubbing", "试听");
                    }
                    playing();
                }
            });
        }
        // Touches on withdraw and complete are forwarded to the pager so a swipe starting on them
        // still turns pages. Returning false lets the button go on to handle its own touch.
        btnWithdraw.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                viewpager.onTouchEvent(motionEvent);
                return false;
            }
        });
        btnComplete.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                viewpager.onTouchEvent(motionEvent);
                return false;
            }
        });

    }

    /**
     * PAUSED, PREPARED and FORBIDDEN lock cl and the activity's buttons, while PLAYING, EDNED and
     * RESET unlock them.
     */
    public void toggleBottomViewVisible() {
        if(status==NewDubbingBottomView.STATUS_PAUSED || status==NewDubbingBottomView.STATUS_PREPARED || status==NewDubbingBottomView.STATUS_FORBIDDEN){
            toggleBottomView(false);
        }else{
            toggleBottomView(true);
        }
    }

    public void toggleBottomView(boolean enable){
        if (!enable) {
            cl.setCanClickable(false);
            mActivity.setButtonEnable(false);
        }else {
            cl.setCanClickable(true);
            mActivity.setButtonEnable(true);
        }
    }

    /**
     * Picks the drawable by current page, then by status, and a status with no branch leaves the
     * image as it is. Only the recording page changes the enabled state. For example, page 1 with
     * PAUSED shows the record image and stays enabled, while FORBIDDEN shows the forbid image and
     * disables the button.
     */
    private void setImage(View v,int status){
        if(viewpager.getCurrentItem() == 0){
            if (status == STATUS_PREPARED) {
                ((ImageView)v).setImageResource(R.drawable.dubbing_btn_preview);
            } else if (status == STATUS_PLAYING) {
                ((ImageView)v).setImageResource(R.drawable.dubbing_btn_preview_reset);
            }
        }else if(viewpager.getCurrentItem() == 1){
            if (status == STATUS_PREPARED || status == STATUS_PAUSED) {
                ((ImageView)v).setImageResource(R.drawable.dubbing_btn_record);
                v.setEnabled(true);
            } else if (status == STATUS_PLAYING) {
                ((ImageView)v).setImageResource(R.drawable.dubbing_btn_record_pause);
                v.setEnabled(true);
            } else if(status == STATUS_FORBIDDEN){
                ((ImageView)v).setImageResource(R.drawable.dubbing_button_dub_forbid);
                v.setEnabled(false);
            }
        }else if(viewpager.getCurrentItem() == 2){
            if (status == STATUS_PREPARED) {
                ((ImageView)v).setImageResource(R.drawable.dubbing_btn_review);
            } else if (status == STATUS_PLAYING) {
                ((ImageView)v).setImageResource(R.drawable.dubbing_btn_review_reset);
            }
        }
    }

    /**
     * Only locks controls when status is PLAYING. It never unlocks them, which is left to
     * toggleBottomView.
     */
    private void playing() {
        if (status == STATUS_PLAYING) {
            cl.setCanClickable(false);
            mActivity.btn_more.setEnabled(false);
            mActivity.setButtonEnable(false);
        }
    }
    /**
     * Lets outside code redraw the recording button after it changes status.
     */
    public void setBtnDubbingImg(){
        setImage(ivDubbing,status);
    }
    /**
     * Assigned from outside, and while it is running, the recording and audition taps are ignored.
     */
    public ObjectAnimator objectAnimator;
    /**
     * Serves a fixed list of prebuilt views. instantiateItem adds a view and returns that same
     * view as the page key, which is why isViewFromObject compares by identity. destroyItem only
     * detaches the view, so it is reattached rather than inflated again.
     */
    class MyPagerAdapter extends PagerAdapter {
        private List<View> views;

        public MyPagerAdapter(List<View> views) {
            this.views = views;
        }

        public int getCount() {
            return views.size();
        }

        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }

    }
    /**
     * Read by the recording button's click handler to choose between starting the waiting
     * animation and recording.
     */
    public boolean isWaitAnimationFinished = false;
    public boolean canPreview = false;

    public void startLookOriginalPromptAnim() {
        // A true saved setting means the guide has been seen, so the prompt is hidden instead of
        // animated.
        if ((Boolean)SettingUtil.getParam(mActivity, "dubbing_guide_original", false)) {
            stopLookOriginalPromptAnim();
            return;
        }
        // The prompt slides to the right while fading out, repeatedly
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new LinearInterpolator());
        int length = DimenUtil.dip2px(getContext(), 25);
        Animation a = new TranslateAnimation(0,length,0,0);
        a.setInterpolator(new LinearInterpolator());
        a.setStartOffset(500);
        a.setDuration(2000);
        // At 2000 ms per cycle, 99999 repeats run for about 200,000 seconds, roughly 55 hours.
        a.setRepeatCount(99999);

        Animation alpha = new AlphaAnimation(1,0);
        alpha.setInterpolator(new LinearInterpolator());
        alpha.setStartOffset(500);
        alpha.setDuration(2000);
        alpha.setRepeatCount(99999);

        set.addAnimation(a);
        set.addAnimation(alpha);

        // setAnimation only attaches the set to the view, and startNow is what begins it.
        lookOriginalPrompt.setAnimation(set);
        set.startNow();
    }

    /**
     * Clears the running animation and hides the container, prompt and text, but leaves dot as it
     * is.
     */
    public void stopLookOriginalPromptAnim() {
        lookOriginalPrompt.clearAnimation();
        lookOriginalContainer.setVisibility(View.GONE);
        lookOriginalPrompt.setVisibility(View.GONE);
        lookOriginalTv.setVisibility(View.GONE);
    }

}
