/*
 * Fills the three ad containers, the task grid and the start button of a JobFragment from its root
 * view by id, and sets them back to null on unbind.
 */
package net.dalteto.appo.supervideostatus.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.dalteto.appo.supervideostatus.R;

public class JobFragment_ViewBinding implements Unbinder {
  private JobFragment target;

  public JobFragment_ViewBinding(JobFragment target, View source) {
    this.target = target;

    // All five views are required. A missing id or a view of another type throws here with the
    // quoted field name, which catches layout changes at bind time.
    target.adViewtop = Utils.findRequiredViewAsType(source, R.id.adViewtop, "field 'adViewtop'", FrameLayout.class);
    target.adViewbottom = Utils.findRequiredViewAsType(source, R.id.adViewbottom, "field 'adViewbottom'", FrameLayout.class);
    target.adViewcenter = Utils.findRequiredViewAsType(source, R.id.adViewcenter, "field 'adViewcenter'", FrameLayout.class);
    target.rl_listCategory = Utils.findRequiredViewAsType(source, R.id.rl_listCategory, "field 'rl_listCategory'", RecyclerView.class);
    target.task_start = Utils.findRequiredViewAsType(source, R.id.task_start, "field 'task_start'", Button.class);
  }

  @Override
  public void unbind() {
    JobFragment target = this.target;
    // The first unbind clears target, so a second call throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adViewtop = null;
    target.adViewbottom = null;
    target.adViewcenter = null;
    target.rl_listCategory = null;
    target.task_start = null;
  }
}
