/*
 * Binds TaskListFragment's category RecyclerView from the given root view and nulls it on unbind;
 * the lookup throws if the id is missing or the view is not a RecyclerView, and a second unbind
 * throws IllegalStateException.
 */
package net.dalteto.appo.supervideostatus.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.dalteto.appo.supervideostatus.R;

public class TaskListFragment_ViewBinding implements Unbinder {
	private TaskListFragment target;

	public TaskListFragment_ViewBinding(TaskListFragment target, View source) {
		this.target = target;

		target.rl_listCategory = Utils.findRequiredViewAsType(source, R.id.rl_listCategory, "field 'rl_listCategory'", RecyclerView.class);
	}

	@Override
	public void unbind() {
		TaskListFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.rl_listCategory = null;
	}
}
