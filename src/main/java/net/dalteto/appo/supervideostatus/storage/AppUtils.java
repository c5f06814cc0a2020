/*
 * Static helpers with no shared state: Base64 to UTF-8 text, parsing backend date text, and
 * turning millis into relative time. It also shows snackbars, hides the keyboard and swaps
 * fragments.
 */
package net.dalteto.appo.supervideostatus.storage;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.text.format.DateUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import net.dalteto.appo.supervideostatus.R;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Helpers the earn part shares: Base64 text, backend dates, messages, keyboard and screens.
 */
public class AppUtils {

    /**
     * Base64.DEFAULT accepts line breaks. Input that isn't valid Base64 throws
     * IllegalArgumentException instead of returning text.
     */
    public static String decodeBase64(String text) {
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * The backend's "yyyy-MM-dd HH:mm:ss" as epoch millis; 0 for a date it can't read.
     */
    public static long parseDateToMillis(String date) {
        try {
            // A new SimpleDateFormat per call, since the class isn't thread-safe. It parses in the
            // device's default time zone, so the same text gives different millis in different
            // zones.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(date).getTime();
        } catch (ParseException e) {
            // 0 is the epoch, so passing it to formatTimestamp shows a span of decades, not an
            // error.
            return 0;
        }
    }

    public static CharSequence formatTimestamp(long millis) {
        // With MINUTE_IN_MILLIS as resolution, spans under a minute are shown at minute
        // granularity.
        return DateUtils.getRelativeTimeSpanString(millis, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
    }

    public static void showSnackbar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view only supplies a window token; any view attached to the window works.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Shows the fragment in the activity's container, on the back stack when asked.
     */
    public static void replaceFragment(Activity activity, Fragment fragment, boolean addToBackStack) {
        // Uses the platform FragmentManager, not the support one, and needs an R.id.container view
        // in the activity's layout.
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction()
                .replace(R.id.container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // A plain commit throws IllegalStateException if called after the activity has saved its
        // state.
        transaction.commit();
    }
}
