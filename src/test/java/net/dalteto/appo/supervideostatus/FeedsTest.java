/*
 * Robolectric tests of MainActivity's four tabs against the seeded BackendServer: home (tab 0),
 * popular (1), following (2) and favorites (3). start builds the activity, selects a tab and idles
 * the main looper, then returns that tab's list. rows binds every adapter position to a new
 * holder, so the tests can compare exact seeded content. Failure cases use
 * Backend.answerEveryRequestWith with restart in finally. The refresh-during-load tests depend on
 * call order: Backend.answered lets requests finish while their callbacks stay queued until the
 * next idle.
 */
package net.dalteto.appo.supervideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.dalteto.appo.supervideostatus.model.Video;
import net.dalteto.appo.supervideostatus.network.ApiClient;
import net.dalteto.appo.supervideostatus.network.VideoApi;
import net.dalteto.appo.supervideostatus.storage.FavoriteRepository;
import net.dalteto.appo.supervideostatus.storage.PreferenceHelper;
import net.dalteto.appo.supervideostatus.ui.LoginActivity;
import net.dalteto.appo.supervideostatus.ui.MainActivity;
import net.dalteto.appo.supervideostatus.ui.fragment.PopularFragment;


import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FeedsTest {
    /**
     * Set by start; tests use it to drive the activity's lifecycle after logging in.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @Before
    public void grantStorage() {
        // Granted before every test, so each activity starts with both storage permissions already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private RecyclerView start(int tab, int list) throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(tab).select();
        // Runs the tab change and whatever the newly shown fragment posts, such as its first
        // request.
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(list);
    }

    /** Each row as the adapter renders it: a video's title, or the layout number of other rows. */
    static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder for each position reads every item, including rows that are not laid
            // out on screen.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView title = holder.itemView.findViewById(R.id.text_view_video_title);
            // A row without a title view is recorded by its view type number, such as "0" or "3".
            rows.add(title != null ? title.getText().toString() : "" + adapter.getItemViewType(i));
        }
        return rows;
    }

    private static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    @Test
    public void homeShowsCategoriesThenNewestVideosAndPagesOnScrollAndRefreshes() throws Exception {
        RecyclerView list = start(0, R.id.recycler_view_status_fragment);
        // More than two rows means videos have arrived after the first two non-video rows.
        Backend.await(() -> list.getAdapter().getItemCount() > 2);

        // 12 titles, three at a time, each group after the first followed by a "3" row, after "0"
        // and "1": 2 + 12 + 3 = 15 rows.
        assertEquals(Arrays.asList("0", "1", "Fireworks at midnight", "Parrot says hello", "Sunset walk", "3",
                "Sweets on the plate", "Uncle tries to whistle", "Missing you", "3", "Colours everywhere",
                "Lamps for the festival", "Dance at the wedding", "3", "Cat versus box"), rows(list));
        // The view-type-1 row is itself a RecyclerView that holds the categories.
        RecyclerView strip = (RecyclerView) list.getAdapter().createViewHolder(list, 1).itemView;
        List<String> categories = new ArrayList<>();
        for (int i = 0; i < strip.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = strip.getAdapter().createViewHolder(strip, 0);
            strip.getAdapter().bindViewHolder(holder, i);
            categories.add(((TextView) holder.itemView.findViewById(R.id.text_view_category)).getText().toString());
        }
        assertEquals(Arrays.asList("Love", "Funny", "Festival", "Friendship", "Sad", "Motivation", "Birthday",
                "Cricket", "Devotional", "Romantic", "More"), categories);

        // Scrolling far past the end triggers a load-more; two more videos make 17 rows.
        list.scrollBy(0, 100000);
        Backend.await(() -> list.getAdapter().getItemCount() == 17);
        assertEquals(Arrays.asList("Two cups of tea", "Morning rain"), rows(list).subList(15, 17));

        Earn.refresh((SwipeRefreshLayout) main.findViewById(R.id.swipe_refreshl_status_fragment));
        // A refresh goes back to the first page only: 15 rows again.
        Backend.await(() -> list.getAdapter().getItemCount() == 15);
    }

    @Test
    public void homeShowsTheErrorViewWhileTheBackendIsDownAndTryAgainLoads() throws Exception {
        // Stopped before the activity exists, so the very first load fails.
        Backend.stop();
        RecyclerView list;
        View error;
        try {
            list = start(0, R.id.recycler_view_status_fragment);
            error = main.findViewById(R.id.linear_layout_page_error);
            Backend.await(() -> shown(error));
        } finally {
            Backend.restart();
        }
        // The list stays hidden while the error view is shown.
        assertEquals(View.GONE, list.getVisibility());

        error.findViewById(R.id.button_try_again).performClick();
        // Try again reloads the first page once the backend is back.
        Backend.await(() -> list.getAdapter().getItemCount() == 15);
        assertTrue(shown(list) && !shown(error));
    }

    @Test
    public void popularListsVideosByDownloadsWhenItsTabIsShown() throws Exception {
        RecyclerView list = start(1, R.id.recycler_view_popular_fragment);
        Backend.await(() -> list.getAdapter().getItemCount() > 0);

        // 10 titles after "0", with a "3" row after every three: 14 rows.
        assertEquals(Arrays.asList("0", "Cat versus box", "Lamps for the festival", "Fireworks at midnight", "3",
                "Uncle tries to whistle", "Two cups of tea", "Parrot says hello", "3", "Missing you",
                "Dance at the wedding", "Sunset walk", "3", "Morning rain"), rows(list));
    }

    /** A load-more that gets an error status hides its footer, and scrolling to the end again loads that page. */
    private static void pagesOnAfterARefusedLoadMore(RecyclerView list, int rows) throws Exception {
        // The load-more footer sits in the list's grandparent, not inside the list.
        View more = ((View) list.getParent().getParent()).findViewById(R.id.relative_layout_load_more);
        Backend.answerEveryRequestWith(500);
        try {
            list.scrollBy(0, 100000);
            // The footer appears as soon as the scroll reaches the end, before any answer arrives.
            assertTrue(shown(more));
            Backend.await(() -> !shown(more));
        } finally {
            Backend.restart();
        }
        // Scrolling back a little and then to the end again makes the list reach its end a second
        // time.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        Backend.await(() -> list.getAdapter().getItemCount() == rows);
    }

    @Test
    public void homePagesOnAfterARefusedLoadMoreAndTellsItsListWhenRefusedVideosEmptyIt() throws Exception {
        RecyclerView list = start(0, R.id.recycler_view_status_fragment);
        Backend.await(() -> list.getAdapter().getItemCount() == 15);
        pagesOnAfterARefusedLoadMore(list, 17);

        int[] toldRows = {-1};
        // Records the item count each time the adapter notifies its observers of a change.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                toldRows[0] = list.getAdapter().getItemCount();
            }
        });
        Earn.refresh((SwipeRefreshLayout) main.findViewById(R.id.swipe_refreshl_status_fragment));
        Backend.answered(ApiClient.getInstance()); // the categories; the videos asked for after them are refused
        Backend.answerEveryRequestWith(500);
        try {
            Backend.await(() -> shown(main.findViewById(R.id.linear_layout_page_error)));
        } finally {
            Backend.restart();
        }
        // The last notified count must equal the current one, so the refusal that emptied the list
        // was reported to it.
        assertEquals(list.getAdapter().getItemCount(), toldRows[0]);
    }

    @Test
    public void popularLoadsItsFirstPageOnceThoughShownWhileItLoadsAndPagesOnAfterARefusedLoadMore() throws Exception {
        // Set on a fragment that is never attached; the test goes on only if this call does not
        // throw.
        new PopularFragment().setUserVisibleHint(true); // before its view exists
        // Backend's private server field is read by reflection so the test can lock on that
        // object.
        Field standIn = Backend.class.getDeclaredField("server");
        standIn.setAccessible(true);
        RecyclerView list;
        synchronized (standIn.get(null)) { // the tab is shown while its first page is on its way
            list = start(1, R.id.recycler_view_popular_fragment);
        }
        // Exactly 14 rows shows the first page was added only once.
        Backend.await(() -> list.getAdapter().getItemCount() == 14);
        pagesOnAfterARefusedLoadMore(list, 16);
        // Rows 14 and 15 are the two videos from the page loaded after the refusal.
        assertEquals(Arrays.asList("Colours everywhere", "Sweets on the plate"), rows(list).subList(14, 16));
    }

    private void signIn(Intent login, String userName, String password) throws Exception {
        // Logs in with the display name "Feed Tester"; a finishing login activity means success.
        assertTrue(Screens.login(login, "Feed Tester", userName, password).isFinishing());
    }

    @Test
    public void followingAsksToLogInThenShowsTheVideosOfFollowedUsers() throws Exception {
        RecyclerView list = start(2, R.id.recycle_view_follow_fragment);
        View prompt = main.findViewById(R.id.linear_layout_follow_fragment_me);
        assertTrue(shown(prompt));

        prompt.findViewById(R.id.button_login_nav_follow_fragment).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        signIn(login, "ravi@example.com", "ravi123");
        // Returns the activity to resumed after the login, so the following tab sees the new
        // session.
        controller.pause().stop().restart().start().resume();

        Backend.await(() -> list.getAdapter().getItemCount() > 1);
        assertEquals(Arrays.asList("0", "Sunset walk", "Missing you", "Two cups of tea", "Morning rain"), rows(list));
        // Once signed in, the login prompt hides and the list shows.
        assertTrue(!shown(prompt) && shown(list));
    }

    @Test
    public void followingShowsTheEmptyImageWhenNobodyIsFollowed() throws Exception {
        // A fresh user name, so this user follows nobody.
        signIn(new Intent(), "follows-nobody-" + System.nanoTime(), "pw");
        start(2, R.id.recycle_view_follow_fragment);

        View empty = main.findViewById(R.id.imageView_empty_follow);
        Backend.await(() -> shown(empty));
        assertEquals(View.GONE, main.findViewById(R.id.recycle_view_follow_fragment).getVisibility());
    }

    @Test
    public void followingRefreshedWhileANextPageLoadsShowsOnlyTheFirstPageThenPagesOn() throws Exception {
        signIn(new Intent(), "follows-all-" + System.nanoTime(), "pw");
        PreferenceHelper preferences = new PreferenceHelper(RuntimeEnvironment.getApplication());
        // Follows users 1 to 3 through the API with the stored id and token before the activity
        // starts.
        for (int user = 1; user <= 3; user++) {
            ApiClient.getInstance().create(VideoApi.class).followUser(user,
                    Integer.parseInt(preferences.getString("ID_USER")), preferences.getString("TOKEN_USER")).execute();
        }
        RecyclerView list = start(2, R.id.recycle_view_follow_fragment);
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_refreshl_follow_fragment);
        // 11 rows is the first page of the followed users' videos.
        Backend.await(() -> list.getAdapter().getItemCount() == 11);
        List<String> firstPage = rows(list);

        // A load-more starts and a refresh follows at once; answered lets both requests finish,
        // and idle then delivers their answers.
        list.scrollBy(0, 100000);
        Earn.refresh(swipe);
        Backend.answered(ApiClient.getInstance());
        shadowOf(Looper.getMainLooper()).idle();
        // The list must still equal the first page, so the next page's late answer was not added
        // on top of it.
        assertEquals(firstPage, rows(list));
        list.scrollBy(0, 100000);
        // Scrolling again loads the next page: 13 rows.
        Backend.await(() -> list.getAdapter().getItemCount() == 13);
    }

    @Test
    public void favoritesShowsTheStoredVideosOrTheEmptyImage() throws Exception {
        RecyclerView list = start(3, R.id.recycle_view_home_favorite);
        View empty = main.findViewById(R.id.imageView_empty_favorite);
        assertTrue(shown(empty) && !shown(list));

        // A video built locally with id 10 and saved through FavoriteRepository, so no backend
        // call is needed.
        Video video = new Video();
        video.setTitle("Sunset walk");
        video.setId(10);
        new FavoriteRepository(main).saveFavorites(Arrays.asList(video));
        Earn.refresh((SwipeRefreshLayout) main.findViewById(R.id.swipe_refreshl_home_favorite));

        // Asserted right after the refresh without waiting: the favorites tab reloads from storage
        // on the calling thread.
        assertEquals(Arrays.asList("0", "Sunset walk"), rows(list));
        assertTrue(!shown(empty) && shown(list));
    }
}
