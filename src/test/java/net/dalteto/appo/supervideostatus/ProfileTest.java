/*
 * Tests the profile screen UserActivity with its follower and following dialogs and its own-video
 * list, the EditActivity form, and push-token registration, all against the shared local backend.
 * Screens are reached either from MainActivity's drawer, whose started intent is fed to the next
 * activity, or through Screens.profile for a given id and name; Screens.signIn stores a signed-in
 * session and returns its user id. Some setup bypasses the app and goes straight to the backend
 * through a separate VideoApi or a raw OkHttp call, so the screens then load data the app did not
 * create. Backend.await polls every condition, because every screen fills from asynchronous
 * replies.
 */
package net.dalteto.appo.supervideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.google.firebase.iid.FirebaseInstanceId;

import net.dalteto.appo.supervideostatus.model.ApiResponse;
import net.dalteto.appo.supervideostatus.model.User;
import net.dalteto.appo.supervideostatus.network.ApiClient;
import net.dalteto.appo.supervideostatus.network.VideoApi;
import net.dalteto.appo.supervideostatus.services.FirebaseIDService;
import net.dalteto.appo.supervideostatus.storage.PreferenceHelper;
import net.dalteto.appo.supervideostatus.ui.EditActivity;
import net.dalteto.appo.supervideostatus.ui.LoginActivity;
import net.dalteto.appo.supervideostatus.ui.MainActivity;
import net.dalteto.appo.supervideostatus.ui.UserActivity;

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Runs once for the class; tests that stop the server restart it in finally.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    /** Picks the drawer's profile entry and opens the screen it asks for. */
    private static Intent drawerProfile() {
        // Calls onNavigationItemSelected directly with the profile menu item. Signed out, it leads
        // to login; signed in, to the user's own profile, as the first test shows.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_profile));
        return shadowOf(main).getNextStartedActivity();
    }

    private static boolean shown(UserActivity profile, int id) {
        // Only VISIBLE counts, so INVISIBLE and GONE both read as not shown.
        return profile.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void theDrawerOpensLoginWhenSignedOutAndTheUsersOwnProfileWhenSignedIn() throws Exception {
        assertEquals(LoginActivity.class.getName(), drawerProfile().getComponent().getClassName());
        Screens.signIn();

        UserActivity profile = Robolectric.buildActivity(UserActivity.class, drawerProfile()).setup().get();
        // A count of "0" marks that a fresh account's profile reply has been bound.
        Backend.await(() -> Screens.text(profile, R.id.text_view_followers_count_user_activity).equals("0"));

        assertTrue(Screens.text(profile, R.id.text_view_profile_user_activity).startsWith("Tester "));
        // On the user's own profile the edit button is shown and the follow button is hidden.
        assertTrue(shown(profile, R.id.button_edit_user_activity) && !shown(profile, R.id.button_follow_user_activity));
    }

    @Test
    public void anotherUsersProfileShowsItsLinksAndTheFollowButtonTogglesTheFollowerCount() throws Exception {
        UserActivity signedOut = Screens.profile(1, "Asha Verma");
        // Signed out, following first sends the user to login.
        signedOut.findViewById(R.id.button_follow_user_activity).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());
        Screens.signIn();

        UserActivity profile = Screens.profile(1, "Asha Verma");
        View follow = profile.findViewById(R.id.button_follow_user_activity);
        Backend.await(() -> follow.isEnabled() && shown(profile, R.id.image_view_activity_user_email));
        // Reads the current count instead of a fixed number, because other tests add followers to
        // this account.
        int followers = Integer.parseInt(Screens.text(profile, R.id.text_view_followers_count_user_activity));

        // Link icons appear only for the links the account has: facebook and instagram here, but
        // not twitter.
        assertTrue(shown(profile, R.id.image_view_activity_user_facebook) && shown(profile, R.id.image_view_activity_user_instagram));
        assertTrue(!shown(profile, R.id.image_view_activity_user_twitter) && !shown(profile, R.id.button_edit_user_activity));
        // Waiting for the button to be enabled together with the new count ensures the reply has
        // been applied before the second click, which unfollows.
        follow.performClick();
        Backend.await(() -> follow.isEnabled() && Screens.text(profile, R.id.text_view_followers_count_user_activity).equals("" + (followers + 1)));
        follow.performClick();
        Backend.await(() -> follow.isEnabled() && Screens.text(profile, R.id.text_view_followers_count_user_activity).equals("" + followers));
    }

    @Test
    public void followingAProfileWithAThousandFollowersCountsOnFromItsAbbreviatedCount() throws Exception {
        // a connection each: on a kept one every reply waits for a delayed acknowledgement
        VideoApi api = ApiClient.getInstance().newBuilder().client(new OkHttpClient.Builder()
                .connectionPool(new ConnectionPool(0, 1, TimeUnit.SECONDS)).build()).build().create(VideoApi.class);
        // Registered straight at the backend. Then 999 fans follow it, and the signed-in user
        // becomes follower 1000.
        int star = Integer.parseInt(registered(api, "star").get("id"));
        for (int i = 0; i < 999; i++) {
            Map<String, String> fan = registered(api, "fan" + i);
            // Each fan follows with the id and token from its own registration.
            api.followUser(star, Integer.parseInt(fan.get("id")), fan.get("token")).execute();
        }
        int me = Screens.signIn();
        // The thousandth follow, which abbreviateCount shows as "1k".
        api.followUser(star, me, new PreferenceHelper(RuntimeEnvironment.getApplication()).getString("TOKEN_USER")).execute();

        UserActivity profile = Screens.profile(star, "Star");
        View follow = profile.findViewById(R.id.button_follow_user_activity);
        Backend.await(() -> follow.isEnabled() && Screens.text(profile, R.id.text_view_followers_count_user_activity).equals("1k"));
        follow.performClick();
        // Unfollowing drops the count to 999, which is below 1000 and so shown in full; following
        // again returns it to "1k".
        Backend.await(() -> follow.isEnabled() && Screens.text(profile, R.id.text_view_followers_count_user_activity).equals("999"));
        follow.performClick();
        Backend.await(() -> follow.isEnabled() && Screens.text(profile, R.id.text_view_followers_count_user_activity).equals("1k"));
    }

    /** A new user registered straight at the backend: its id and token. */
    private static Map<String, String> registered(VideoApi api, String name) throws Exception {
        // Collects the reply's name-value pairs into a map, from which callers read "id" and
        // "token". The nanoTime suffix keeps each login name unused across runs.
        Map<String, String> values = new HashMap<>();
        for (ApiResponse.Value value : api.registerUser(name, name + System.nanoTime(), "pw", "email", "", "").execute().body().getValues()) {
            values.put(value.getName(), value.getValue());
        }
        return values;
    }

    private static List<String> listed(UserActivity profile, int count) throws Exception {
        // Tapping a count opens a dialog of users; their names are read from the adapter items.
        profile.findViewById(count).performClick();
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.user_rows) != null);
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.user_rows);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            names.add(((User) rows.getAdapter().getItem(i)).getName());
        }
        // Dismissing and resetting matters: otherwise the next call's await would at once find
        // this old dialog as the latest one, with its rows already present.
        ShadowDialog.getLatestDialog().dismiss();
        ShadowDialog.reset();
        return names;
    }

    @Test
    public void tappingTheCountsListsTheFollowersAndTheFollowings() throws Exception {
        UserActivity profile = Screens.profile(1, "Asha Verma");

        // containsAll is used because other tests add followers to this account; the following
        // list is not changed by them and is compared exactly.
        assertTrue(listed(profile, R.id.linear_layout_followers).containsAll(Arrays.asList("Ravi Kumar", "Meera Nair")));
        assertEquals(Arrays.asList("Ravi Kumar"), listed(profile, R.id.linear_layout_following));
    }

    @Test
    public void whileTheBackendIsDownTheProfileOffersRetryAndItsVideosTryAgain() throws Exception {
        // Stopped before the profile opens, so both the profile request and its video fragment
        // fail.
        Backend.stop();
        UserActivity profile;
        View error;
        try {
            profile = Screens.profile(2, "Ravi Kumar");
            // The video list is the first fragment of the support fragment manager, and its error
            // view is looked up there.
            error = profile.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.linear_layout_page_error);
            Backend.await(() -> profile.findViewById(R.id.snackbar_text) != null && error.getVisibility() == View.VISIBLE);
        } finally {
            // Restarted before the retries, so that both succeed.
            Backend.restart();
        }
        assertEquals(profile.getString(R.string.no_connexion), Screens.text(profile, R.id.snackbar_text));

        // The snackbar action reloads the profile; the twitter link, which this account has, marks
        // that the reload has been bound.
        profile.findViewById(R.id.snackbar_action).performClick();
        Backend.await(() -> shown(profile, R.id.image_view_activity_user_twitter));
        // Try again reloads the video fragment, which then lists this account's four videos.
        error.findViewById(R.id.button_try_again).performClick();
        RecyclerView list = profile.findViewById(R.id.recycler_view_search_fragment);
        Backend.await(() -> list.getAdapter().getItemCount() == 4);
    }

    @Test
    public void ownVideosComeWithThoseInReviewAndPageOnScrollAndRefresh() throws Exception {
        // signIn returns the new user's id, which the uploads below are made under.
        int id = Screens.signIn();
        PreferenceHelper preferences = new PreferenceHelper(RuntimeEnvironment.getApplication());
        OkHttpClient http = new OkHttpClient();
        for (int i = 0; i < 11; i++) { // uploads wait for review: only their owner's list shows them
            // Each upload is a multipart form with the id, the stored token, a title and a
            // one-byte video; the response is closed to release its connection.
            http.newCall(new Request.Builder().url("http://127.0.0.1:8089/video/upload/API_TOKEN_PLACEHOLDER/PURCHASE_CODE_PLACEHOLDER/")
                    .post(new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("id", "" + id)
                            .addFormDataPart("key", preferences.getString("TOKEN_USER")).addFormDataPart("title", "Clip " + i)
                            .addFormDataPart("video", "clip.mp4", RequestBody.create(MediaType.parse("video/mp4"), new byte[]{1})).build())
                    .build()).execute().close();
        }

        UserActivity own = Robolectric.buildActivity(UserActivity.class, drawerProfile()).setup().get();
        RecyclerView list = own.findViewById(R.id.recycler_view_search_fragment);
        // A page holds ten videos, newest first, so the eleventh upload, "Clip 10", is at the top.
        Backend.await(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("Clip 10", FeedsTest.rows(list).get(0));
        // Scrolling far past the end loads the next page, which holds the eleventh video.
        list.scrollBy(0, 100000);
        Backend.await(() -> list.getAdapter().getItemCount() == 11);
        Earn.refresh(own.findViewById(R.id.swipe_refreshl_search_fragment));
        // Being back at the top keeps the end of the list from loading another page after the
        // refreshed first page arrives, so the count settles at ten.
        list.scrollBy(0, -100000); // before the reply
        Backend.await(() -> list.getAdapter().getItemCount() == 10);

        // With the login cleared, the same id is viewed as someone else's profile, and uploads
        // still in review are not listed for it.
        preferences.putString("LOGGED", "");
        preferences.putString("ID_USER", "");
        RecyclerView others = Screens.profile(id, "").findViewById(R.id.recycler_view_search_fragment);
        Backend.await(() -> others.getVisibility() == View.VISIBLE);
        assertEquals(0, others.getAdapter().getItemCount());
    }

    @Test
    public void editSavesTheProfileWithTheStoredTokenAndTheProfileShowsItNextTime() throws Exception {
        Screens.signIn();
        UserActivity profile = Robolectric.buildActivity(UserActivity.class, drawerProfile()).setup().get();
        profile.findViewById(R.id.button_edit_user_activity).performClick();
        // The edit button starts EditActivity with the current values as extras; the name field is
        // prefilled from the "name" extra.
        Intent edit = shadowOf(profile).getNextStartedActivity();
        EditActivity form = Robolectric.buildActivity(EditActivity.class, edit).setup().get();

        assertEquals(edit.getStringExtra("name"), ((EditText) form.findViewById(R.id.edit_text_edit_name)).getText().toString());
        ((EditText) form.findViewById(R.id.edit_text_edit_name)).setText("Renamed");
        ((EditText) form.findViewById(R.id.edit_text_edit_facebook)).setText("https://example.com/renamed");
        form.findViewById(R.id.button_edit_save).performClick();
        // The form finishes only after the server has saved the changes.
        Backend.await(form::isFinishing);

        UserActivity again = Robolectric.buildActivity(UserActivity.class, drawerProfile()).setup().get();
        // The new name shows as soon as the profile is built, while the facebook link appears only
        // after the reply.
        assertEquals("Renamed", Screens.text(again, R.id.text_view_profile_user_activity));
        Backend.await(() -> shown(again, R.id.image_view_activity_user_facebook));
        // A form built from the old intent still ends up with the new link, so that field is
        // loaded from the server rather than from the stale extras.
        EditText facebook = Robolectric.buildActivity(EditActivity.class, edit).setup().get().findViewById(R.id.edit_text_edit_facebook);
        Backend.await(() -> facebook.getText().toString().equals("https://example.com/renamed"));
    }

    @Test
    public void aRefreshedPushTokenReachesTheBackend() throws Exception {
        // Robolectric builds the service and the refresh callback is called directly; the test
        // passes once the service logs its registration message under its tag.
        Robolectric.setupService(FirebaseIDService.class).onTokenRefresh();

        Backend.await(() -> ShadowLog.getLogsForTag("FirebaseIDService").stream().anyMatch(log -> log.msg.equals("Alex : Device registered")));
    }

    @Test
    public void signingInSendsTheDevicesPushTokenForTheUser() throws Exception {
        int id = Screens.signIn();

        // Waits until the backend stores, for this user id, the same token that the instance
        // returns.
        Backend.await(() -> FirebaseInstanceId.getInstance().d().equals(Backend.pushToken(id)));
    }

    @Test
    public void countsAreAbbreviatedByTruncatingToASuffix() {
        // Decimals are truncated, not rounded: 1299 gives "1.2k", and 999_999 stays "999k".
        // Negative values keep their sign, down to Long.MIN_VALUE (about -9.22 × 10^18), which
        // gives "-9.2E".
        assertEquals("999", UserActivity.abbreviateCount(999));
        assertEquals("1k", UserActivity.abbreviateCount(1000));
        assertEquals("1.2k", UserActivity.abbreviateCount(1299));
        assertEquals("999k", UserActivity.abbreviateCount(999_999));
        assertEquals("-1.5k", UserActivity.abbreviateCount(-1500));
        assertEquals("-9.2E", UserActivity.abbreviateCount(Long.MIN_VALUE));
    }
}
