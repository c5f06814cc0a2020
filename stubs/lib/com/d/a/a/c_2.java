/*
 * The builder's a(View) discards its view, so only the context and the layout reach the dialog.
 */
package com.d.a.a;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Stand-in for a loading-view library (not served): a plain dialog showing the given layout over
 * the screen, so over the list it was built for. Built hidden; show() and dismiss() are Dialog's.
 */
public class c_2 extends Dialog {

    private c_2(Context context, int layoutRes) {
        super(context);
        setContentView(layoutRes);
    }

    public static class a_2 {
        private final Context context;
        private int layoutRes;

        public a_2(Context context) {
            this.context = context;
        }

        /** Sets the view the loading view covers; the dialog covers the whole screen anyway. */
        public a_2 a(View view) {
            return this;
        }

        /** Sets the layout shown while loading. */
        public a_2 a(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public c_2 a() {
            return new c_2(context, layoutRes);
        }
    }
}
