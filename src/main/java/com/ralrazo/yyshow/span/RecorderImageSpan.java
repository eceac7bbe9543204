/*
 * Renders a voice-recording label as an image span by inflating a layout with an icon and text,
 * laying it out at Param.editMaxWidth and turning it into a bitmap drawable. While playing, each
 * rebuild moves the icon to the next of three frames, so repeated redraws animate it. draw keeps
 * the last built drawable in cache and places it at the line bottom or baseline. Subclasses supply
 * the click handling.
 */
package com.ralrazo.yyshow.span;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.config.Param;

public abstract class RecorderImageSpan extends ClickableImageSpan {
    private String content;
    private Context mContext;
    private boolean isPlaying;
    private View view;
    private Drawable[] drawables;
    /**
     * Last drawable built by getDrawable; draw paints this one.
     */
    private Drawable cache;
    private int playDrawableIndex;
    private long lastDrawTime;

    public RecorderImageSpan(Context context, String content) {
        // The third frame is the idle icon, so it is also the span's initial drawable.
        super(context.getResources().getDrawable(R.drawable.post_voice_three));
        this.mContext = context;
        this.content = content;
        this.isPlaying = false;
        this.playDrawableIndex = 0;
        Resources r = mContext.getResources();
        // Frames in animation order; index 2 is also the frame shown when not playing.
        this.drawables = new Drawable[]{r.getDrawable(R.drawable.post_voice_one),
                r.getDrawable(R.drawable.post_voice_tow), r.getDrawable(R.drawable.post_voice_three)};
    }

    @Override
    public Drawable getDrawable() {
        // A new bitmap is built on every call; bounds use its intrinsic size so draw can read
        // getBounds().bottom.
        Drawable drawble = createRecorderDrawble();
        drawble.setBounds(0, 0, drawble.getIntrinsicWidth(), drawble.getIntrinsicHeight());
        return drawble;
    }

    public void setIsPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
        // Setting 2 makes the next build step to (2 + 1) % 3 = 0, so playback starts on the first
        // frame.
        if (isPlaying) {
            playDrawableIndex = 2;
        } else {
            playDrawableIndex = 0;
        }
    }

    private BitmapDrawable createRecorderDrawble() {
        if (view == null) {
            view = LayoutInflater.from(mContext)
                    .inflate(R.layout.recorder_view, null);
        }
        // The index advances on every build, even when idle, cycling 0, 1, 2, 0.
        playDrawableIndex = (playDrawableIndex + 1) % 3;
        ((ImageView) view.findViewById(R.id.img))
                .setImageDrawable(isPlaying ? drawables[playDrawableIndex] : drawables[2]);
        ((TextView) view.findViewById(R.id.content)).setText(content);

        // An UNSPECIFIED spec lets the layout choose its natural height; the width is then forced
        // to Param.editMaxWidth.
        int specMode = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(specMode, specMode);
        view.layout(0, 0, Param.editMaxWidth, view.getMeasuredHeight());

        Bitmap b = Bitmap.createBitmap(Param.editMaxWidth, view.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(c);
        view.setDrawingCacheEnabled(true);
        Bitmap cacheBmp = view.getDrawingCache();
        // The cache bitmap is copied before destroyDrawingCache releases it, so the returned
        // drawable owns its pixels.
        Bitmap viewBmp = cacheBmp.copy(Bitmap.Config.ARGB_8888, true);
        view.destroyDrawingCache();
        return new BitmapDrawable(mContext.getResources(), viewBmp);
    }

    @Override
    public synchronized void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        if (!isPlaying || lastDrawTime - System.currentTimeMillis() < 150) {
            cache = getDrawable();
        }
        lastDrawTime = System.currentTimeMillis();
        canvas.save();
        // Bottom alignment: with bottom 100 and a 40 px tall drawable, transY is 60; baseline
        // alignment lifts it further by the font descent.
        int transY = bottom - cache.getBounds().bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= paint.getFontMetricsInt().descent;
        }
        // save and restore keep this translation from leaking into later drawing on the shared
        // canvas.
        canvas.translate(x, transY);
        cache.draw(canvas);
        canvas.restore();
    }

    @Override
    public abstract void onClick(ImageSpan imageSpan, String content);

}
