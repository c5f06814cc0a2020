/*
 * Connects a chat row holder to the eight views of its layout and later releases them. The
 * constructor looks up both avatar buttons, both message frames, and the message and time text of
 * each side. unbind clears the same eight fields and works only once.
 */
package net.dalteto.appo.supervideostatus.appadapter;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.dalteto.appo.supervideostatus.R;

public class ContactAdapter$ContactHolder_ViewBinding implements Unbinder {
  private ContactAdapter.ContactHolder target;

  public ContactAdapter$ContactHolder_ViewBinding(ContactAdapter.ContactHolder target,
      View source) {
    this.target = target;

    // Each lookup by id throws an exception naming the field when the layout lacks that view or it
    // has another type, so a layout change must keep all eight ids.
    target.btn_contact_sender_header = Utils.findRequiredViewAsType(source, R.id.btn_contact_sender_header, "field 'btn_contact_sender_header'", Button.class);
    target.btn_contact_receiver_header = Utils.findRequiredViewAsType(source, R.id.btn_contact_receiver_header, "field 'btn_contact_receiver_header'", Button.class);
    target.chat_left = Utils.findRequiredViewAsType(source, R.id.chat_left, "field 'chat_left'", FrameLayout.class);
    target.chat_right = Utils.findRequiredViewAsType(source, R.id.chat_right, "field 'chat_right'", FrameLayout.class);
    target.tv_user = Utils.findRequiredViewAsType(source, R.id.tv_user, "field 'tv_user'", TextView.class);
    target.tv_admin = Utils.findRequiredViewAsType(source, R.id.tv_admin, "field 'tv_admin'", TextView.class);
    target.tv_user_time = Utils.findRequiredViewAsType(source, R.id.tv_user_time, "field 'tv_user_time'", TextView.class);
    target.tv_admin_time = Utils.findRequiredViewAsType(source, R.id.tv_admin_time, "field 'tv_admin_time'", TextView.class);
  }

  @Override
  public void unbind() {
    ContactAdapter.ContactHolder target = this.target;
    // Calling unbind a second time throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_contact_sender_header = null;
    target.btn_contact_receiver_header = null;
    target.chat_left = null;
    target.chat_right = null;
    target.tv_user = null;
    target.tv_admin = null;
    target.tv_user_time = null;
    target.tv_admin_time = null;
  }
}
