/*
 * Copies five views from the inflated dialog layout into the HomeMoreView fields of the same
 * names, and clears those fields again on unbind.
 */
package com.ralrazo.yyshow.ui.home.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrazo.yyshow.R;

public class HomeMoreView$$ViewBinder<T extends HomeMoreView>
    implements ButterKnife.ViewBinder<T> {

  /**
   * Each field is looked up by its resource id and cast to the field's declared type, so binding
   * fails if the layout lacks any of the five ids.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.source, "field 'source'");
    target.source = finder.castView(view, R.id.source, "field 'source'");
    view = finder.findRequiredView(source, R.id.upload, "field 'upload'");
    target.upload = finder.castView(view, R.id.upload, "field 'upload'");
    view = finder.findRequiredView(source, R.id.cancel, "field 'cancel'");
    target.cancel = finder.castView(view, R.id.cancel, "field 'cancel'");
    view = finder.findRequiredView(source, R.id.linear, "field 'linear'");
    target.linear = finder.castView(view, R.id.linear, "field 'linear'");
    view = finder.findRequiredView(source, R.id.all, "field 'all'");
    target.all = finder.castView(view, R.id.all, "field 'all'");
  }

  /**
   * Clears every bound reference so the target stops holding views from the old layout.
   */
  @Override public void unbind(T target) {
    target.source = null;
    target.upload = null;
    target.cancel = null;
    target.linear = null;
    target.all = null;
  }
}
