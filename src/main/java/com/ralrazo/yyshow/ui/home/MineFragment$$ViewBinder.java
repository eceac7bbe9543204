/*
 * Wires MineFragment's layout views into the fragment's fields and sends taps on ten of them to
 * the fragment's click method. bind finds each id in the source through the Finder, casts the view
 * to the field's declared type and stores it on the target. For clickable rows it then attaches a
 * debouncing listener that passes the tapped view to click, where the view's id picks the action.
 * unbind clears the same fields, so bind must run before the fragment reads any field and unbind
 * after the last read.
 */
package com.ralrazo.yyshow.ui.home;

import android.view.View;

import butterknife.ButterKnife;

import com.ralrazo.yyshow.R;

public class MineFragment$$ViewBinder<T extends com.ralrazo.yyshow.ui.home.MineFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: if an id is missing from the inflated layout, findRequiredView
   * throws, and the description string names the field in the error, so the layout and the field
   * list must change together. The local view is reused for each lookup, so a listener has to be
   * attached right after its own lookup, before the next lookup overwrites the variable.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.userhead, "field 'userhead'");
    target.userhead = finder.castView(view, R.id.userhead, "field 'userhead'");
    view = finder.findRequiredView(source, R.id.username, "field 'username'");
    target.username = finder.castView(view, R.id.username, "field 'username'");
    view = finder.findRequiredView(source, R.id.to_space, "field 'toSpace' and method 'click'");
    target.toSpace = finder.castView(view, R.id.to_space, "field 'toSpace'");
    // DebouncingOnClickListener drops a tap that comes too soon after another, so a quick double
    // tap on a row starts only one screen. doClick passes the tapped view itself, and click reads
    // its id, which is why all ten listeners can share one target method.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.click(p0);
        }
      });
    // Count texts are bound without a listener; only the matching to_… row gets one, so tapping
    // the number reaches click only through the surrounding clickable row, if the layout nests it
    // there.
    view = finder.findRequiredView(source, R.id.production_count, "field 'productionCount'");
    target.productionCount = finder.castView(view, R.id.production_count, "field 'productionCount'");
    view = finder.findRequiredView(source, R.id.to_production_space, "field 'toProductionSpace' and method 'click'");
    target.toProductionSpace = finder.castView(view, R.id.to_production_space, "field 'toProductionSpace'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.invitation_count, "field 'invitationCount'");
    target.invitationCount = finder.castView(view, R.id.invitation_count, "field 'invitationCount'");
    view = finder.findRequiredView(source, R.id.to_invitation_space, "field 'toInvitationSpace' and method 'click'");
    target.toInvitationSpace = finder.castView(view, R.id.to_invitation_space, "field 'toInvitationSpace'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.transpond_count, "field 'transpondCount'");
    target.transpondCount = finder.castView(view, R.id.transpond_count, "field 'transpondCount'");
    view = finder.findRequiredView(source, R.id.to_transpond_space, "field 'toTranspondSpace' and method 'click'");
    target.toTranspondSpace = finder.castView(view, R.id.to_transpond_space, "field 'toTranspondSpace'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.source_count, "field 'sourceCount'");
    target.sourceCount = finder.castView(view, R.id.source_count, "field 'sourceCount'");
    view = finder.findRequiredView(source, R.id.to_source_space, "field 'toSourceSpace' and method 'click'");
    target.toSourceSpace = finder.castView(view, R.id.to_source_space, "field 'toSourceSpace'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.click(p0);
        }
      });
    // The msg row is both a bound field and a click source; its count badge, msgCount, is bound
    // near the end with the other display-only views.
    view = finder.findRequiredView(source, R.id.msg, "field 'msg' and method 'click'");
    target.msg = finder.castView(view, R.id.msg, "field 'msg'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.draft_count, "field 'draftCount'");
    target.draftCount = finder.castView(view, R.id.draft_count, "field 'draftCount'");
    view = finder.findRequiredView(source, R.id.draft, "field 'draft' and method 'click'");
    target.draft = finder.castView(view, R.id.draft, "field 'draft'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.fans_point, "field 'fansPoint'");
    target.fansPoint = finder.castView(view, R.id.fans_point, "field 'fansPoint'");
    view = finder.findRequiredView(source, R.id.fans, "field 'fans' and method 'click'");
    target.fans = finder.castView(view, R.id.fans, "field 'fans'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.attention_count, "field 'attentionCount'");
    target.attentionCount = finder.castView(view, R.id.attention_count, "field 'attentionCount'");
    view = finder.findRequiredView(source, R.id.attention, "field 'attention' and method 'click'");
    target.attention = finder.castView(view, R.id.attention, "field 'attention'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.click(p0);
        }
      });
    // setPoint, like fansPoint and attentionPoint, is an image badge whose visibility the fragment
    // toggles; badges are only bound and never get listeners.
    view = finder.findRequiredView(source, R.id.set_point, "field 'setPoint'");
    target.setPoint = finder.castView(view, R.id.set_point, "field 'setPoint'");
    view = finder.findRequiredView(source, R.id.set, "field 'set' and method 'click'");
    target.set = finder.castView(view, R.id.set, "field 'set'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.click(p0);
        }
      });
    // These last three lookups are display-only and independent of one another, so their place in
    // the sequence has no effect on the result.
    view = finder.findRequiredView(source, R.id.msg_count, "field 'msgCount'");
    target.msgCount = finder.castView(view, R.id.msg_count, "field 'msgCount'");
    view = finder.findRequiredView(source, R.id.fans_count, "field 'fansCount'");
    target.fansCount = finder.castView(view, R.id.fans_count, "field 'fansCount'");
    view = finder.findRequiredView(source, R.id.attention_point, "field 'attentionPoint'");
    target.attentionPoint = finder.castView(view, R.id.attention_point, "field 'attentionPoint'");
  }

  /**
   * Clears all 23 fields set in bind. Only the fields are nulled, and the fragment's network
   * callbacks check a field for null before they touch the UI.
   */
  @Override public void unbind(T target) {
    target.userhead = null;
    target.username = null;
    target.toSpace = null;
    target.productionCount = null;
    target.toProductionSpace = null;
    target.invitationCount = null;
    target.toInvitationSpace = null;
    target.transpondCount = null;
    target.toTranspondSpace = null;
    target.sourceCount = null;
    target.toSourceSpace = null;
    target.msg = null;
    target.draftCount = null;
    target.draft = null;
    target.fansPoint = null;
    target.fans = null;
    target.attentionCount = null;
    target.attention = null;
    target.setPoint = null;
    target.set = null;
    target.msgCount = null;
    target.fansCount = null;
    target.attentionPoint = null;
  }
}
