/*
 * A dialog offering two actions plus dismissal, drawn over the screen with a translucent,
 * title-less style. onCreate inflates the layout, has ButterKnife fill the view fields through the
 * generated binder, then wires the clicks. The views therefore exist only after onCreate has run.
 * Taps on the two action texts go to the host through HomeMoreViewListener. Taps on the cancel
 * icon or the surrounding area close the dialog.
 */
package com.ralrazo.yyshow.ui.home.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralrazo.yyshow.R;

public class HomeMoreView extends Dialog {

    @Bind(R.id.source)
    TextView source;
    @Bind(R.id.upload)
    TextView upload;
    @Bind(R.id.cancel)
    ImageView cancel;
    @Bind(R.id.linear)
    LinearLayout linear;
    @Bind(R.id.all)
    RelativeLayout all;

    /**
     * Callback supplied by the host; the dialog itself neither navigates nor dismisses when either
     * action fires.
     */
    public interface HomeMoreViewListener {
        public void toSource();

        public void toUpload();
    }

    private HomeMoreViewListener listener;

    /**
     * The field is read at click time, so the listener may be set before or after the dialog is
     * shown.
     */
    public void setMoreViewListener(HomeMoreViewListener moreViewListener) {
        this.listener = moreViewListener;
    }

    public HomeMoreView(Context context) {
        super(context, R.style.Dialog_Translucent_NoTitle);

    }

    private void setListener() {
        // A null listener still marks the inner panel clickable, so taps on it are consumed and do
        // not reach the dismissing outer layout.
        linear.setOnClickListener(null);
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        source.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener set, the tap is ignored and the dialog stays open.
                if (listener != null) {
                    listener.toSource();
                }
            }
        });
        upload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.toUpload();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_home_more);
        // Must follow setContentView, because binding looks the views up in the layout just set.
        ButterKnife.bind(this);
        setListener();
    }

}
