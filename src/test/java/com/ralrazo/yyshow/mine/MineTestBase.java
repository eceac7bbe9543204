/*
 * Shared helpers for the mine-tab tests. They show the home screen on the mine tab, tap a view and
 * build the activity it starts, and read the item views a list's adapter produces, flattening the
 * cells of a StaggeredGridView. After each start the main looper runs for one second, so work the
 * new screen posts with a delay is done before assertions.
 */
package com.ralrazo.yyshow.mine;

import android.app.Activity;
import android.view.*;
import android.widget.*;

import com.ralrazo.yyshow.*;
import com.ralrazo.yyshow.ui.home.HomeActivity;

import org.robolectric.shadows.ShadowLooper;

import java.util.*;
import java.util.concurrent.TimeUnit;

import grid.StaggeredGridView;

/** The mine tab and the rows a list shows. */
abstract class MineTestBase extends AppTestBase {

    /** The home screen with the mine tab shown. */
    static HomeActivity mineTab() {
        HomeActivity home = startApp(HomeActivity.class);
        home.findViewById(R.id.mineTab).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return home;
    }

    /** Taps view in from and builds the screen of type it starts; lets its delayed loads run. */
    static <T extends Activity> T open(Activity from, View view, Class<T> type) {
        view.performClick();
        // startNext builds the started screen; the looper then runs so that screen's delayed loads
        // finish before it is returned.
        T next = startNext(from, type);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return next;
    }

    /** The item views the list's adapter makes (cells of a grid row), headers and footers left out. */
    static List<View> rows(ListView list) {
        List<View> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        // Positions run from the header count up to the count minus the footers. Example: 1
        // header, 4 items and 1 footer give a count of 6, so i takes 1 to 4 and yields four views.
        // A null adapter yields an empty list.
        for (int i = list.getHeaderViewsCount(); a != null && i < a.getCount() - list.getFooterViewsCount(); i++) {
            // With no convertView the adapter makes a new view each time. Returned views are
            // therefore not the ones on screen, and every call builds fresh ones.
            View row = a.getView(i, null, list);
            // A StaggeredGridView row is a group of cell containers, and each non-empty cell adds
            // its first child. A row with one filled and one empty cell adds one view.
            for (int c = 0; list instanceof StaggeredGridView && c < ((ViewGroup) row).getChildCount(); c++) {
                ViewGroup cell = (ViewGroup) ((ViewGroup) row).getChildAt(c);
                if (cell.getChildCount() > 0) out.add(cell.getChildAt(0));
            }
            if (!(list instanceof StaggeredGridView)) out.add(row);
        }
        return out;
    }

    /** Waits until the list shows n rows, then returns them. */
    static List<View> rows(ListView list, int n) {
        // On timeout the error lists the texts of the rows actually present.
        if (!waitFor(() -> rows(list).size() == n)) throw new AssertionError("rows: " + texts(rows(list)));
        return rows(list);
    }

    static List<String> texts(List<View> views) {
        List<String> out = new ArrayList<>();
        for (View v : views) out.add(text(v));
        return out;
    }
}
