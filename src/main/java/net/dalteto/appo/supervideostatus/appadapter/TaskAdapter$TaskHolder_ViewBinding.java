/*
 * Fills the holder's task_view field from the row view by its id and clears it again on unbind, so
 * the image view is looked up once per row and released later.
 */
package net.dalteto.appo.supervideostatus.appadapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.dalteto.appo.supervideostatus.R;

public class TaskAdapter$TaskHolder_ViewBinding implements Unbinder {
  private TaskAdapter.TaskHolder target;

  public TaskAdapter$TaskHolder_ViewBinding(TaskAdapter.TaskHolder target, View source) {
    this.target = target;

    target.task_view = Utils.findRequiredViewAsType(source, R.id.task_view, "field 'task_view'", ImageView.class);
  }

  @Override
  public void unbind() {
    TaskAdapter.TaskHolder target = this.target;
    // Unbinding works only once, because a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.task_view = null;
  }
}
