/*
 * Helpers that open the material library from the home screen, on a 1080 by 1920 dp screen so its
 * lists lay out many rows.
 */
package com.ralrazo.yyshow.library;

import com.ralrazo.yyshow.AppTestBase;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.ui.SourceListActivity;
import com.ralrazo.yyshow.ui.home.HomeActivity;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Helpers of the material library tests: home → more → library. */
@Config(qualifiers = "w1080dp-h1920dp")
abstract class LibraryTestBase extends AppTestBase {

    /** Home "more" dialog, then one of its items (R.id.source or R.id.upload). */
    static void more(HomeActivity home, int item) {
        home.findViewById(R.id.btn_more).performClick();
        // The latest dialog is the one the more button just opened.
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
    }

    /** Home → more → material library, after its delayed first tab click. */
    static SourceListActivity library(HomeActivity home) {
        more(home, R.id.source);
        SourceListActivity library = startNext(home, SourceListActivity.class);
        // One second covers the library's delayed first tab click.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return library;
    }
}
