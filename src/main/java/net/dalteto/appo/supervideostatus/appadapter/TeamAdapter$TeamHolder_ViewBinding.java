/*
 * Looks up the team row's name text, total text and background layout by id and assigns them to
 * the holder, then nulls all three on unbind. Each lookup fails at construction if the view is
 * missing or has another type.
 */
package net.dalteto.appo.supervideostatus.appadapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.dalteto.appo.supervideostatus.R;

public class TeamAdapter$TeamHolder_ViewBinding implements Unbinder {
  private TeamAdapter.TeamHolder target;

  public TeamAdapter$TeamHolder_ViewBinding(TeamAdapter.TeamHolder target, View source) {
    this.target = target;

    target.tv_team_name = Utils.findRequiredViewAsType(source, R.id.tv_team_name, "field 'tv_team_name'", TextView.class);
    target.tv_team_total = Utils.findRequiredViewAsType(source, R.id.tv_team_total, "field 'tv_team_total'", TextView.class);
    target.ll_team_bg = Utils.findRequiredViewAsType(source, R.id.ll_team_bg, "field 'll_team_bg'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TeamAdapter.TeamHolder target = this.target;
    // A second unbind call finds target already null and throws, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_team_name = null;
    target.tv_team_total = null;
    target.ll_team_bg = null;
  }
}
