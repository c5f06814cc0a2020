/*
 * Fills the ad container, the method radio group, the amount and number inputs and the two buttons
 * of a PaymentFragment from its root view by id. It sets the same six fields back to null on
 * unbind, after which PaymentFragment's onDestroyView must not use them.
 */
package net.dalteto.appo.supervideostatus.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.dalteto.appo.supervideostatus.R;

public class PaymentFragment_ViewBinding implements Unbinder {
  private PaymentFragment target;

  public PaymentFragment_ViewBinding(PaymentFragment target, View source) {
    this.target = target;

    // Each of the six views is required. A missing id or a view of another type throws here with
    // the quoted field name, which stops the fragment at bind time.
    target.adViewbottom = Utils.findRequiredViewAsType(source, R.id.adViewbottom, "field 'adViewbottom'", FrameLayout.class);
    target.rg_button = Utils.findRequiredViewAsType(source, R.id.rg_button, "field 'rg_button'", RadioGroup.class);
    target.et_amount = Utils.findRequiredViewAsType(source, R.id.et_amount, "field 'et_amount'", EditText.class);
    target.et_payment_number = Utils.findRequiredViewAsType(source, R.id.et_payment_number, "field 'et_payment_number'", EditText.class);
    target.btn_request = Utils.findRequiredViewAsType(source, R.id.btn_request, "field 'btn_request'", Button.class);
    target.btn_help = Utils.findRequiredViewAsType(source, R.id.btn_help, "field 'btn_help'", Button.class);
  }

  @Override
  public void unbind() {
    PaymentFragment target = this.target;
    // Target is cleared on the first unbind, so a second unbind throws rather than nulling the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adViewbottom = null;
    target.rg_button = null;
    target.et_amount = null;
    target.et_payment_number = null;
    target.btn_request = null;
    target.btn_help = null;
  }
}
