/*
 * Binds ContactFragment's four view fields to an inflated layout and clears them. The constructor
 * looks up each id in the source view, and unbind nulls the fields once, after which a second
 * unbind fails.
 */
package net.dalteto.appo.supervideostatus.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.dalteto.appo.supervideostatus.R;

/**
 * Returned as the fragment's Unbinder by ButterKnife.bind.
 */
public class ContactFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private ContactFragment target;

  public ContactFragment_ViewBinding(ContactFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing from the layout or the view is of
    // another type; the quoted text names the field in that error.
    target.sf_layout = Utils.findRequiredViewAsType(source, R.id.sf_layout, "field 'sf_layout'", SwipeRefreshLayout.class);
    target.rv_contact = Utils.findRequiredViewAsType(source, R.id.rv_contact, "field 'rv_contact'", RecyclerView.class);
    target.et_contact = Utils.findRequiredViewAsType(source, R.id.et_contact, "field 'et_contact'", EditText.class);
    target.iv_send = Utils.findRequiredViewAsType(source, R.id.iv_send, "field 'iv_send'", ImageView.class);
  }

  @Override
  public void unbind() {
    ContactFragment target = this.target;
    // Unbinding twice throws rather than being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's hold on the destroyed views.
    target.sf_layout = null;
    target.rv_contact = null;
    target.et_contact = null;
    target.iv_send = null;
  }
}
