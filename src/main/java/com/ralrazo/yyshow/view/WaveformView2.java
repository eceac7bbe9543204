/*
 * Draws an audio file's amplitude waveform on a transparent SurfaceView and reports touches to a
 * WaveformListener. onSizeChanged records the view size. setSoundFile smooths and normalizes the
 * file's frame gains into heights from 0 to 1. setShowTime then turns those heights into pixel
 * bars and sets the bar width, total pixel length and seconds per pixel. Drawing runs on
 * short-lived worker threads started by reDraw, forceRedraw or forceRedrawDelay. Those threads
 * read the offset, selection and height fields that the caller's thread writes. The recording
 * indicator slides along until it reaches the horizontal centre, then stays there while the
 * content scrolls under it.
 */
package com.ralrazo.yyshow.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.soundfile.CheapSoundFile;
import com.ralrazo.yyshow.util.DimenUtil;

import java.util.Locale;

public class WaveformView2 extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder surfaceHolder;
    protected CheapSoundFile mSoundFile;
    /**
     * Half-heights of the bars in pixels, one per drawn bar. draw raises any value below its
     * minimum in place, so the raised values persist across draws.
     */
    protected int[] mHeightsAtThisZoomLevel;
    private int mZoomLevel;
    private int mSamplesPerFrame;
    /**
     * Horizontal scroll of the content in pixels. Content pixel p is drawn at view x = p -
     * mOffset.
     */
    private int mOffset;
    /**
     * Selection bounds are view x coordinates. draw shades everything outside them and places an
     * indicator bitmap on each bound.
     */
    private int mSelectionStart;
    private int mSelectionEnd;
    private int mPlaybackPos;
    protected float mCurTime;
    private float mDuration;
    private int mDuration_Int;
    private int mParityCheck;
    protected int mSampleRate;
    private Paint mGridPaint;
    private Paint mSelectedLinePaint;
    private Paint mUnselectedLinePaint;
    private Paint mUnselectedBkgndLinePaint;
    private Paint mGrayLinePaint;
    private Paint mReviewShadowPaint;
    private Paint mTimecodePaint;
    /**
     * Pixel width of one bar, set by setShowTime. draw skips all bars while this is 0.
     */
    private float perWaveformWidth;
    /**
     * Seconds per content pixel, computed as mDuration / mMaxPos in setShowTime and used to turn
     * the touch-up position into a start time.
     */
    private float perPxTime;
    protected int measuredWidth;
    protected int measuredHeight;
    private WaveformListener mListener;
    private GestureDetector mGestureDetector;
    private Bitmap progressIndicator;
    private final int thumbHalfWidth;
    /**
     * Total content length in pixels. setShowTime derives it from the bar count, and setMaxPos
     * moves it while recording.
     */
    private int mMaxPos;
    protected int numFrames;
    /**
     * Normalized, squared gain per frame in [0, 1], filled by computeDoublesForAllZoomLevels.
     */
    private double[] heights;
    /**
     * View x at which the indicator bitmap stops, which centres it horizontally. It is set in
     * onSizeChanged.
     */
    protected int indicatorFinalPos;
    /**
     * Pixel adjustment added to the indicator position in calIndicatorX before it latches at the
     * centre.
     */
    private int seekGain;
    private int startSeekGain;
    private boolean isRecording;
    private boolean indicatorReachMid;
    private boolean mInitialized;
    private Rect mRect;
    /**
     * Start time of the last worker-thread draw, used by reDraw to throttle.
     */
    private long lastDrawtime;
    private boolean needEveryFiveSecsLine;
    private OnSizeChangedListener onSizeChangedListener;
    private boolean forbidTouch;
    private boolean isLessThanShowTime;
    protected int drawAreaHeight;
    private int indicatorXtemp;
    private int showWidth;
    private int mPaddingTop;
    private int mPaddingBottom;
    private boolean isSeeked;

    public final int MODE_DUBBING = 0;// 配音
    public final int MODE_PREVIEW = 1;// 预览

    public boolean isMeasured;
    /**
     * Used as a minimum gap in milliseconds between reDraw-triggered draws (33 ms, about 30 per
     * second), not as a frame count.
     */
    private final int FPS = 33;
    private final int TIME_TEXT_MARGINLEFT = DimenUtil.dip2px(getContext(),
            4);
    private final int LINE_STROKE = 1;
    private final int TIME_LONG_LINE = DimenUtil.dip2px(getContext(),
            7);
    private final int TIME_SHORT_LINE = DimenUtil.dip2px(getContext(),
            3.5f);
    private final int TIME_COORDINATE_TEXT_SP = DimenUtil.sp2px(getContext(),
            8);
    private final int CURRENT_TIME_TEXT_SP = DimenUtil.sp2px(getContext(), 10);

    protected int mode = MODE_DUBBING;
    private boolean isTimeTextSolid;
    private float reviewStartTime = -1;
    protected boolean isFullScreen;

    public WaveformView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaddingTop = DimenUtil.dip2px(getContext(), 2);
        mPaddingBottom = DimenUtil.dip2px(getContext(), 2);
        isTimeTextSolid = false;
        // Places the surface above the window and gives it a transparent format, so pixels cleared
        // in draw show what lies beneath.
        setZOrderOnTop(true);
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        setFocusable(false);

        mGridPaint = new Paint();
        mGridPaint.setAntiAlias(true);
        mGridPaint.setStrokeWidth(LINE_STROKE);
        mGridPaint.setTextSize(TIME_COORDINATE_TEXT_SP);
        mGridPaint.setTextAlign(Paint.Align.LEFT);
        mGridPaint.setColor(Color.parseColor("#535a6a"));

        mSelectedLinePaint = new Paint();
        mSelectedLinePaint.setAntiAlias(false);
        mSelectedLinePaint.setStrokeWidth(1f);
        mSelectedLinePaint.setColor(Color.parseColor("#A5ACB5"));

        mUnselectedLinePaint = new Paint();
        mUnselectedLinePaint.setAntiAlias(false);
        mUnselectedLinePaint.setStrokeWidth(1f);
        mUnselectedLinePaint.setColor(Color.parseColor("#A5ACB5"));

        mUnselectedBkgndLinePaint = new Paint();
        mUnselectedBkgndLinePaint.setAntiAlias(false);
        mUnselectedBkgndLinePaint.setColor(
                getResources().getColor(R.color.waveform_unselected_bkgnd_overlay));

        mGrayLinePaint = new Paint();
        mGrayLinePaint.setAntiAlias(false);
        mGrayLinePaint.setStrokeWidth(1f);
        mGrayLinePaint.setColor(getResources().getColor(R.color.waveform_gray));

        mReviewShadowPaint = new Paint();
        mReviewShadowPaint.setAntiAlias(false);
        mReviewShadowPaint.setColor(Color.parseColor("#e0262c3b"));

        mTimecodePaint = new Paint();
        mTimecodePaint.setTextSize(CURRENT_TIME_TEXT_SP);
        mTimecodePaint.setAntiAlias(true);
        mTimecodePaint.setTextAlign(Paint.Align.CENTER);
        mTimecodePaint
                .setColor(getResources().getColor(R.color.timecode));

        mGestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2,
                            float vx, float vy) {
                        // Passes only the horizontal fling velocity on. mListener must be set
                        // before the first fling.
                        mListener.waveformFling(vx);
                        return true;
                    }
                });

        progressIndicator = BitmapFactory.decodeResource(getResources(),
                R.drawable.tonging_sightcing_white);
        thumbHalfWidth = progressIndicator.getWidth() / 2;

        mSoundFile = null;
        mHeightsAtThisZoomLevel = null;
        mOffset = 0;
        mPlaybackPos = -1;
        mSelectionStart = 0;
        mSelectionEnd = 0;
        mCurTime = 0;
        mParityCheck = -1;
        indicatorReachMid = false;
        mInitialized = false;
        needEveryFiveSecsLine = false;
        // Starts with touch forbidden, so moves and touch-ups are not forwarded until setShowTime,
        // setForbidTouch or setIsRecording(false) enables them.
        forbidTouch = true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format,
            int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the gesture detector first, so fling detection sees the whole
        // stream, including events ignored below.
        mGestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            // Touch-down is always forwarded, even while touch is forbidden.
            case MotionEvent.ACTION_DOWN:
                mListener.waveformTouchStart(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                if (!forbidTouch) {
                    // Start time is the selection start in content pixels times seconds per pixel.
                    // With mOffset 40, mSelectionStart 60, perPxTime 0.01 and perWaveformWidth 2,
                    // this gives 1.0 s, then 0.98 s after the one-bar step back below.
                    float playStart = (mOffset + mSelectionStart) * perPxTime;
                    if (mOffset > 0) {
                        playStart -= perPxTime * perWaveformWidth;
                    }
                    mListener.waveformTouchEnd(playStart);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!forbidTouch) {
                    mListener.waveformTouchMove(event.getX());
                }
                break;
        }
        return true;
    }

    public interface WaveformListener {
        void waveformDraw();

        void waveformTouchStart(float x);

        void waveformTouchMove(float x);

        void waveformTouchEnd(float startTime);

        void waveformFling(float x);
    }

    public interface OnSizeChangedListener {
        void onSizeChanged();
    }

    /**
     * Called once when a new sound file is added
     */
    public void setSoundFile(CheapSoundFile soundFile) {
        mSoundFile = soundFile;
        mSampleRate = mSoundFile.getSampleRate();
        mSamplesPerFrame = mSoundFile.getSamplesPerFrame();
        mDuration = mSoundFile.getFileDuration();
        mDuration_Int = (int) (mDuration + 0.5f);
        computeDoublesForAllZoomLevels();
    }

    public void setShowTime(float showtime) {
        Log.d("mytest","setShowTime");
        // The shown span extends mOffset pixels beyond each edge. The selection runs from -mOffset
        // to measuredWidth + mOffset in view coordinates.
        showWidth = measuredWidth + mOffset * 2;
        mSelectionStart = -mOffset;
        mSelectionEnd = showWidth - mOffset;

        // The number of heights covering showtime seconds. Integer truncation drops any fraction.
        int showArrayLen = (int) (heights.length * showtime / mDuration); // attention data loss
        // Heights per pixel, by integer division. With measuredWidth 1000, mOffset 0, 4000 heights
        // over 40 s and showtime 20, showArrayLen is 2000 and rate is 2: every 2nd height is kept,
        // the bar width is 1 px, mMaxPos is 2000 and perPxTime is 0.02 s.
        int rate = showArrayLen / showWidth;   // 每rate个heights取一个显示
        if (rate > 1) {
            showArrayLen /= rate;
            mHeightsAtThisZoomLevel = new int[heights.length / rate];
            for (int i = 0; i < mHeightsAtThisZoomLevel.length; i++) {
                // The new array starts at zero, so += acts as a plain assignment. The compound
                // operator also casts the double result to int.
                mHeightsAtThisZoomLevel[i] += heights[i * rate] * drawAreaHeight / 2;
            }
        } else {
            mHeightsAtThisZoomLevel = new int[heights.length];
            for (int i = 0; i < heights.length; i++) {
                mHeightsAtThisZoomLevel[i] = (int) (heights[i] * drawAreaHeight / 2);
            }
        }
        // When fewer heights than pixels are shown (rate 0 or 1), each bar is wider than one
        // pixel. For example, 500 heights over 1000 px gives 2 px bars.
        perWaveformWidth = (float) showWidth / showArrayLen;
        // Content length is the bar count times the bar width, so it covers the whole file, not
        // just showtime.
        mMaxPos = (int) (perWaveformWidth * mHeightsAtThisZoomLevel.length);
        perPxTime = mDuration / mMaxPos;

        // True when the whole file fits in the shown time. In that case touch is left as it was;
        // otherwise scrolling by touch is enabled.
        isLessThanShowTime = showtime > mDuration;
        if (!isLessThanShowTime) {
            setForbidTouch(false);
        }

        // Line strokes match the bar width, so adjacent bars leave no gaps.
        mGrayLinePaint.setStrokeWidth(perWaveformWidth);
        mSelectedLinePaint.setStrokeWidth(perWaveformWidth);
        mUnselectedLinePaint.setStrokeWidth(perWaveformWidth);
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    public void setIsTimeTextSolid(boolean isTimeTextSolid) {
        this.isTimeTextSolid = isTimeTextSolid;
        // Only true changes the grid colour. Passing false keeps whatever colour is current.
        if (isTimeTextSolid) {
            mGridPaint
                    .setColor(getResources().getColor(R.color.grid_line));
        }
    }

    public int getZoomLevel() {
        return mZoomLevel;
    }

    public void setNeedEveryFiveSecsLine(boolean needEveryFiveSecsLine) {
        this.needEveryFiveSecsLine = needEveryFiveSecsLine;
    }

    public void setIsSeeked(boolean isSeeked) {
        this.isSeeked = isSeeked;
    }

    public void setMaxPos(int mMaxPosNew) {
        if (mMaxPosNew < numFrames) {
            mMaxPos = mMaxPosNew;
            // Distance by which the content end lies beyond the indicator's centre. For mMaxPos
            // 700, mOffset 0, indicatorFinalPos 480 and a 40 px bitmap, skip is 200.
            int skip = mMaxPos - mOffset - indicatorFinalPos - progressIndicator.getWidth() / 2;
            // Scrolling by skip puts the content end exactly under the indicator's centre. The
            // extra check here latches indicatorReachMid when the indicator lands exactly on the
            // centre, a case that calIndicatorX's strict test misses.
            if (skip > 0) {
                mOffset += skip;
                if (!indicatorReachMid && calIndicatorX(mOffset) >= indicatorFinalPos) {
                    indicatorReachMid = true;
                }
            }
        } else {
            // Values at or beyond numFrames are clamped to numFrames without scrolling.
            mMaxPos = numFrames;
        }

    }

    public int maxPos() {
        return mMaxPos;
    }

    public long secondsToBytePosition(double seconds) {
        return mSoundFile.getSeekableFrameOffset(secondsToFrames(seconds));
    }

    public int secondsToFrames(double seconds) {
        // These conversions treat one frame as one pixel. With 44100 Hz and 1152 samples per
        // frame, 1 s gives 38.28, rounded to 38.
        return (int) (1.0 * seconds * mSampleRate / mSamplesPerFrame + 0.5);
    }

    public int secondsToPixels(double seconds) {
        return (int) (mSampleRate * seconds / mSamplesPerFrame + 0.5);
    }

    public double pixelsToSeconds(int pixels) {
        // Not rounded. One pixel is 1152 / 44100, about 0.0261 s, for the example rates above.
        return (pixels * (double) mSamplesPerFrame / mSampleRate);
    }

    public int millisecsToPixels(int msecs) {
        return (int) ((msecs * 1.0 * mSampleRate / (1000.0 * mSamplesPerFrame)) + 0.5);
    }

    public int pixelsToMillisecs(int pixels) {
        return (int) ((pixels * (1000.0 * mSamplesPerFrame) / mSampleRate) + 0.5);
    }

    public void setReviewStartTime(float reviewStartTime) {
        this.reviewStartTime = reviewStartTime;
    }

    public void setOffset(int mOffset) {
        this.mOffset = mOffset;
    }

    public void setParameters(int start, int end, int offset) {
        mSelectionStart = start;
        mSelectionEnd = end;
        mOffset = offset;
    }

    public void setForbidTouch(boolean forbidTouch) {
        this.forbidTouch = forbidTouch;
    }

    public void setIsRecording(boolean isRecording) {
        this.isRecording = isRecording;
        // Touch is forbidden exactly while recording. The current seekGain is saved when recording
        // begins.
        forbidTouch = isRecording;
        if (isRecording) {
            startSeekGain = seekGain;
        }
    }

    public int getStart() {
        return mSelectionStart;
    }

    public int getEnd() {
        return mSelectionEnd;
    }

    public int getOffset() {
        return mOffset;
    }

    public void setPlayback(int pos) {
        mPlaybackPos = pos;
    }

    public void setListener(WaveformListener listener) {
        mListener = listener;
    }

    public void setOnSizeChangedListener(
            OnSizeChangedListener onSizeChangedListener) {
        this.onSizeChangedListener = onSizeChangedListener;
    }

    public void reDraw() {
        long t = System.currentTimeMillis();
        long drawInterval = t - lastDrawtime;
        // Calls inside the interval are dropped, not deferred. lastDrawtime is stamped when the
        // draw thread runs, so the gap is measured from the start of the last draw.
        if (drawInterval >= FPS) {
            DrawThread drawThread = new DrawThread();
            drawThread.start();
        }
    }

    public void forceRedraw() {
        // Skips the throttle, but DrawThread still draws nothing in full-screen mode.
        new DrawThread().start();
    }

    public void forceRedrawDelay() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Draws after half a second directly on this thread, without the full-screen
                    // check that DrawThread makes. If interrupted, it draws at once.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                lastDrawtime = System.currentTimeMillis();
                draw();
            }
        }).start();
    }

    protected void drawWaveformLine(Canvas canvas, float startX, int startY,
            int stopY, Paint paint) {
        // Overridable hook that draws one bar as a vertical line at startX. Its thickness comes
        // from the paint stroke set in setShowTime.
        canvas.drawLine(startX, startY, startX, stopY, paint);
    }

    class DrawThread extends Thread {

        @Override
        public void run() {
            // In full screen the surface is left as drawEmpty cleared it.
            if (!isFullScreen) {
                lastDrawtime = System.currentTimeMillis();
                draw();
            }
        }
    }

    private void drawEmpty() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Canvas canvas = surfaceHolder.lockCanvas();
                // CLEAR mode wipes every pixel to transparent.
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }).start();
    }

    /**
     * Runs on worker threads. The canvas must be unlocked and posted on every path after a
     * successful lock; a null sound file posts the locked canvas unchanged and returns.
     */
    private void draw() {
        // draw also needs mRect from onSizeChanged. It uses mHeightsAtThisZoomLevel from
        // setShowTime, or builds one bar per frame if that array is missing.
        long onDrawStartTime = System.currentTimeMillis();
        Canvas canvas = surfaceHolder.lockCanvas();
        if (mSoundFile == null || canvas == null) {
            if (canvas != null) {
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
            return;
        }

        if (mHeightsAtThisZoomLevel == null)
            computeIntsForThisZoomLevel();

        int start = mOffset;
        int width = measuredWidth;
        int ctr = measuredHeight / 2;

        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.drawLine(0, mPaddingTop, measuredWidth,
                mPaddingTop, mGridPaint);
        canvas.drawLine(0, measuredHeight - mPaddingBottom,
                measuredWidth, measuredHeight - mPaddingBottom,
                mGridPaint);

        canvas.drawLine(0, ctr, measuredWidth, ctr,
                mUnselectedBkgndLinePaint);

        // Draw waveform
        int i = 0;
        float xx;
        // When scrolled, drawing starts at the first bar overlapping x 0. For start 25 and 10 px
        // bars, i is 2 and xx is -5, so that bar is partly off screen. For start 0 or less,
        // drawing begins at bar 0, shifted right by -start.
        if (start > 0) {
            i = (int) (start / perWaveformWidth);
            xx = (i * perWaveformWidth) - start;
        } else {
            xx = -start;
        }
        // Minimum half-height is 5% of the half draw area, so silent frames still show as a short
        // bar.
        final int minHeight = (int) (0.05f * drawAreaHeight / 2);
        Paint paint;
        if (perWaveformWidth > 0) {
            for (; xx < width; xx = xx + perWaveformWidth) {
                if (xx >= mSelectionStart && xx < mSelectionEnd) {
                    paint = mSelectedLinePaint;
                } else {
                    paint = mUnselectedLinePaint;
                }
                if (i < mHeightsAtThisZoomLevel.length) {
                    // The raise is written back into the array, so later draws see the raised
                    // value.
                    if (mHeightsAtThisZoomLevel[i] < minHeight) {
                        mHeightsAtThisZoomLevel[i] = minHeight;
                    }
                    // Each bar spans 1 px more than its half-height above and below the centre
                    // line, so a zero height is still about 2 px tall.
                    drawWaveformLine(canvas, xx,
                            ctr - 1 - mHeightsAtThisZoomLevel[i],
                            ctr + 1 + mHeightsAtThisZoomLevel[i], paint);
                }
                i++;
            }
        }

        // 移动幕布到当前时刻左侧
        mRect.left = 0;
        // The shade covers from the left edge to the selection start and from the selection end to
        // the right edge. It spans mRect's fixed vertical bounds, just inside the grid lines. The
        // indicator bitmaps that follow are centred on each bound.
        mRect.right = mSelectionStart;
        canvas.drawRect(mRect, mReviewShadowPaint);
        // 移动幕布到当前时刻右侧
        mRect.left = mSelectionEnd;
        mRect.right = measuredWidth;
        canvas.drawRect(mRect, mReviewShadowPaint);

        // Draw left handle
        canvas.drawBitmap(progressIndicator, mSelectionStart - thumbHalfWidth, 0, mGridPaint);
        // Draw right handle
        canvas.drawBitmap(progressIndicator, mSelectionEnd - thumbHalfWidth, 0, mGridPaint);

        surfaceHolder.unlockCanvasAndPost(canvas);

        // The listener hears about a finished draw only while touch is allowed, which includes any
        // time it is not recording.
        if (mListener != null && !forbidTouch) {
            mListener.waveformDraw();
        }

        long usedTime = System.currentTimeMillis() - onDrawStartTime;
        Log.d("mytest.ondraw", "Waveform ondraw used time=" + usedTime);
    }

    protected boolean isIndicatorReachMid() {
        return indicatorReachMid;
    }

    public int getEndPos(int i) {
        return maxPos() - i;
    }

    public int getSeekGain() {
        return seekGain;
    }

    public void setSeekGain(int seekGain) {
        this.seekGain = seekGain;
    }

    private int calIndicatorX(int offset) {
        int indicatorX;
        if (!indicatorReachMid) {
            // Before latching, the indicator tracks the content end. For mMaxPos 700, offset 200,
            // a 40 px bitmap and seekGain 0, x is 480. Once it goes beyond indicatorFinalPos, it
            // latches there until reset clears the flag.
            indicatorX = mMaxPos - offset
                    - progressIndicator.getWidth() / 2 + seekGain;
            if (indicatorX > indicatorFinalPos) {
                indicatorReachMid = true;
                indicatorX = indicatorFinalPos;
            }
        } else {
            indicatorX = indicatorFinalPos;
        }
        return indicatorX;
    }

    protected int getIndicatorCtr(int offset) {
        return calIndicatorX(offset) + progressIndicator.getWidth() / 2;
    }

    private float calCurTimeByIndicatorX(int indicatorX) {
        // Content pixel under the indicator's centre. It uses the mOffset field, not the offset
        // passed to calCurTime. For mOffset 200, indicatorX 480 and half width 20, this is 700 px,
        // about 18.3 s at 0.0261 s per pixel, clamped to [0, mDuration].
        int curX = (mOffset + indicatorX + progressIndicator.getWidth() / 2);
        float curTime = (float) (curX * pixelsToSeconds(1));
        if (curTime < 0) {
            curTime = 0;
        } else if (curTime > mDuration) {
            curTime = mDuration;
        }
        return curTime;
    }

    protected float calCurTime(int offset) {
        int indicatorX = calIndicatorX(offset);
        return calCurTimeByIndicatorX(indicatorX);
    }

    private String generateTime(long position) {
        // Milliseconds are rounded to whole seconds. For example, 3725400 ms gives 3725 s, shown
        // as 01:02:05, and 65500 ms gives 66 s, shown as 01:06.
        int totalSeconds = (int) ((position / 1000.0) + 0.5);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // Hours appear only when non-zero.
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes,
                    seconds).toString();
        } else {
            return String.format(Locale.US, "%02d:%02d", minutes, seconds)
                    .toString();
        }
    }

    private void computeDoublesForAllZoomLevels() {
        numFrames = mSoundFile.getNumFrames();
        int[] frameGains = mSoundFile.getFrameGains();
        double[] smoothedGains = new double[numFrames];
        // Three-point moving average, with two-point averages at both ends. With one or two
        // frames, the raw gains are used. With zero frames, every array stays empty.
        if (numFrames == 1) {
            smoothedGains[0] = frameGains[0];
        } else if (numFrames == 2) {
            smoothedGains[0] = frameGains[0];
            smoothedGains[1] = frameGains[1];
        } else if (numFrames > 2) {
            smoothedGains[0] = (double) (frameGains[0] / 2.0 + frameGains[1] / 2.0);
            for (int i = 1; i < numFrames - 1; i++) {
                smoothedGains[i] = (double) (frameGains[i - 1] / 3.0
                        + frameGains[i] / 3.0 + frameGains[i + 1] / 3.0);
            }
            smoothedGains[numFrames - 1] = (double) (frameGains[numFrames - 2] / 2.0 + frameGains[numFrames - 1] / 2.0);
        }

        // Compute the max
        double maxGain = 1.0;
        // maxGain starts at 1.0, so the scale below never divides by a value under 1.
        for (int i = 0; i < numFrames; i++) {
            if (smoothedGains[i] > maxGain) {
                maxGain = smoothedGains[i];
            }
        }

        // histogram all frames' heights
        double scaleFactor = 1.0;
        int histogramSize = 256;
        // Scales gains so the largest fits the 256-bin histogram. Gains at or below 255 are left
        // unscaled.
        if (maxGain > histogramSize - 1) {
            scaleFactor = (histogramSize - 1) / maxGain;
        }

        // Build histogram of 256 bins and figure out the new scaled max
        maxGain = 0;
        int gainHist[] = new int[histogramSize];
        for (int i = 0; i < numFrames; i++) {
            int smoothedGain = (int) (smoothedGains[i] * scaleFactor);
            if (smoothedGain < 0)
                smoothedGain = 0;
            if (smoothedGain > histogramSize - 1)
                smoothedGain = histogramSize - 1;

            if (smoothedGain > maxGain)
                maxGain = smoothedGain;

            gainHist[smoothedGain]++;
        }

        // Re-calibrate the min to be 5%
        double minGain = 0;
        int sum = 0;
        // Walks up from bin 0 until at least numFrames / 20 (5%) of frames are counted. minGain
        // ends one past the last bin counted. With 1000 frames, bin 0 holding 30 and bin 1 holding
        // 25, minGain becomes 2.
        while (minGain < histogramSize - 1 && sum < numFrames / 20) {
            sum += gainHist[(int) minGain];
            minGain++;
        }

        // Re-calibrate the max to be 99%
        sum = 0;
        final int voicingFactor = 100;
        // Walks down from the highest bin until numFrames / 100 (1%) of frames are counted,
        // stopping at 2. With 1000 frames, 4 in bin 200 and 8 in bin 199, maxGain ends at 198.
        while (maxGain > 2 && sum < numFrames / voicingFactor) {
            sum += gainHist[(int) maxGain];
            maxGain--;
        }

        // Compute the heights
        heights = new double[numFrames];
        double range = maxGain - minGain;
        double value;
        for (int i = 0; i < numFrames; i++) {
            value = (smoothedGains[i] * scaleFactor - minGain) / range;
            if (value < 0.0)
                value = 0.0;
            if (value > 1.0)
                value = 1.0;
            // Values are clamped to [0, 1] against the 5% and 99% bounds, then squared, which
            // lowers quiet frames more than loud ones: 0.5 becomes 0.25.
            heights[i] = value * value;
        }

        mInitialized = true;
    }

    protected void redirection() {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one. After 100 ms it reports a fling with velocity 1.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mListener.waveformFling(1);
            }
        }, 100);
    }

    public void setIsFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
        if (isFullScreen) {
            // Entering full screen clears the surface. Leaving it does not redraw, so the caller
            // must request a draw.
            drawEmpty();
        }
    }

    public float getCurTime() {
        return mCurTime;
    }

    protected void reset() {
        // Zeroes the bars in place, keeping the array and its length. mOffset and the selection
        // bounds' source values are left unchanged apart from those listed.
        for (int i = 0; i < mHeightsAtThisZoomLevel.length; i++) {
            mHeightsAtThisZoomLevel[i] = 0;
        }
        mMaxPos = 0;
        seekGain = 0;
        startSeekGain = 0;
        mCurTime = 0;
        mSelectionStart = 0;
        mSelectionEnd = 0;
        forbidTouch = true;
        indicatorReachMid = false;
        isSeeked = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first size change with a positive width is recorded. Later resizes are ignored.
        if (measuredWidth <= 0) {
            Log.d("mytest", "onSizeChanged......measuredWidth");
            measuredWidth = getMeasuredWidth();
            measuredHeight = getMeasuredHeight();
            drawAreaHeight = measuredHeight - DimenUtil.dip2px(getContext(), 8);
            // indicatorFinalPos图片移动到中间位置
            indicatorFinalPos = (measuredWidth - progressIndicator.getWidth()) / 2;
            // Shade rectangle's top and bottom sit one pixel inside the top and bottom grid lines
            // drawn by draw. Its left and right are set on each draw.
            mRect = new Rect(0, mPaddingTop + 1, 0, measuredHeight - mPaddingBottom - 1);
            isMeasured = true;
            if (onSizeChangedListener != null) {
                // The listener is notified once the sizes are known, so callers can wait for it
                // before calling setShowTime.
                onSizeChangedListener.onSizeChanged();
            }
        }
    }

    private void computeIntsForThisZoomLevel() {
        int halfHeight = drawAreaHeight / 2 - 1;
        // Runs only when heights exist and setShowTime has not already built the bars.
        if (heights == null || mHeightsAtThisZoomLevel != null) {
            return;
        }
        mHeightsAtThisZoomLevel = new int[numFrames];
        for (int i = 0; i < heights.length; i++) {
            // One bar per frame, scaled to the half draw area less one pixel.
            mHeightsAtThisZoomLevel[i] = (int) (heights[i] * halfHeight);
        }
    }
}
