/*
 * Draws a dial: a ring with a marker dot, 49 tick marks over a 240-degree arc lit up to the
 * current angle, MIN and MAX labels, the progress number in the centre and a title below it.
 * Dragging around the centre turns the dial. The turn between the press point and the current
 * point is added to the angle held at the press, clamped to 0..240, turned into a 0..200 progress
 * value and passed to the listener. onLayout must run before touches, because it sets the centre
 * and dead-zone radius they use. setDisable dims every paint and stops touch handling.
 */
package com.ralrazo.yyshow.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.util.DimenUtil;

public class CircleVolumeButton extends View {

    private int MAX_MIN_LABEL_TEXTSIZE = 10;
    private int PROGRESS_LABEL_TEXTSIZE = 42;
    /**
     * Field initializers run after super(), so getContext() is already valid here. This value and
     * TITLE_PADDINGBOTTOM hold pixels, while the radius, line and margin values are dp and are
     * converted when drawn.
     */
    private int PROGRESS_LABEL_TEXT_PADDINGTOP = DimenUtil.dip2px(getContext(), 8);
    private float LABEL_CENTER_VERTICAL_MARGIN = 60;
    private float TITLE_PADDINGBOTTOM = DimenUtil.dip2px(getContext(), 8);
    private float BIG_CIRCLE_RADIUS = 55;
    private float LITTLE_CIRCLE_RADIUS = 6;
    private float LINE_START = 5;
    private float LINE_END = 10;

    private Paint mCirclePaint;//大圆圈
    private Paint mCirclePointPaint;//小圆点圈
    private Paint mLittleLinePaint;//小线条
    private Paint mLittleCheckedLinePaint;
    private Paint mMaxMinLabelPaint;//最大最小值文字
    private Paint mProgressLabelPaint;//进度值
    private int width;
    private int height;

    private String title = "";

    private int valueMarginBottom; // 圆圈中央的值距离底部的距离

    /**
     * Position along the arc in degrees, from 0 to 240; the start value 120 gives getProgress() =
     * 120 * 200 / 240 = 100, which matches progress.
     */
    private double angle = 120;
    private int progress = 100;
    /**
     * Set in onLayout: the dead-zone radius around the centre where moves are ignored, and the
     * view centre in global coordinates.
     */
    private int radius;
    private int centerX;
    private int centerY;
    private OnProgressChangedListener onProgressChangedListener;
    private boolean disable;
    private GestureDetector gestureDetector;
    private Context mContext;

    public CircleVolumeButton(Context context) {
        // This constructor delegates so that the Paints and mContext are set up as well.
        this(context, null);
    }

