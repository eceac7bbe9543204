/*
 * Base activity that on creation keeps the application object and the display size in pixels for
 * subclasses, and sets up a toolbar whose back arrow finishes the screen.
 */
package com.ralrazo.yyshow.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;

import com.ralrazo.yyshow.DialectShowApplication;
import com.ralrazo.yyshow.R;

/** Base of the app's screens: the application and the screen size in px. */
public class BaseActivity extends AppCompatActivity {
    protected DialectShowApplication mDialectShowApplication;
    protected int mScreenWidth;
    protected int mScreenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDialectShowApplication = (DialectShowApplication) getApplication();
        // Read once here, in pixels, from the display as it is when the activity is created.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
    }

    /** The layout's toolbar as the action bar: this title and a back arrow that closes the screen. */
    protected void initToolbar(CharSequence title) {
        // Needs a view with id toolbar in the content view, so call after setContentView;
        // otherwise findViewById gives null and setTitle throws.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.all_arrow_left_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
