/*
 * Binds views from a layout to fields of a TaskActivity and later clears them. The constructor
 * looks up each view by resource id inside the given source view and stores it in the matching
 * field. The unbind method nulls those same fields. Create one binding per source view and call
 * unbind on it at most once.
 */
package net.dalteto.appo.supervideostatus.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.dalteto.appo.supervideostatus.R;

public class TaskActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity so that unbind can reach its fields; a null value means the bindings were
     * already cleared.
     */
    private TaskActivity target;

    /**
     * Each lookup fails with an exception if the id is absent from source or, for typed lookups,
     * if the view is not of the requested class; the quoted string names the field in that error.
     */
    public TaskActivity_ViewBinding(TaskActivity target, View source) {
        this.target = target;

        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.ib_left = Utils.findRequiredViewAsType(source, R.id.ib_left, "field 'ib_left'", ImageView.class);
        target.ib_rigt = Utils.findRequiredViewAsType(source, R.id.ib_rigt, "field 'ib_rigt'", ImageButton.class);
        target.wv_img = Utils.findRequiredViewAsType(source, R.id.wv_img, "field 'wv_img'", WebView.class);
        target.adViewtop = Utils.findRequiredViewAsType(source, R.id.adViewtop, "field 'adViewtop'", FrameLayout.class);
        target.adViewbottom = Utils.findRequiredViewAsType(source, R.id.adViewbottom, "field 'adViewbottom'", FrameLayout.class);
        target.tv_installAppTask = Utils.findRequiredViewAsType(source, R.id.tv_installAppTask, "field 'tv_installAppTask'", TextView.class);
        target.tv_hint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tv_hint'", TextView.class);
        // These two are bound as plain View, so no type check is made.
        target.view_top = Utils.findRequiredView(source, R.id.view_top, "field 'view_top'");
        target.view_bottom = Utils.findRequiredView(source, R.id.view_bottom, "field 'view_bottom'");
        target.success_container = Utils.findRequiredViewAsType(source, R.id.success_container, "field 'success_container'", RelativeLayout.class);
        target.pb_second = Utils.findRequiredViewAsType(source, R.id.pb_second, "field 'pb_second'", ProgressBar.class);
        target.gif = Utils.findRequiredViewAsType(source, R.id.gif, "field 'gif'", ImageView.class);
    }

    @Override
    public void unbind() {
        TaskActivity target = this.target;
        // A second unbind call throws here, because the first call cleared target below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field drops the activity's references to the layout's views.
        target.viewPager = null;
        target.ib_left = null;
        target.ib_rigt = null;
        target.wv_img = null;
        target.adViewtop = null;
        target.adViewbottom = null;
        target.tv_installAppTask = null;
        target.tv_hint = null;
        target.view_top = null;
        target.view_bottom = null;
        target.success_container = null;
        target.pb_second = null;
        target.gif = null;
    }
}
