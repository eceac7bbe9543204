/*
 * Connects the home page fragment to its layout. bind looks up six required views by id, stores
 * each in the matching field of the target, and attaches click handlers: toPost calls click, and
 * the three tab labels all call viewClick. unbind sets the same fields back to null so the
 * fragment holds no views after its view is destroyed.
 */
package com.ralrazo.yyshow.ui.home;

import android.view.View;

import butterknife.ButterKnife;

import com.ralrazo.yyshow.R;

public class HomePageFragment$$ViewBinder<T extends com.ralrazo.yyshow.ui.home.HomePageFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // ButterKnife's findRequiredView fails with an error naming this field and method when the id
    // is absent from the layout, so a renamed id breaks binding right away.
    view = finder.findRequiredView(source, R.id.toPost, "field 'toPost' and method 'click'");
    target.toPost = finder.castView(view, R.id.toPost, "field 'toPost'");
    // The debouncing listener drops rapid repeated clicks; the view's own id is passed through to
    // click, which uses it to choose its action.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.newTab, "field 'newTab' and method 'viewClick'");
    target.newTab = finder.castView(view, R.id.newTab, "field 'newTab'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.viewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.hotTab, "field 'hotTab' and method 'viewClick'");
    target.hotTab = finder.castView(view, R.id.hotTab, "field 'hotTab'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.viewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.nearTab, "field 'nearTab' and method 'viewClick'");
    target.nearTab = finder.castView(view, R.id.nearTab, "field 'nearTab'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.viewClick(p0);
      }
    });
    // The indicator is stored as a plain View with no cast, matching the field's View type.
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
  }

  /**
   * Only the fields are cleared here; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.toPost = null;
    target.newTab = null;
    target.hotTab = null;
    target.nearTab = null;
    target.indicator = null;
    target.viewPager = null;
  }
}
