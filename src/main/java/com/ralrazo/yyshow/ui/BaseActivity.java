package com.ralrazo.yyshow.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

import com.ralrazo.yyshow.DialectShowApplication;

/** Base of the app's screens: the application and the screen size in px. */
public class BaseActivity extends AppCompatActivity {
    protected DialectShowApplication mDialectShowApplication;
    protected int mScreenWidth;
    protected int mScreenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDialectShowApplication = (DialectShowApplication) getApplication();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
    }
}
