/*
 * Helpers that drive the app's screens under Robolectric the way a user would. login fills and
 * sends the sign-in form and waits on Backend for either outcome; signIn builds on it to register
 * a fresh user and reads back the stored id. video opens a user's profile, waits for a titled row
 * and follows its click into the video screen. Each call builds a new activity, and only the users
 * counter is shared between calls in one process.
 */
package net.dalteto.appo.supervideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import net.dalteto.appo.supervideostatus.storage.PreferenceHelper;
import net.dalteto.appo.supervideostatus.ui.LoginActivity;
import net.dalteto.appo.supervideostatus.ui.UserActivity;
import net.dalteto.appo.supervideostatus.ui.VideoActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Reaches the profile and video screens the way a user does. */
final class Screens {
    /**
     * Counts registrations in this process so each signIn gets a distinct display name, e.g. the
     * third call gives "Tester 3". The unique username comes from System.nanoTime instead.
     */
    private static int users;

    /** Fills LoginActivity's form and sends it; returns once it has closed or shows its error. */
    static LoginActivity login(Intent intent, String name, String userName, String password) throws Exception {
        // Delegates with an empty referral so every login fills all four fields.
        return login(intent, name, userName, password, "");
    }

    /** The same, with a referral code in its optional field. */
    static LoginActivity login(Intent intent, String name, String userName, String password, String referral) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.edit_text_login_name)).setText(name);
        ((EditText) login.findViewById(R.id.edit_text_login_username)).setText(userName);
        ((EditText) login.findViewById(R.id.edit_text_login_password)).setText(password);
        ((EditText) login.findViewById(R.id.edit_text_login_referral)).setText(referral);
        login.findViewById(R.id.button_login).performClick();
        TextView error = login.findViewById(R.id.text_view_login_error);
        // Sending is asynchronous. Waiting until the screen is finishing or its error text is
        // shown covers both acceptance and refusal, so callers must check which one happened.
        Backend.await(() -> login.isFinishing() || error.isShown());
        return login;
    }

    /** Registers a new user through LoginActivity; returns its id. */
    static int signIn() throws Exception {
        LoginActivity login = login(new Intent(), "Tester " + (++users), "tester" + System.nanoTime() + "@example.com", "pw");
        // A successful registration closes the login screen; any other outcome fails here, before
        // preferences are read.
        assertTrue(login.isFinishing());
        // The id is what LoginActivity stored under ID_USER, parsed as an int. A missing value
        // makes parseInt throw.
        return Integer.parseInt(new PreferenceHelper(login).getString("ID_USER"));
    }

    static UserActivity profile(int id, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class)
                .putExtra("id", id).putExtra("name", name).putExtra("image", "");
        return Robolectric.buildActivity(UserActivity.class, intent).setup().get();
    }

    /** Taps the row titled so in a user's video list and opens the video screen it asks for. */
    static VideoActivity video(int user, String title) throws Exception {
        UserActivity profile = profile(user, "owner");
        RecyclerView list = profile.findViewById(R.id.recycler_view_search_fragment);
        // The list fills from the backend, so the row is looked up only after its title appears
        // among the texts FeedsTest.rows collects.
        Backend.await(() -> FeedsTest.rows(list).contains(title));
        // A holder of view type 2 is created and bound by hand at the title's position instead of
        // relying on laid-out children, so the click goes through the adapter's own binding.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 2);
        list.getAdapter().bindViewHolder(row, FeedsTest.rows(list).indexOf(title));
        row.itemView.performClick();
        // The click only records the started intent. VideoActivity is then built from that intent,
        // so it receives exactly the extras the row passed.
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(VideoActivity.class, next).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
