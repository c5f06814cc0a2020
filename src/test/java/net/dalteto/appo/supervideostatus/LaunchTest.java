/*
 * Drives the launcher, storage-permission, language and login screens under Robolectric, against a
 * local backend that Backend starts once for the class. Screens are chained: each one is built
 * from the intent the previous screen started, read from its shadow, so it sees the extras the
 * previous one put there. After each action the stored state is checked through PreferenceHelper
 * and AppPreferences. The backend-down test stops the server and restarts it in a finally block,
 * so later tests in the class can still reach it.
 */
package net.dalteto.appo.supervideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.Arrays;

import net.dalteto.appo.supervideostatus.storage.AppPreferences;
import net.dalteto.appo.supervideostatus.storage.PreferenceHelper;
import net.dalteto.appo.supervideostatus.ui.LanguageActivity;
import net.dalteto.appo.supervideostatus.ui.LoginActivity;
import net.dalteto.appo.supervideostatus.ui.MainActivity;
import net.dalteto.appo.supervideostatus.ui.PermissionActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * RobolectricTestRunner runs each test on a simulated Android framework, so activities, views and
 * the main looper all run in the JVM without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * The order matters: the first test compares this array, as a list, to what the screen
     * requested, and the result arrays below are indexed in the same order, so {granted, denied}
     * denies only the write permission.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Runs once before any test in the class. Tests that stop the server restart it themselves, so
     * this single start covers them all.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    /**
     * Built from the Robolectric application, so it reads and writes the same shared preferences
     * the activities use.
     */
    private final PreferenceHelper preferences = new PreferenceHelper(RuntimeEnvironment.getApplication());

    /** The launcher with storage granted, and the screen its drawer item opens. */
    private static Intent fromDrawer(int item) {
        // Storage is granted first because without it MainActivity forwards to PermissionActivity,
        // as the first test shows, and the intent returned would be the permission screen rather
        // than the drawer target.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // getNextStartedActivity takes the oldest started intent not yet consumed from the
        // shadow's queue.
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Compares class names because the intent holds a ComponentName, not a Class. A null intent
     * fails here with a NullPointerException rather than an assertion message.
     */
    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void launcherAsksForStorageThenOpensLanguagesTheFirstTimeAndMainAfter() {
        // No permission has been granted in this test, so the launcher forwards to the permission
        // screen and finishes itself.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertOpens(PermissionActivity.class, intent);
        assertTrue(main.isFinishing());

        // Building the screen from the launcher's intent starts it the way the launcher did.
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        ShadowActivity screen = shadowOf(permission);
        permission.findViewById(R.id.card_view_allow_permission).performClick();
        ShadowActivity.PermissionsRequest request = screen.getLastRequestedPermission();
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(request.requestedPermissions));
        // Clears anything the click queued, so the null check below tests only what the result
        // callback started.
        screen.clearNextStartedActivities();

        int granted = PackageManager.PERMISSION_GRANTED, denied = PackageManager.PERMISSION_DENIED;
        // One denial among the two results keeps the screen open and starts nothing; both
        // permissions must be granted before it moves on.
        permission.onRequestPermissionsResult(request.requestCode, STORAGE, new int[]{granted, denied});
        assertNull(screen.getNextStartedActivity());
        assertFalse(permission.isFinishing());

        permission.onRequestPermissionsResult(request.requestCode, STORAGE, new int[]{granted, granted});
        // The first full grant leads to the language chooser.
        assertOpens(LanguageActivity.class, screen.getNextStartedActivity());
        assertTrue(permission.isFinishing());

        // A second permission screen, built without the launcher's intent in the same test, opens
        // MainActivity instead. So the first full grant leaves behind state that this screen
        // reads.
        Activity again = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        ((PermissionActivity) again).onRequestPermissionsResult(request.requestCode, STORAGE, new int[]{granted, granted});
        assertOpens(MainActivity.class, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void languageChoiceMarksTheSavedOnesAndSavesTheChosenIds() throws Exception {
        // Saved ids are a comma list. Seeding "2" checks row 1; row 0 carries id 1, as the "1,2"
        // saved after clicking it shows.
        preferences.putString("LANGUAGE_DEFAULT", "2");
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class, fromDrawer(R.id.nav_language)).setup().get();
        RecyclerView list = activity.findViewById(R.id.selection_list);
        // The list fills only after the backend reply is bound and laid out, so two children means
        // both rows are present.
        Backend.await(() -> list.getAdapter() != null && list.getChildCount() == 2);

        assertEquals("Hindi", ((TextView) list.getChildAt(0).findViewById(R.id.text_view_language)).getText());
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.check_box_language)).isChecked());
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.check_box_language)).isChecked());
        // Clicking the row toggles its check box, which adds id 1 to the choice.
        list.getChildAt(0).performClick();
        shadowOf(activity).clickMenuItem(R.id.language_save);

        // The saved id 2 plus the clicked id 1 is stored in ascending order as "1,2".
        assertEquals("1,2", preferences.getString("LANGUAGE_DEFAULT"));
        // The whole list is also cached as JSON in a separate "languages" preferences file, with a
        // selected flag on each chosen entry. contains is used so the order of other entries does
        // not matter.
        String stored = activity.getSharedPreferences("languages", Context.MODE_PRIVATE).getString("languages", "");
        assertTrue(stored, stored.contains("\"language\":\"Hindi\",\"image\":\"http://127.0.0.1:8089/files/l1.png\",\"selected\":true")
                && stored.contains("\"language\":\"English\""));
        assertOpens(MainActivity.class, shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());

        // The toolbar's home button also leads to MainActivity.
        LanguageActivity back = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        shadowOf(back).clickMenuItem(android.R.id.home);
        assertOpens(MainActivity.class, shadowOf(back).getNextStartedActivity());
    }

    @Test
    public void languageChoiceShowsTheErrorViewWhenTheBackendIsDownAndSavesNothingThen() throws Exception {
        preferences.putString("LANGUAGE_DEFAULT", "2");
        // Stopped before the activity is built, so its first request fails.
        Backend.stop();
        try {
            LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
            Backend.await(() -> activity.findViewById(R.id.linear_layout_page_error).isShown());
            assertFalse(activity.findViewById(R.id.selection_list).isShown());
            // With no list loaded, Save neither finishes the screen nor changes the saved ids.
            shadowOf(activity).clickMenuItem(R.id.language_save);
            assertFalse(activity.isFinishing());
            assertEquals("2", preferences.getString("LANGUAGE_DEFAULT"));
        } finally {
            // Restarting in finally means a failed assertion cannot leave the server down for the
            // tests that follow.
            Backend.restart();
        }
    }

    /**
     * Opens the login screen that the drawer's login item starts, then lets Screens.login submit a
     * fixed display name with the given credentials.
     */
    private LoginActivity login(String userName, String password) throws Exception {
        return Screens.login(fromDrawer(R.id.nav_login), "New Person", userName, password);
    }

    @Test
    public void loginRegistersNewUsersSignsInKnownOnesAndShowsTheServersRefusal() throws Exception {
        // A number built from the clock gives an unregistered account on each run, so the first
        // login takes the registration path. The % keeps at most nine digits after the leading 9.
        String mobile = "9" + (System.nanoTime() % 1_000_000_000L);
        // A finishing screen means the server accepted the login; a refused one stays open, as the
        // last step shows.
        assertTrue(login(mobile, "secret1").isFinishing());
        String newId = preferences.getString("ID_USER");
        assertEquals("TRUE", preferences.getString("LOGGED"));
        assertEquals(mobile, AppPreferences.getInstance().getMobile());
        assertEquals(newId, AppPreferences.getInstance().getId());
        // The secret and the token must both be set from the reply; "Invalid" is the value this
        // check rejects.
        assertFalse(AppPreferences.getInstance().getSecrete().equals("Invalid") || preferences.getString("TOKEN_USER").isEmpty());

        // Logging in again with the same number signs in the existing account instead of creating
        // another, so the stored id does not change.
        assertTrue(login(mobile, "secret1").isFinishing());
        assertEquals(newId, preferences.getString("ID_USER"));

        // A seeded account: its id, token, secret and referral code come fixed from the backend's
        // data.
        assertTrue(login("asha@example.com", "asha123").isFinishing());
        assertEquals("1", preferences.getString("ID_USER"));
        assertEquals("tk-asha-01", preferences.getString("TOKEN_USER"));
        assertEquals("sec-asha-01", AppPreferences.getInstance().getSecrete());
        assertEquals("ASHA10", AppPreferences.getInstance().getReferralCode());

        // With a wrong password the screen stays open and shows the server's own message.
        LoginActivity refused = login("asha@example.com", "wrong");
        assertFalse(refused.isFinishing());
        assertEquals("Wrong password", ((TextView) refused.findViewById(R.id.text_view_login_error)).getText().toString());
    }
}
