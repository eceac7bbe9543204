/*
 * Draws a full ring with an arc over it, based on a progress fraction stored by setProgress. Each
 * setter invalidates the view, so the next onDraw uses the new value.
 */
package com.ralrazo.yyshow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ralrazo.yyshow.util.DimenUtil;

/** 圆环进度(0..1)：底环与进度弧 */
public class HoloCircularProgressBar extends View {
    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;

    public HoloCircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both paints get a 3 dp stroke, converted to px once at construction.
        float stroke = DimenUtil.dip2px(context, 3);
        for (Paint p : new Paint[]{background, progressPaint}) {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(stroke);
        }
        background.setColor(0xff555555);
        progressPaint.setColor(0xfff5b800);
    }

    public void setProgressBackgroundColor(int color) {
        background.setColor(color);
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setProgress(float progress) {
        // Clamped to 0..1, so 1.5 becomes 1 and −0.2 becomes 0.
        this.progress = Math.max(0, Math.min(1, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by half the stroke so the stroke, which is centered on the oval, is not clipped at
        // the view's edge.
        float inset = background.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, background);
        // Starts at −90°, the top, and sweeps clockwise by 360 × progress: 0.25 gives 90°, a
        // quarter of the ring to the right.
        canvas.drawArc(bounds, -90, 360 * progress, false, progressPaint);
    }
}
