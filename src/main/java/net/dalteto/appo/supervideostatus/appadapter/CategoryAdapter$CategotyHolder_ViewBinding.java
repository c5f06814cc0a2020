/*
 * Connects a category row holder to the views of its inflated layout and later releases them. The
 * constructor fills the holder's two view fields from the source view, and unbind clears them and
 * may be called only once.
 */
package net.dalteto.appo.supervideostatus.appadapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.dalteto.appo.supervideostatus.R;

public class CategoryAdapter$CategotyHolder_ViewBinding implements Unbinder {
  private CategoryAdapter.CategotyHolder target;

  public CategoryAdapter$CategotyHolder_ViewBinding(CategoryAdapter.CategotyHolder target,
      View source) {
    this.target = target;

    target.iv_category = Utils.findRequiredViewAsType(source, R.id.iv_category, "field 'iv_category'", ImageView.class);
    target.rl_view = Utils.findRequiredViewAsType(source, R.id.rl_view, "field 'rl_view'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CategoryAdapter.CategotyHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_category = null;
    target.rl_view = null;
  }
}
