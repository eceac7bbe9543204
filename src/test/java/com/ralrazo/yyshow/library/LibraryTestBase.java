package com.ralrazo.yyshow.library;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.yyshow.AppTestBase;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.ui.SourceListActivity;
import com.ralrazo.yyshow.ui.home.HomeActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Helpers of the material library tests: home → more → library, texts on screen. */
abstract class LibraryTestBase extends AppTestBase {

    /** Home "more" dialog, then one of its items (R.id.source or R.id.upload). */
    static void more(HomeActivity home, int item) {
        home.findViewById(R.id.btn_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
    }

    /** Home → more → material library, after its delayed first tab click. */
    static SourceListActivity library(HomeActivity home) {
        more(home, R.id.source);
        SourceListActivity library = startNext(home, SourceListActivity.class);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return library;
    }

    /** Lays the screen out and returns the texts of the shown TextViews with this id, in screen order. */
    static List<String> texts(Activity activity, int id) {
        return texts(activity, activity.getWindow().getDecorView(), id);
    }

    /** The same within one part of the screen. */
    static List<String> texts(Activity activity, View part, int id) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<String> out = new ArrayList<>();
        collect(part, id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        if (v.getId() == id && v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
    }

    /** The shown TextView with this id and text (laid out by texts()). */
    static TextView find(Activity activity, int id, String text) {
        texts(activity, id);
        return find(activity.getWindow().getDecorView(), id, text);
    }

    private static TextView find(View v, int id, String text) {
        if (v.getId() == id && v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), id, text);
            if (t != null) return t;
        }
        return null;
    }
}
