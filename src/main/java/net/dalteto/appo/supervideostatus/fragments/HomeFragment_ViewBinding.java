/*
 * Fills the seven CardView fields of a HomeFragment from its root view by id and sets them back to
 * null on unbind. ButterKnife.bind in HomeFragment creates this object and returns it as the
 * Unbinder that HomeFragment's onDestroyView calls.
 */
package net.dalteto.appo.supervideostatus.fragments;

import android.support.v7.widget.CardView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.dalteto.appo.supervideostatus.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // Every card is required: if an id is absent or its view is not a CardView, the lookup throws
    // with the quoted field name. A layout change therefore fails here, not later as a null field.
    target.ll_play = Utils.findRequiredViewAsType(source, R.id.ll_play, "field 'll_play'", CardView.class);
    target.ll_rewards = Utils.findRequiredViewAsType(source, R.id.ll_rewards, "field 'll_rewards'", CardView.class);
    target.ll_request = Utils.findRequiredViewAsType(source, R.id.ll_request, "field 'll_request'", CardView.class);
    target.ll_history = Utils.findRequiredViewAsType(source, R.id.ll_history, "field 'll_history'", CardView.class);
    target.ll_mate = Utils.findRequiredViewAsType(source, R.id.ll_mate, "field 'll_mate'", CardView.class);
    target.ll_notification = Utils.findRequiredViewAsType(source, R.id.ll_notification, "field 'll_notification'", CardView.class);
    target.ll_share = Utils.findRequiredViewAsType(source, R.id.ll_share, "field 'll_share'", CardView.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // Target is cleared before the fields are nulled, so a repeated unbind throws rather than
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_play = null;
    target.ll_rewards = null;
    target.ll_request = null;
    target.ll_history = null;
    target.ll_mate = null;
    target.ll_notification = null;
    target.ll_share = null;
  }
}
