/*
 * Shared setup for the home tests: it resets the static Param flags, which outlive each test in
 * the shared process, and drains queued main-looper work after every test. It also offers helpers
 * for scrolling a list to its end and for reading which screen was started.
 */
package com.ralrazo.yyshow.home;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.ralrazo.yyshow.AppTestBase;
import com.ralrazo.yyshow.config.Param;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

abstract class HomeTestBase extends AppTestBase {

    /** Param lives as long as the process; the version check runs where a test asks for it. */
    @Before
    public void freshProcessState() {
        Param.isCheckedNewVersion = true;
        Param.hasNewVersion = Param.needFansPoint = Param.needAllPoint = false;
        Param.systemMsgCount = Param.attentionPointMsgCount = 0;
    }

    /** Runs what the last clicks left queued (ButterKnife's click debounce re-enables itself there). */
    @After
    public void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Scrolls the list to its last row and lets the scrolling settle there, as a fling does. */
    static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // smoothScrollBy puts the list into the settling state and stopScroll returns it to idle,
        // the same change a scroll listener sees when a fling ends.
        list.smoothScrollBy(0, 1);
        list.stopScroll();
    }

    static String started(Activity a) {
        // Takes the next started intent off the shadow's queue, so a later call sees the one after
        // it; with none started this throws.
        return Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }
}
