/*
 * Connects the views in HomeActivity's layout to its fields and to its click handler. bind looks
 * up each id in source through the ButterKnife finder, casts the view to the field's type and
 * stores it on the target. The four tab containers and the more button also get a debounced
 * listener that calls target.doClick. unbind sets the same twenty fields back to null, so after it
 * runs every bound field reads null.
 */
package com.ralrazo.yyshow.ui.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralrazo.yyshow.R;

/**
 * T is bounded by HomeActivity so the binder can assign the activity's package-private fields
 * directly, which works because both classes share a package.
 */
public class HomeActivity$$ViewBinder<T extends com.ralrazo.yyshow.ui.home.HomeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, which throws with the quoted description when the id is
   * absent. A layout missing any one of these ids therefore stops binding at that point and leaves
   * the later fields unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = finder.castView(view, R.id.container, "field 'container'");
    view = finder.findRequiredView(source, R.id.ivHomePageTab, "field 'ivHomePageTab'");
    target.ivHomePageTab = finder.castView(view, R.id.ivHomePageTab, "field 'ivHomePageTab'");
    view = finder.findRequiredView(source, R.id.tvHomePageTab, "field 'tvHomePageTab'");
    target.tvHomePageTab = finder.castView(view, R.id.tvHomePageTab, "field 'tvHomePageTab'");
    view = finder.findRequiredView(source, R.id.iv_home_page_badge, "field 'ivHomePageBadge'");
    target.ivHomePageBadge = finder.castView(view, R.id.iv_home_page_badge, "field 'ivHomePageBadge'");
    // The description names both the field and doClick because this one view serves both, and the
    // same view reference is reused for setOnClickListener after the cast.
    view = finder.findRequiredView(source, R.id.homePageTab, "field 'homePageTab' and method 'doClick'");
    target.homePageTab = finder.castView(view, R.id.homePageTab, "field 'homePageTab'");
    // DebouncingOnClickListener drops clicks that follow each other too closely and then calls
    // doClick, which passes the view to the activity. The activity switches on the view id, so all
    // five listeners share one handler.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.doClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.ivAttentionTab, "field 'ivAttentionTab'");
    target.ivAttentionTab = finder.castView(view, R.id.ivAttentionTab, "field 'ivAttentionTab'");
    view = finder.findRequiredView(source, R.id.tvAttentionTab, "field 'tvAttentionTab'");
    target.tvAttentionTab = finder.castView(view, R.id.tvAttentionTab, "field 'tvAttentionTab'");
    view = finder.findRequiredView(source, R.id.iv_attention_badge, "field 'ivAttentionBadge'");
    target.ivAttentionBadge = finder.castView(view, R.id.iv_attention_badge, "field 'ivAttentionBadge'");
    view = finder.findRequiredView(source, R.id.attention_count, "field 'attentionCount'");
    target.attentionCount = finder.castView(view, R.id.attention_count, "field 'attentionCount'");
    view = finder.findRequiredView(source, R.id.attentionTab, "field 'attentionTab' and method 'doClick'");
    target.attentionTab = finder.castView(view, R.id.attentionTab, "field 'attentionTab'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.doClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.ivCommunityTab, "field 'ivCommunityTab'");
    target.ivCommunityTab = finder.castView(view, R.id.ivCommunityTab, "field 'ivCommunityTab'");
    view = finder.findRequiredView(source, R.id.tvCommunityTab, "field 'tvCommunityTab'");
    target.tvCommunityTab = finder.castView(view, R.id.tvCommunityTab, "field 'tvCommunityTab'");
    view = finder.findRequiredView(source, R.id.iv_community_badge, "field 'ivCommunityBadge'");
    target.ivCommunityBadge = finder.castView(view, R.id.iv_community_badge, "field 'ivCommunityBadge'");
    view = finder.findRequiredView(source, R.id.communityTab, "field 'communityTab' and method 'doClick'");
    target.communityTab = finder.castView(view, R.id.communityTab, "field 'communityTab'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.doClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.ivMineTab, "field 'ivMineTab'");
    target.ivMineTab = finder.castView(view, R.id.ivMineTab, "field 'ivMineTab'");
    view = finder.findRequiredView(source, R.id.tvMineTab, "field 'tvMineTab'");
    target.tvMineTab = finder.castView(view, R.id.tvMineTab, "field 'tvMineTab'");
    view = finder.findRequiredView(source, R.id.iv_mine_badge, "field 'ivMineBadge'");
    target.ivMineBadge = finder.castView(view, R.id.iv_mine_badge, "field 'ivMineBadge'");
    view = finder.findRequiredView(source, R.id.mineTab, "field 'mineTab' and method 'doClick'");
    target.mineTab = finder.castView(view, R.id.mineTab, "field 'mineTab'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.doClick(view);
        }
      });
    // btn_more is bound like the tabs but is an ImageView, and its click opens the more panel
    // instead of switching tab.
    view = finder.findRequiredView(source, R.id.btn_more, "field 'btnMore' and method 'doClick'");
    target.btnMore = finder.castView(view, R.id.btn_more, "field 'btnMore'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.doClick(view);
        }
      });
    // dialogBgView gets no listener; the activity only toggles its visibility.
    view = finder.findRequiredView(source, R.id.dialogBgView, "field 'dialogBgView'");
    target.dialogBgView = finder.castView(view, R.id.dialogBgView, "field 'dialogBgView'");
  }

  /**
   * Clears all twenty fields that bind set, in the same order. The click listeners set in bind are
   * not removed here.
   */
  @Override public void unbind(T target) {
    target.container = null;
    target.ivHomePageTab = null;
    target.tvHomePageTab = null;
    target.ivHomePageBadge = null;
    target.homePageTab = null;
    target.ivAttentionTab = null;
    target.tvAttentionTab = null;
    target.ivAttentionBadge = null;
    target.attentionCount = null;
    target.attentionTab = null;
    target.ivCommunityTab = null;
    target.tvCommunityTab = null;
    target.ivCommunityBadge = null;
    target.communityTab = null;
    target.ivMineTab = null;
    target.tvMineTab = null;
    target.ivMineBadge = null;
    target.mineTab = null;
    target.btnMore = null;
    target.dialogBgView = null;
  }
}
