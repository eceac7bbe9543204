package com.ralrazo.yyshow.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.yyshow.AppTestBase;

/** The texts a list shows. */
public abstract class DetailTestBase extends AppTestBase {

    /** Every text of every row the list would show when scrolled through. */
    protected static String texts(ListView list) {
        StringBuilder s = new StringBuilder();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            collect(a.getView(i, null, list), s);
        }
        return s.toString();
    }

    protected static void collect(View v, StringBuilder s) {
        if (v instanceof TextView) {
            s.append(((TextView) v).getText()).append('\n');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), s);
            }
        }
    }
}
