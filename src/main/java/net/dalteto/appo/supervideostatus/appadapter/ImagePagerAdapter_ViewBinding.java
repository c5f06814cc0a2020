/*
 * Fills the pager adapter's quote text field from a page view and clears it on unbind. Each
 * binding targets the adapter itself, so a later bind replaces the field, and unbind throws if
 * called twice.
 */
package net.dalteto.appo.supervideostatus.appadapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.dalteto.appo.supervideostatus.R;

public class ImagePagerAdapter_ViewBinding implements Unbinder {
  private ImagePagerAdapter target;

  public ImagePagerAdapter_ViewBinding(ImagePagerAdapter target, View source) {
    this.target = target;

    target.tv_quote = Utils.findRequiredViewAsType(source, R.id.tv_quotes, "field 'tv_quote'", TextView.class);
  }

  @Override
  public void unbind() {
    ImagePagerAdapter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_quote = null;
  }
}
