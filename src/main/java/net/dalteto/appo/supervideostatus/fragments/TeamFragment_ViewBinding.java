/*
 * Binds TeamFragment's member-count TextView from the given root view and nulls it on unbind; the
 * lookup throws if the id is missing or the view has the wrong type, and unbinding twice throws.
 */
package net.dalteto.appo.supervideostatus.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.dalteto.appo.supervideostatus.R;

public class TeamFragment_ViewBinding implements Unbinder {
	private TeamFragment target;

	public TeamFragment_ViewBinding(TeamFragment target, View source) {
		this.target = target;

		target.team_members = Utils.findRequiredViewAsType(source, R.id.team_members, "field 'team_members'", TextView.class);
	}

	@Override
	public void unbind() {
		TeamFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.team_members = null;
	}
}
