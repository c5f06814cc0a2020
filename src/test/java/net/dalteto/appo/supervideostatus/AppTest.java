/*
 * Robolectric tests of App's startup, its ad-id fetches, its ad fallback and its network check,
 * run against a BackendServer started once for the class. The tests share that server and the
 * AppPreferences singleton, so each test waits with Backend.await until the asynchronous answer
 * has been handled on the main looper before it asserts. The error-status test swaps in a server
 * that fails every request, and it must restart the real one in finally so later tests still reach
 * a working backend.
 */
package net.dalteto.appo.supervideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

import net.dalteto.appo.supervideostatus.storage.AppPreferences;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @Test
    public void startStoresTheAppAdIdsFromTheBackend() throws Exception {
        // App asks for its ids while the test application starts, so the test waits until the
        // stored interstitial id is no longer "Invalid", the value read before any answer is
        // stored.
        Backend.await(() -> !AppPreferences.getInstance().getAppinterstitialId().equals("Invalid"));

        assertEquals("app-interstitial-0001", AppPreferences.getInstance().getAppinterstitialId());
        assertEquals("fonts/nunito.ttf", CalligraphyConfig.get().getFontPath());
        assertNotNull(App.apiService);
        // App keeps a static instance, and it must be the very application object Robolectric
        // created.
        assertEquals(App.getInstance(), RuntimeEnvironment.getApplication());
        assertTrue(ShadowLog.getLogsForTag("App").stream().anyMatch(log -> log.msg.equals("Creating our Application")));
    }

    @Test
    public void fetchAdsStoresTheUsersIdsOrShowsTheServersMessage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // fetchAds reads the mobile number from "earn_preferences"; the test at the bottom shows
        // that nothing is sent without it.
        context.getSharedPreferences("earn_preferences", Context.MODE_PRIVATE).edit()
                .putString("mobile", "9876543210").commit();
        final List<Boolean> results = new ArrayList<>();

        // The first call uses a known secret and reports true; the unknown secret then reports
        // false and toasts the server's message, giving [true, false] in call order.
        App.fetchAds(context, "sec-asha-01", "1", results::add);
        Backend.await(() -> results.size() == 1);
        App.fetchAds(context, "no-such-secret", "1", results::add);
        Backend.await(() -> results.size() == 2);

        assertEquals(List.of(true, false), results);
        assertEquals("user1-banner-0001", AppPreferences.getInstance().getBannerId());
        assertEquals("user1-interstitial-0001", AppPreferences.getInstance().getInterstitialAdId());
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
    }

    @Test
    public void adIdRequestsAnsweredWithAnErrorStatusShowTheFailureMessage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("earn_preferences", Context.MODE_PRIVATE).edit()
                .putString("mobile", "9876543210").commit();
        final List<Boolean> results = new ArrayList<>();
        // Lets the startup fetch finish first, so its answer cannot race the failing server
        // installed next.
        Backend.await(() -> !AppPreferences.getInstance().getAppinterstitialId().equals("Invalid"));
        // From here every request gets HTTP 500 with no body.
        Backend.answerEveryRequestWith(500);
        try {
            App.fetchAdIds(context);
            // The fetchAdIds failure shows the first toast; the fetchAds failure below adds the
            // second, which is why the count is 2.
            Backend.await(() -> ShadowToast.shownToastCount() == 1);
            App.fetchAds(context, "sec-asha-01", "1", results::add);
            Backend.await(() -> results.size() == 1);
        } finally {
            // Runs even when an await times out, so later tests get the seeded backend back.
            Backend.restart();
        }

        assertEquals(List.of(false), results);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Data not loaded please try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fetchAdsWithoutAStoredMobileSendsNothing() {
        final List<Boolean> results = new ArrayList<>();

        // The results are checked right away without waiting; a banner id still at "Invalid" shows
        // nothing was stored for this user.
        App.fetchAds(RuntimeEnvironment.getApplication(), "sec-asha-01", "1", results::add);

        assertTrue(results.isEmpty());
        assertEquals("Invalid", AppPreferences.getInstance().getBannerId());
    }

    @Test
    public void showAdsRunsTheCallbackWhenNoAdIsLoaded() {
        final boolean[] done = new boolean[1];

        // With no ad loaded, the callback runs before showAds returns, so the flag is already set.
        App.showAds(() -> done[0] = true);

        assertTrue(done[0]);
    }

    @Test
    public void hasNetworkFollowsTheActiveNetwork() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric starts with an active network, so hasNetwork is true until that network is
        // cleared.
        assertTrue(App.hasNetwork());

        shadowOf(manager).setActiveNetworkInfo(null);

        assertFalse(App.hasNetwork());
    }
}
