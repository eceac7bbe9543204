/*
 * Touch handling for TextViews that maps a tap to the image span under it and passes everything
 * else on to link handling.
 */
package com.ralrazo.yyshow.span;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ralrazo.yyshow.config.Param;

/** 把对 ClickableImageSpan 的轻点(没有拖动，见 Param.moveCount)交给它的 onClick */
public class ClickableMovementMethod extends LinkMovementMethod {
    /**
     * One lazily created instance is shared by every TextView that uses it.
     */
    private static ClickableMovementMethod instance;

    public static ClickableMovementMethod getInstance() {
        if (instance == null) {
            instance = new ClickableMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The shared counter restarts on each press; at ACTION_UP fewer than 3 counts as a
            // tap.
            Param.moveCount = 0;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && Param.moveCount < 3 && widget.getLayout() != null) {
            Layout layout = widget.getLayout();
            // Touch coordinates become layout coordinates: padding taken off, scroll added.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            ClickableImageSpan[] spans = buffer.getSpans(off, off, ClickableImageSpan.class);
            if (spans.length > 0) {
                ClickableImageSpan span = spans[0];
                // Only the first span at the offset gets the click and true consumes the event;
                // with no span the event falls through to LinkMovementMethod.
                span.onClick(span, buffer.subSequence(buffer.getSpanStart(span), buffer.getSpanEnd(span)).toString());
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
