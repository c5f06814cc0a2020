/*
 * Only for Gravity.TOP does a() measure the text, lifting the popup by the anchor's height plus
 * its own from where showAsDropDown puts it, below the anchor.
 */
package c.a.a.a;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Stand-in for a tooltip library (not served): a popup with a text, shown above or below its
 * anchor view and closed by a touch outside it.
 */
public class d_2 {
    private final PopupWindow popup;
    private final TextView textView;
    private final View anchor;
    private final int gravity;

    private d_2(a_2 builder) {
        textView = new TextView(builder.context);
        textView.setText(builder.text);
        popup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        anchor = builder.anchor;
        gravity = builder.gravity;
    }

    /** Shows the tooltip. */
    public void a() {
        int y = 0;
        if (gravity == Gravity.TOP) {
            textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            y = -(anchor.getHeight() + textView.getMeasuredHeight());
        }
        popup.showAsDropDown(anchor, 0, y);
    }

    public static class a_2 {
        private final Context context;
        private View anchor;
        private CharSequence text;
        private int gravity = Gravity.BOTTOM;

        public a_2(Context context) {
            this.context = context;
        }

        /** Sets the view the tooltip points at. */
        public a_2 a(View anchor) {
            this.anchor = anchor;
            return this;
        }

        /** Sets the text. */
        public a_2 a(CharSequence text) {
            this.text = text;
            return this;
        }

        /** Sets the side of the anchor: Gravity.TOP shows it above, anything else below. */
        public a_2 a(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public d_2 a() {
            return new d_2(this);
        }
    }
}
