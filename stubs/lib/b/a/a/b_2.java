/*
 * Each overload returns Toast.makeText with the same three arguments, so success and error toasts
 * look alike.
 */
package b.a.a;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for a styled toast library (not served): a() for success and b() for error messages,
 * both plain toasts here; the icon flag is ignored.
 */
public class b_2 {

    public static Toast a(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast a(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast b(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast b(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }
}
