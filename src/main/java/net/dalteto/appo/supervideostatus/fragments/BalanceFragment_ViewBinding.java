/*
 * Binds BalanceFragment's five TextView fields to views in an inflated layout and clears them
 * again. The constructor looks each id up in the source view, and unbind sets each field to null
 * once, after which a second unbind fails.
 */
package net.dalteto.appo.supervideostatus.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.dalteto.appo.supervideostatus.R;

/**
 * ButterKnife.bind(fragment, view) returns an instance of this class as the fragment's Unbinder.
 */
public class BalanceFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private BalanceFragment target;

  public BalanceFragment_ViewBinding(BalanceFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent from the layout or the view is of another
    // type; the quoted field name appears in that error.
    target.tv_total_balance = Utils.findRequiredViewAsType(source, R.id.tv_total_balance, "field 'tv_total_balance'", TextView.class);
    target.tv_current_balance = Utils.findRequiredViewAsType(source, R.id.tv_current_balance, "field 'tv_current_balance'", TextView.class);
    target.tv_reffrel_balance = Utils.findRequiredViewAsType(source, R.id.tv_reffrel_balance, "field 'tv_reffrel_balance'", TextView.class);
    target.tv_paid_balance = Utils.findRequiredViewAsType(source, R.id.tv_paid_balance, "field 'tv_paid_balance'", TextView.class);
    target.tv_request_balance = Utils.findRequiredViewAsType(source, R.id.tv_request_balance, "field 'tv_request_balance'", TextView.class);
  }

  @Override
  public void unbind() {
    BalanceFragment target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the destroyed view tree.
    target.tv_total_balance = null;
    target.tv_current_balance = null;
    target.tv_reffrel_balance = null;
    target.tv_paid_balance = null;
    target.tv_request_balance = null;
  }
}
