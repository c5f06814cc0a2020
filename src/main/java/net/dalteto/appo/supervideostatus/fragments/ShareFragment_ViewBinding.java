/*
 * Binds ShareFragment's coupon text, copy and share buttons and bottom ad container to views found
 * by id in a given root view, and clears those fields again on unbind.
 */
package net.dalteto.appo.supervideostatus.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.dalteto.appo.supervideostatus.R;

public class ShareFragment_ViewBinding implements Unbinder {
	private ShareFragment target;

	/**
	 * Each lookup throws if its id is missing from source or the view has another type, so the
	 * layout must contain all four.
	 */
	public ShareFragment_ViewBinding(ShareFragment target, View source) {
		this.target = target;

		target.tv_coupon = Utils.findRequiredViewAsType(source, R.id.tv_coupon, "field 'tv_coupon'", TextView.class);
		target.btn_copy = Utils.findRequiredViewAsType(source, R.id.btn_copy, "field 'btn_copy'", Button.class);
		target.btn_share = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'btn_share'", Button.class);
		target.adViewbottom = Utils.findRequiredViewAsType(source, R.id.adViewbottom, "field 'adViewbottom'", FrameLayout.class);
	}

	@Override
	public void unbind() {
		ShareFragment target = this.target;
		// A second unbind throws here.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tv_coupon = null;
		target.btn_copy = null;
		target.btn_share = null;
		target.adViewbottom = null;
	}
}
