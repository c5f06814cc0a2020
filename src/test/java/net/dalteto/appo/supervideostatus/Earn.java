/*
 * Drives MainActivity's earn section from tests the way a user would. A session comes from
 * register, which signs in through LoginActivity with Screens.login, or from signInAsAsha, which
 * writes the session straight into AppPreferences. Navigation helpers act and then call shown,
 * which flushes pending fragment transactions before reading the fragment in R.id.container. The
 * remaining helpers read the screen: row lays a list out so its holders exist, snackbar searches
 * the whole view tree, refresh calls a SwipeRefreshLayout's listener directly, and image reads the
 * resource an image view was inflated from.
 */
package net.dalteto.appo.supervideostatus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;

import net.dalteto.appo.supervideostatus.storage.AppPreferences;
import net.dalteto.appo.supervideostatus.ui.MainActivity;

import org.robolectric.Robolectric;

/**
 * Drives the earn part as a user does: signs in, opens drawer items and menu cards of
 * MainActivity, and reads what the screen in its container shows.
 */
public final class Earn {
    /** Registers a new user through LoginActivity; the earn session is then theirs. */
    public static void register(String name) throws Exception {
        register(name, "");
    }

    /** The same, giving a referral code. */
    public static void register(String name, String referral) throws Exception {
        // The time suffix makes every user name unique across runs. Login succeeds when the
        // activity finishes.
        assertTrue(Screens.login(new Intent(), name, name + System.nanoTime(), "pw", referral).isFinishing());
    }

    public static void signInAsAsha() {
        // No network is involved; later screens read this session from preferences.
        AppPreferences.getInstance().saveSession("sec-asha-01", "1", "Asha Verma", "9876543210", "ASHA10");
    }

    public static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Picks a drawer item; returns the screen it put in the container. */
    public static Fragment drawer(MainActivity activity, int itemId) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        // performIdentifierAction runs the same selection handler that tapping the drawer item
        // runs.
        return shown(activity);
    }

    /** Opens the earn menu from the drawer and clicks one of its cards. */
    public static Fragment card(MainActivity activity, int cardId) {
        drawer(activity, R.id.nav_earn).getView().findViewById(cardId).performClick();
        return shown(activity);
    }

    public static Fragment shown(MainActivity activity) {
        // Fragment transactions are applied later, so without this, findFragmentById would still
        // return the previous screen.
        activity.getFragmentManager().executePendingTransactions();
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    /** The row at a position of a list, laid out. */
    public static View row(RecyclerView list, int position) {
        // An exact 1080 by 5000 size lays out enough rows; findViewHolderForAdapterPosition
        // returns null for a row that is not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Whether a snackbar in the activity shows this text. */
    public static boolean snackbar(android.app.Activity activity, String message) {
        return shows(activity.getWindow().getDecorView(), message);
    }

    private static boolean shows(View view, String message) {
        // Only the view with the snackbar_text id counts, and its text must match exactly.
        if (view.getId() == R.id.snackbar_text && ((TextView) view).getText().toString().equals(message)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), message)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Pulls a list down: its refresh listener runs. */
    public static void refresh(SwipeRefreshLayout layout) throws Exception {
        // The private listener is invoked directly, without a pull gesture, so the refresh runs at
        // once on the calling thread.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The drawable resource an image view shows. */
    public static int image(View parent, int id) {
        // Robolectric's drawable shadow records the resource id the drawable was loaded from.
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