    public CircleVolumeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.CircleVolumeButton);
        // getString returns null when the attribute is missing; title is later measured and drawn,
        // so an empty one stands in.
        if (typedArray != null) {
            title = typedArray.getString(0);
            if (title == null) title = "";
        }
        // Set before changesize() so that it gets scaled as well. changesize() must also run
        // before the paints below, which read the text sizes.
        valueMarginBottom = 20;
        if (getResources().getBoolean(R.bool.ischanggesize))
            changesize();

        Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), "newFont-Regular.ttf");
        //大圆的画笔
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setColor(Color.parseColor("#ffffffff"));
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(3);
        mCirclePaint.setDither(true);

        //小圆点的画笔
        mCirclePointPaint = new Paint();
        mCirclePointPaint.setAntiAlias(true);
        mCirclePointPaint.setColor(Color.parseColor("#fffdbd39"));
        mCirclePointPaint.setStyle(Paint.Style.STROKE);
        mCirclePointPaint.setStrokeWidth(3);
        mCirclePointPaint.setDither(true);

        //圆圈旁的max画笔
        mMaxMinLabelPaint = new Paint();
        mMaxMinLabelPaint.setAntiAlias(true);
        mMaxMinLabelPaint.setColor(Color.parseColor("#ff6d7784"));
        mMaxMinLabelPaint.setTextSize(DimenUtil.sp2px(context, MAX_MIN_LABEL_TEXTSIZE));

        //中间的进度值
        mProgressLabelPaint = new Paint();
        mProgressLabelPaint.setAntiAlias(true);
        mProgressLabelPaint.setColor(Color.parseColor("#ffffffff"));
        mProgressLabelPaint.setTextSize(DimenUtil.sp2px(context, PROGRESS_LABEL_TEXTSIZE));
        mProgressLabelPaint.setTextAlign(Paint.Align.CENTER);
        mProgressLabelPaint.setTypeface(typeFace);

        //小刻度线条的画笔
        mLittleLinePaint = new Paint();
        mLittleLinePaint.setAntiAlias(true);
        mLittleLinePaint.setColor(Color.parseColor("#ff3f475b"));
        mLittleLinePaint.setDither(true);

        //亮部分的画笔
        mLittleCheckedLinePaint = new Paint();
        mLittleCheckedLinePaint.setAntiAlias(true);
        mLittleCheckedLinePaint.setColor(Color.parseColor("#ffFDBD39"));
        mLittleCheckedLinePaint.setDither(true);
    }

    public OnProgressChangedListener getOnProgressChangedListener() {
        return onProgressChangedListener;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener onProgressChangedListener) {
        this.onProgressChangedListener = onProgressChangedListener;
    }

    public boolean isDisable() {
        return disable;
    }

    /**
     * Disabled uses 0x66 alpha copies of the normal colours, and enabled restores the opaque
     * colours from the constructor. dispatchTouchEvent also checks this flag and ignores touches
     * while it is set.
     */
    public void setDisable(boolean disable) {
        this.disable = disable;
        if (disable) {
            mCirclePointPaint.setColor(Color.parseColor("#66fdbd39"));
            mMaxMinLabelPaint.setColor(Color.parseColor("#666d7784"));
            mLittleLinePaint.setColor(Color.parseColor("#663f475b"));
            mLittleCheckedLinePaint.setColor(Color.parseColor("#66FDBD39"));
            mCirclePaint.setColor(Color.parseColor("#66ffffff"));
            mProgressLabelPaint.setColor(Color.parseColor("#66ffffff"));
        } else {
            mCirclePointPaint.setColor(Color.parseColor("#fffdbd39"));
            mMaxMinLabelPaint.setColor(Color.parseColor("#ff6d7784"));
            mLittleLinePaint.setColor(Color.parseColor("#ff3f475b"));
            mLittleCheckedLinePaint.setColor(Color.parseColor("#ffFDBD39"));
            mCirclePaint.setColor(Color.parseColor("#ffffffff"));
            mProgressLabelPaint.setColor(Color.parseColor("#ffffffff"));

        }
        invalidate();
    }

    /**
     * 按比例缩小各尺寸
     */
    private void changesize() {
        // Scales in place, so it must run only once per instance; for example 55 dp becomes 38.5,
        // 60 becomes 36, text size 10 becomes 8 and 42 becomes 29 after the int cast.
        BIG_CIRCLE_RADIUS = BIG_CIRCLE_RADIUS * 0.7f;
        LITTLE_CIRCLE_RADIUS = LITTLE_CIRCLE_RADIUS * 0.7f;
        LINE_START = LINE_START * 0.7f;
        LINE_END = LINE_END * 0.7f;
        valueMarginBottom = (int) (valueMarginBottom * 0.7);
        LABEL_CENTER_VERTICAL_MARGIN = (int) (LABEL_CENTER_VERTICAL_MARGIN * 0.6);
        MAX_MIN_LABEL_TEXTSIZE = (int) (MAX_MIN_LABEL_TEXTSIZE * 0.8);
        PROGRESS_LABEL_TEXTSIZE = (int) (PROGRESS_LABEL_TEXTSIZE * 0.7);
        PROGRESS_LABEL_TEXT_PADDINGTOP = (int) (PROGRESS_LABEL_TEXT_PADDINGTOP * 0.8);
        TITLE_PADDINGBOTTOM = TITLE_PADDINGBOTTOM * 0.4f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        height = getHeight();
        width = getWidth();

        canvas.save();
        // Moves the origin to the view centre so all later drawing uses centre-relative
        // coordinates.
        canvas.translate(getWidth() / 2, getHeight() / 2);

        float measureText = mMaxMinLabelPaint.measureText("MAX");
        // Labels are drawn before the rotation so they stay upright. MAX ends at the right edge
        // and MIN starts at the left edge. The title paint is left-aligned, so half its width is
        // subtracted to centre it, while the progress paint is centre-aligned and uses x = 0. The
        // progress baseline uses the raw sp number as pixels; for example 42 / 2 + padding - 20.
        float mesureTitle = mMaxMinLabelPaint.measureText(title);
        //右边max
        canvas.drawText("MAX", getWidth() / 2 - measureText, DimenUtil.dip2px(mContext, LABEL_CENTER_VERTICAL_MARGIN), mMaxMinLabelPaint);
        //左边min
        canvas.drawText("MIN", -getWidth() / 2, DimenUtil.dip2px(mContext, LABEL_CENTER_VERTICAL_MARGIN), mMaxMinLabelPaint);
        //中间进度
        canvas.drawText(String.valueOf(progress), 0, (PROGRESS_LABEL_TEXTSIZE / 2 + 0
                + PROGRESS_LABEL_TEXT_PADDINGTOP - valueMarginBottom), mProgressLabelPaint);
        //底部文案
        canvas.drawText(title, -mesureTitle / 2, PROGRESS_LABEL_TEXTSIZE * 3 / 2 + 0
                + TITLE_PADDINGBOTTOM, mMaxMinLabelPaint);


        // Positions below are measured clockwise from straight up, using (sin, -cos). Turning 240
        // degrees first puts arc angle 0 at the lower left and 240 at the lower right, under MIN
        // and MAX.
        canvas.rotate(240);
        canvas.drawCircle(0, 0, DimenUtil.dip2px(mContext, BIG_CIRCLE_RADIUS), mCirclePaint);
        // The dot sits inside the big circle, (5 + dot radius) dp in from its edge, at the current
        // angle.
        canvas.drawCircle(
                (float) (DimenUtil.dip2px(mContext, BIG_CIRCLE_RADIUS - 5 - LITTLE_CIRCLE_RADIUS) * Math.sin(angle * Math.PI / 180)),
                -(float) (DimenUtil.dip2px(mContext, BIG_CIRCLE_RADIUS - 5 - LITTLE_CIRCLE_RADIUS) * Math.cos(angle * Math.PI / 180)),
                DimenUtil.dip2px(getContext(), LITTLE_CIRCLE_RADIUS),
                mCirclePointPaint);
        Paint paint;
        // i runs 0, 5, ..., 240, which is 49 ticks. Each tick at or below the current angle uses
        // the highlighted paint; with angle 120 that is 25 ticks.
        for (int i = 0; i <= 240; i = i + 5) {
            if (i <= angle) {
                paint = mLittleCheckedLinePaint;
            } else {
                paint = mLittleLinePaint;
            }
            canvas.drawLine(
                    (float) (DimenUtil.dip2px(mContext, BIG_CIRCLE_RADIUS + LINE_START) * Math.sin(i * Math.PI / 180)),
                    -(float) (DimenUtil.dip2px(mContext, BIG_CIRCLE_RADIUS + LINE_START) * Math.cos(i * Math.PI / 180)),
                    (float) (DimenUtil.dip2px(mContext, BIG_CIRCLE_RADIUS + LINE_END) * Math.sin(i * Math.PI / 180)),
                    -(float) (DimenUtil.dip2px(mContext, BIG_CIRCLE_RADIUS + LINE_END) * Math.cos(i * Math.PI / 180)),
                    paint);
        }

    }

    /**
     * Drag state, reset on each press: the raw press point, the angle at the press, the chosen
     * direction, the count of wrap crossings, and the previous pointer angle used by getAngle3.
     */
    float downX;
    float downY;
    double downAnglle;
    private boolean isAdding;
    private int cycleCount;
    double preAngle2;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!disable) {
            // Returning true on the press is what keeps later events of the same gesture coming to
            // this view.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = event.getRawX();
                downY = event.getRawY();
                downAnglle = angle;
                cycleCount = 0;
                preAngle2 = 0;
                return true;
            } else {
                // Every non-press action (move, up, cancel) is handled here. Points within radius
                // of the centre return false and leave the angle unchanged.
                if (checkPosition(downX, downY, event.getRawX(), event.getRawY())) {
                    // The direction is chosen only while no wrap crossing is counted. getAngle3
                    // flips its count and its sign together, so the correction it applies is the
                    // same for either direction.
                    if (cycleCount == 0) {
                        isAdding = angle > downAnglle;
                    }
                    double moveangle = getAngle3(downX, downY, event.getRawX(), event.getRawY());
                    // The turn is added to the angle saved at the press rather than to the current
                    // angle, so turns do not build up across move events.
                    moveangle = downAnglle + moveangle;
                    if (moveangle < 0) {
                        moveangle = 0;
                    } else if (moveangle > 240) {
                        moveangle = 240;
                    }
                    // The redraw and listener call happen only when the clamped angle changes, so
                    // dragging past either end does not repeat notifications.
                    if (angle != moveangle) {
                        angle = moveangle;
                        postInvalidate();
                        progress = getProgress();
                        if (onProgressChangedListener != null)
                            onProgressChangedListener.onProgressChanged(progress);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Angle of the vector from the first point to the second in degrees, from -180 to 180: acos
     * gives 0..180, and the result is negated when y < 0. When both points are equal the
     * hypotenuse is 0 and the result is NaN.
     */
    private double getAngle(float px1, float py1, float px2, float py2) {
        double tempangle;
        float x = px2 - px1;
        float y = py2 - py1;
        double hypotenuse = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
        double cos = x / hypotenuse;
        double radian = Math.acos(cos);
        tempangle = 180 / (Math.PI / radian);
        if (y < 0) {
            tempangle = -tempangle;
        } else if ((y == 0) && (x < 0)) {
            tempangle = 180;
        }
        return tempangle;
    }

    /**
     * Rounded asin of y over distance in degrees, so the result lies in -90..90 and does not tell
     * left from right.
     */
    private int getAngle2(float px1, float py1, float px2, float py2) {
        float y = py2 - py1;
        float x = px2 - px1;
        double z = Math.sqrt(x * x + y * y);
        int jiaodu = Math.round((float) (Math.asin(y / z) / Math.PI * 180));
        System.out.println(angle + ";");
        return jiaodu;
    }

    /**
     * 判断移动点是否在内圈之外
     *
     * @param px1 按下点的x轴
     * @param py1 按下点的y轴
     * @param px2 移动点在的x轴
     * @param py2 移动点在的y轴
     */
    private boolean checkPosition(float px1, float py1, float px2, float py2) {
        // Only the moving point is tested: true when its distance from the centre exceeds radius,
        // a quarter of the view width.
        double distance = Math.sqrt(Math.pow(Math.abs(px2 - centerX), 2) + Math.pow(Math.abs(py2 - centerY), 2));
        return distance > radius;
    }

    /**
     * 获取从按下点到移动点转过的角度
     */
    private double getAngle3(float px1, float py1, float px2, float py2) {
        // The y values are flipped so that angles grow counter-clockwise. Clockwise drags then
        // make angle1 - angle2 positive, which raises the dial.
        double angle1 = getRealAngle(px1 - centerX, centerY - py1);
        double angle2 = getRealAngle(px2 - centerX, centerY - py2);
        double v = angle1 - angle2;
        // preAngle2 is reset to 0 on each press, so the first move seeds it with the press angle.
        if (preAngle2 == 0) {
            preAngle2 = angle1;
        }
        // getRealAngle jumps by 360 where the pointer crosses straight down below the centre (270
        // to -90), so a change of more than 300 between calls is treated as a crossing.
        if (angle2 - preAngle2 < -300) {// 从360度附近跨到0度附近
            if (isAdding)
                cycleCount--;
            else
                cycleCount++;
        } else if (angle2 - preAngle2 > 300) {// 从0度附近跨到360度附近
            if (isAdding)
                cycleCount++;
            else
                cycleCount--;
        }
        // Each 270-to-(-90) crossing subtracts 360 and the reverse adds 360 back. Example: angle1
        // = 0, previous angle2 = 265, new angle2 = -85. The raw v goes from -265 to 85, and after
        // the correction it is -275, a change of 10 degrees.
        v = v + ((isAdding ? 360 : -360) * cycleCount);
        System.out.println("angle1:" + angle1 + ",angle2:" + angle2 + ",v:" + v + ",isAdding=" + isAdding + ",cycleCount=" + cycleCount);
        preAngle2 = angle2;
        return v;
    }

    /**
     * Returns degrees counter-clockwise from the positive x axis, in the range (-90, 270]. The
     * right half comes straight from atan, and the left half adds 180.
     */
    private double getRealAngle(float x, float y) {
        int type = 0;
        if (x > 0) {
            if (y > 0)
                type = 1;// 右上角
            else
                type = 4;// 右下角
        } else {
            if (y > 0)
                type = 2;// 左上角
            else
                type = 3;// 左下角
        }
        double angle;
        // This avoids dividing by zero in atan(y / x). Straight up is 90, straight down and (0,0) 270,
        // with no quadrant shift.
        if (x == 0) {
            if (y > 0)
                angle = 90;
            else
                angle = 270;
        } else {
            double atan = Math.atan(y / x);
            double v = atan / Math.PI * 180;
            angle = v;
        }
        // The 180 shift applies to the left quadrants only, and never to points on the vertical
        // axis, which are already set above.
        if (x != 0 && type > 1 && type < 4) {
            angle += 180;
        }
        return angle;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The centre comes from the global visible rect, so it can be compared with the raw screen
        // coordinates of touch events.
        radius = (right - left) / 4;
        Rect r = new Rect();
        getGlobalVisibleRect(r);
        centerX = r.centerX();
        centerY = r.centerY();
        super.onLayout(changed, left, top, right, bottom);
    }

    public int getProgress() {
        // Maps 0..240 degrees onto 0..200, truncating; for example 60 degrees gives 50 and 239
        // degrees gives 199.
        return (int) (angle * 200 / 240);
    }

    /**
     * Called during a drag only when the clamped angle changes. It is called from the touch
     * handler, after the redraw has been queued.
     */
    public interface OnProgressChangedListener {
        void onProgressChanged(int progress);
    }
}
