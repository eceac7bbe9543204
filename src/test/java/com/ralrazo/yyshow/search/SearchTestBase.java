package com.ralrazo.yyshow.search;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.yyshow.AppTestBase;

import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the search and relation tests; a tall screen so that every row of a short list is laid out. */
@Config(qualifiers = "h2000dp")
public abstract class SearchTestBase extends AppTestBase {

    /** The shown views with this id under root, in layout order. */
    static <V extends View> List<V> shown(View root, int id, List<V> out) {
        if (root.getId() == id && root.isShown()) out.add((V) root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) shown(((ViewGroup) root).getChildAt(i), id, out);
        return out;
    }

    static List<String> texts(Activity a, int id) {
        List<String> out = new ArrayList<>();
        for (View v : shown(a.getWindow().getDecorView(), id, new ArrayList<View>()))
            if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        return out;
    }

    /** The shown view with this id and text. */
    static TextView text(Activity a, int id, String text) {
        for (View v : shown(a.getWindow().getDecorView(), id, new ArrayList<View>()))
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
        throw new AssertionError("no " + text + " in " + texts(a, id));
    }

    static int icon(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }
}
