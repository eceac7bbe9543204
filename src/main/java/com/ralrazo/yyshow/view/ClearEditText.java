/*
 * Shows a clear icon in the right compound drawable whenever the text is non-empty, driven by a
 * TextWatcher. A touch released over that area counts as a tap on the icon: the text is emptied,
 * which hides the icon again through the watcher, and the listener is told.
 */
package com.ralrazo.yyshow.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/** 有内容时右侧显示清除按钮的输入框；点它清空内容并通知 OnClearListener */
public class ClearEditText extends EditText {

    public interface OnClearListener {
        void onClear();
    }

    private Drawable clearDrawable;
    private OnClearListener onClearListener;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
        init();
    }

    private void init() {
        clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // The icon size follows the text: 1.2 × the text size, so 40 px text gives a 48 px icon.
        int size = (int) (getTextSize() * 1.2f);
        clearDrawable.setBounds(0, 0, size, size);
        showClear(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showClear(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void showClear(boolean show) {
        Drawable[] d = getCompoundDrawables();
        // Keeps the other three compound drawables; only the right slot changes.
        setCompoundDrawables(d[0], d[1], show ? clearDrawable : null, d[3]);
    }

    public void setOnClearListener(OnClearListener onClearListener) {
        this.onClearListener = onClearListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A non-null right drawable means the icon is shown, and an x past the width minus the
        // total right padding means the touch ended over the icon column.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            setText("");
            if (onClearListener != null) {
                onClearListener.onClear();
            }
            // The event is consumed, so the EditText does not also handle this release itself.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
