/*
 * Connects a history row holder to its eight views and later releases them. The constructor fills
 * the method, amount, status, time, hint and image fields from the source view. unbind nulls the
 * same fields and works only once.
 */
package net.dalteto.appo.supervideostatus.appadapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.dalteto.appo.supervideostatus.R;

public class HistoryAdapter$HistorHolder_ViewBinding implements Unbinder {
  private HistoryAdapter.HistorHolder target;

  public HistoryAdapter$HistorHolder_ViewBinding(HistoryAdapter.HistorHolder target, View source) {
    this.target = target;

    // Any id absent from the layout makes the lookup throw, naming the field in its message.
    target.tv_history_method = Utils.findRequiredViewAsType(source, R.id.tv_history_method, "field 'tv_history_method'", TextView.class);
    target.tv_history_amount = Utils.findRequiredViewAsType(source, R.id.tv_history_amount, "field 'tv_history_amount'", TextView.class);
    target.iv_history_status_icon = Utils.findRequiredViewAsType(source, R.id.iv_history_status_icon, "field 'iv_history_status_icon'", ImageView.class);
    // The status view is looked up as a TextView to match the holder field's type, so a layout
    // using another view class under this id fails here.
    target.iv_history_status = Utils.findRequiredViewAsType(source, R.id.iv_history_status, "field 'iv_history_status'", TextView.class);
    target.tv_history_time = Utils.findRequiredViewAsType(source, R.id.tv_history_time, "field 'tv_history_time'", TextView.class);
    target.iv_history_bg = Utils.findRequiredViewAsType(source, R.id.iv_history_bg, "field 'iv_history_bg'", ImageView.class);
    target.history_hint = Utils.findRequiredViewAsType(source, R.id.history_hint, "field 'history_hint'", LinearLayout.class);
    target.tv_hint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tv_hint'", TextView.class);
  }

  @Override
  public void unbind() {
    HistoryAdapter.HistorHolder target = this.target;
    // Throws on a repeated unbind since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_history_method = null;
    target.tv_history_amount = null;
    target.iv_history_status_icon = null;
    target.iv_history_status = null;
    target.tv_history_time = null;
    target.iv_history_bg = null;
    target.history_hint = null;
    target.tv_hint = null;
  }
}
