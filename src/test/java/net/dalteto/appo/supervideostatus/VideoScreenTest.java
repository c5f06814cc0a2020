/*
 * Tests the video screen against Backend. The cases cover opening from a profile row and playing
 * from a URL or from a downloaded file through FileProvider. They also cover reactions, comments,
 * favourites, following, download and share, uploads, and two static VideoFragment helpers.
 * Screens.video reaches VideoActivity along the user's path, while host builds it straight from an
 * intent. Reflective helpers read the player's source URI to check what is actually playing.
 * Results that arrive asynchronously are awaited through Backend.await or by idling the main
 * looper, and toasts are checked through ShadowToast.
 */
package net.dalteto.appo.supervideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.dalteto.appo.supervideostatus.model.ApiResponse;

import net.dalteto.appo.supervideostatus.model.Video;
import net.dalteto.appo.supervideostatus.network.ApiClient;
import net.dalteto.appo.supervideostatus.network.ProgressRequestBody;
import net.dalteto.appo.supervideostatus.network.VideoApi;
import net.dalteto.appo.supervideostatus.storage.DownloadStore;
import net.dalteto.appo.supervideostatus.storage.FavoriteRepository;
import net.dalteto.appo.supervideostatus.storage.PreferenceHelper;
import net.dalteto.appo.supervideostatus.ui.FullscreenActivity;
import net.dalteto.appo.supervideostatus.ui.LoginActivity;
import net.dalteto.appo.supervideostatus.ui.MainActivity;
import net.dalteto.appo.supervideostatus.ui.PermissionActivity;
import net.dalteto.appo.supervideostatus.ui.UserActivity;
import net.dalteto.appo.supervideostatus.ui.VideoActivity;
import net.dalteto.appo.supervideostatus.ui.fragment.VideoFragment;

import okhttp3.MultipartBody;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class VideoScreenTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @Before
    public void grantStorage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // FileProvider keeps the roots it resolved once per process; each test has its own storage dir
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, which is why it needs setAccessible and is read with a
        // null owner. If the field is renamed, getDeclaredField throws and every test fails here.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    private static Object field(Object owner, String name) throws Exception {
        // Looks only at fields declared on the object's own class, not inherited ones; any other
        // name throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static String playing(VideoActivity screen) throws Exception {
        // Follows the player's source field to its uri, so the result is the URI the player was
        // actually given, not an intent extra.
        return field(field(((SimpleExoPlayerView) screen.findViewById(R.id.video_view)).getPlayer(), "source"), "uri").toString();
    }

    private static VideoActivity host(Intent intent) {
        // setClass changes the caller's intent in place, so afterwards it targets VideoActivity
        // and can be reused to reopen the screen.
        return Robolectric.buildActivity(VideoActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), VideoActivity.class)).setup().get();
    }

    private static int count(VideoActivity screen, int id) {
        // Throws NumberFormatException if the counter holds anything other than a plain integer.
        return Integer.parseInt(Screens.text(screen, id));
    }

    @Test
    public void aVideoRowOpensItsScreenAndTheLoadButtonPlaysIt() throws Exception {
        VideoActivity screen = Screens.video(1, "Morning rain");

        assertEquals("Morning rain", Screens.text(screen, R.id.text_view_fragement_video_title));
        assertEquals("Asha Verma", Screens.text(screen, R.id.text_view_fragement_video_name_user));
        assertEquals("12", Screens.text(screen, R.id.text_view_like_fragement_video));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.relative_layout_comment_section).getVisibility());
        // Clicking the load image hides the thumbnail layer and hands the video to the player.
        screen.findViewById(R.id.image_view_load_video_item).performClick();

        assertEquals(View.GONE, screen.findViewById(R.id.relative_layout_fragement_video_thum).getVisibility());
        assertTrue(((SimpleExoPlayerView) screen.findViewById(R.id.video_view)).getPlayer().b());
        // With no local extra, the player gets the row's remote file URL.
        assertEquals("http://127.0.0.1:8089/files/v1.mp4", playing(screen));
    }

    @Test
    public void aDownloadedCopyPlaysThroughTheFileProviderAndClosedCommentsAreHidden() throws Exception {
        // Three bytes are enough because only the URI handed to the player is checked, not the
        // playback.
        File local = new File(Environment.getExternalStorageDirectory(), "StatusVideos/copy.mp4");
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), new byte[]{1, 2, 3});
        // The intent carries both a remote URL and a local path. The expected content URI shows
        // that the local path wins and is mapped through the provider's external_files root.
        // Setting comment to false hides the comment section.
        VideoActivity screen = host(new Intent().putExtra("id", 1).putExtra("video", "http://127.0.0.1:8089/files/v1.mp4")
                .putExtra("local", local.getPath()).putExtra("comment", false));

        screen.findViewById(R.id.image_view_load_video_item).performClick();

        assertEquals(View.GONE, screen.findViewById(R.id.relative_layout_comment_section).getVisibility());
        assertEquals("content://net.dalteto.appo.supervideostatus.provider/external_files/StatusVideos/copy.mp4", playing(screen));
    }

    @Test
    public void withoutWriteStorageTheScreenAsksForItAndCloses() {
        // Overrides, for this test only, the grant made before each test.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        VideoActivity screen = host(new Intent().putExtra("id", 1));

        // Instead of showing the video, the screen starts PermissionActivity and finishes itself.
        assertEquals(PermissionActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fullscreenPlaysTheVideoAndItsCloseControlFinishesIt() throws Exception {
        VideoActivity screen = Screens.video(2, "Dance at the wedding");
        screen.findViewById(R.id.image_view_load_video_item).performClick();
        // The controller click opens full screen, and the recorded intent carries the video URL.
        screen.findViewById(R.id.exo_controller).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();

        FullscreenActivity full = Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();

        assertEquals("http://127.0.0.1:8089/files/v4.mp4", intent.getStringExtra("video"));
        assertTrue(((SimpleExoPlayerView) full.findViewById(R.id.video_view)).getPlayer().b());
        // The same view id inside FullscreenActivity closes it.
        full.findViewById(R.id.exo_controller).performClick();
        assertTrue(full.isFinishing());
    }

    @Test
    public void oneReactionPerVideoMovesTheCountsAndIsRestoredOnTheNextOpen() throws Exception {
        VideoActivity screen = Screens.video(3, "Sweets on the plate");
        Intent intent = screen.getIntent();
        int likes = count(screen, R.id.text_view_like_fragement_video);
        int loves = count(screen, R.id.text_view_love_fragement_video);
        PreferenceHelper preferences = new PreferenceHelper(screen);
        // getColor(int) returns the resource as an ARGB int, so it can be compared with text
        // colours.
        int white = screen.getResources().getColor(R.color.white);

        screen.findViewById(R.id.like_button_like_fragement_video).performClick();
        Backend.await(() -> count(screen, R.id.text_view_like_fragement_video) == likes + 1);
        // Reactions are stored per video under reaction_ plus the video id, which is 9 here.
        assertEquals("like", preferences.getString("reaction_9"));
        screen.findViewById(R.id.like_button_love_fragement_video).performClick();
        // A video holds only one reaction at a time. Choosing love adds to the love count and
        // takes back the earlier like, so likes return to their starting value.
        Backend.await(() -> count(screen, R.id.text_view_love_fragement_video) == loves + 1
                && count(screen, R.id.text_view_like_fragement_video) == likes);
        // Reopening with the same intent restores the stored reaction, and an active reaction is
        // drawn in white.
        VideoActivity again = host(intent);

        TextView love = again.findViewById(R.id.text_view_love_fragement_video);
        assertEquals(white, love.getCurrentTextColor());
        again.findViewById(R.id.like_button_love_fragement_video).performClick();
        // Clicking the active reaction again clears it. The count returns to its start, the stored
        // value becomes none and the colour changes from white.
        Backend.await(() -> love.getText().toString().equals("" + loves));
        assertEquals("none", preferences.getString("reaction_9"));
        assertFalse(white == love.getCurrentTextColor());
    }

    @Test
    public void aSignedInUserPostsACommentThatTheListThenShows() throws Exception {
        VideoActivity screen = Screens.video(3, "Lamps for the festival");
        screen.findViewById(R.id.like_botton_comment_activity_gif).performClick();
        TextView counter = screen.findViewById(R.id.text_view_wallpaper_comments_count);
        // Opening the comment box loads the list from the backend, so the counter is read only
        // once the list is visible.
        Backend.await(() -> screen.findViewById(R.id.recycle_view_comment).getVisibility() == View.VISIBLE);
        int comments = Integer.parseInt(counter.getText().toString());
        EditText input = screen.findViewById(R.id.edit_text_comment_add);
        View add = screen.findViewById(R.id.image_button_comment_add);

        input.setText("   ");
        // Text made only of spaces keeps the add button disabled.
        assertFalse(add.isEnabled());
        input.setText("Lovely lamps");
        add.performClick();
        // Without a session the click sends the user to LoginActivity and posts nothing.
        // Screens.signIn then stores the session that the second click uses.
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Screens.signIn();
        add.performClick();
        Backend.await(() -> counter.getText().toString().equals("" + (comments + 1)));

        assertEquals("Comment added", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.image_view_comment_box_close).performClick();
        RecyclerView list = screen.findViewById(R.id.recycle_view_comment);
        Backend.await(() -> list.getAdapter().getItemCount() == comments + 1);
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        // The new comment is last, at position comments, so a view-type-0 holder is bound there by
        // hand to read its text.
        list.getAdapter().bindViewHolder(row, comments);
        assertEquals("Lovely lamps", ((TextView) row.itemView.findViewById(R.id.text_view_comment_content)).getText().toString());
    }

    @Test
    public void aVideoWithoutCommentsShowsTheEmptyImageAndARefusedCommentTheServersMessage() throws Exception {
        VideoActivity screen = Screens.video(1, "Sunset walk");
        PreferenceHelper preferences = new PreferenceHelper(screen);
        // Fakes a session with an ID_USER the backend does not know, so the post reaches the
        // server and is refused there.
        preferences.putString("LOGGED", "TRUE");
        preferences.putString("ID_USER", "424242");
        screen.findViewById(R.id.like_botton_comment_activity_gif).performClick();
        Backend.await(() -> screen.findViewById(R.id.imageView_empty_comment).getVisibility() == View.VISIBLE);

        ((EditText) screen.findViewById(R.id.edit_text_comment_add)).setText("Hello");
        screen.findViewById(R.id.image_button_comment_add).performClick();
        Backend.await(() -> ShadowToast.shownToastCount() == 1);

        // The server's refusal is the only toast, and the counter stays at 0.
        assertEquals("No such user or video", ShadowToast.getTextOfLatestToast());
        assertEquals("0", Screens.text(screen, R.id.text_view_wallpaper_comments_count));
    }

    @Test
    public void theFavoriteButtonPutsTheVideoOnTheFavoritesTabAndTakesItOff() throws Exception {
        VideoActivity screen = Screens.video(1, "Two cups of tea");
        FavoriteRepository favorites = new FavoriteRepository(screen);

        // Favourites are stored on the device through FavoriteRepository, which is why the video
        // shows up in a separate MainActivity.
        screen.findViewById(R.id.like_button_fav_fragement_video).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        // The tab switch is queued on the main looper, so it is idled before the favourites list
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("0", "Two cups of tea"), FeedsTest.rows(main.findViewById(R.id.recycle_view_home_favorite)));
        screen.findViewById(R.id.like_button_fav_fragement_video).performClick();
        // A second click removes the video from the stored favourites.
        assertTrue(favorites.getFavorites().isEmpty());
    }

    @Test
    public void theFollowButtonTogglesFollowingTheOwnerAndTheHeaderOpensTheProfile() throws Exception {
        Screens.signIn();
        VideoActivity screen = Screens.video(2, "Cat versus box");
        TextView follow = screen.findViewById(R.id.button_follow_user_activity);
        // The follow state loads after the screen opens, so the enabled button with the Follow
        // label is awaited first.
        Backend.await(() -> follow.isEnabled() && follow.getText().toString().equals("Follow"));

        follow.performClick();
        Backend.await(() -> follow.getText().toString().equals("UnFollow"));
        follow.performClick();
        Backend.await(() -> follow.getText().toString().equals("Follow"));
        // Clicking the header opens the owner's profile with the owner's id and name as extras.
        screen.findViewById(R.id.relative_layout_dialog_top).performClick();

        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(2, profile.getIntExtra("id", 0));
        assertEquals("Ravi Kumar", profile.getStringExtra("name"));
    }

    @Test
    public void aShareToAMissingAppDownloadsTheFileThenSaysTheAppIsNotInstalled() throws Exception {
        // checkActivities(true) makes starting an activity fail when nothing resolves the intent,
        // so sharing to an app that is not installed cannot succeed quietly.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        VideoActivity screen = Screens.video(2, "Uncle tries to whistle");

        screen.findViewById(R.id.like_button_whatsapp_fragement_video).performClick();
        // Sharing first downloads the file, with the progress layout shown while it runs.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.relative_layout_progress_fragement_video).getVisibility());
        // Pressing download while the share's download is running must not produce a second toast.
        screen.findViewById(R.id.like_button_download_fragement_video).performClick();
        Backend.await(() -> ShadowToast.shownToastCount() == 1);
        // The pause and the idle let a late second toast arrive before the count is checked again,
        // so a duplicate would fail the test.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());
        assertEquals("Downloading 100 %", Screens.text(screen, R.id.text_view_progress_fragement_video));
        Video saved = new DownloadStore(screen).getDownloads().get(0);
        // The share's download still runs to 100 % and saves one 32 KB file.
        assertEquals(32 * 1024, new File(saved.getLocal()).length());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "StatusVideos/Uncle tries to whistle_8.video_mp4").getPath(), saved.getLocal());
    }

    @Test
    public void theDownloadButtonOnlyDownloadsAndTheShareButtonHandsTheFileToTheChooser() throws Exception {
        VideoActivity screen = Screens.video(3, "Colours everywhere");

        // Download alone shows its toast and starts no activity.
        screen.findViewById(R.id.like_button_download_fragement_video).performClick();
        Backend.await(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(screen.getString(R.string.images_downloaded), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        screen.findViewById(R.id.like_botton_share_fragement_video).performClick();
        Backend.await(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Share hands a content URI to a chooser wrapping ACTION_SEND; the space in the file name
        // is percent-encoded as %20.
        assertEquals("content://net.dalteto.appo.supervideostatus.provider/external_files/StatusVideos/Colours%20everywhere_6.video_mp4",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void aShareAfterAnInterruptedDownloadFetchesTheWholeFileAgain() throws Exception {
        // A one-element array lets the lambda read a flag that the test sets between requests.
        boolean[] whole = {false};
        // Port 0 picks any free loopback port, so the video URL is built from getLocalPort.
        ServerSocket files = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread serving = new Thread(() -> {
            while (true) {
                try (Socket client = files.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
                    // Reads and throws away the request up to the blank line that ends its
                    // headers; the request itself is never inspected.
                    while (!request.readLine().isEmpty()) { }
                    OutputStream out = client.getOutputStream();
                    // until the whole file is on offer, the connection drops 10000 bytes into a 32 KB chunk
                    out.write((whole[0] ? "HTTP/1.1 200 OK\r\nContent-Length: 32768\r\n\r\n" : "HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n8000\r\n").getBytes());
                    out.write(new byte[whole[0] ? 32768 : 10000]);
                } catch (IOException closed) {
                    // A failed connection just moves on to the next accept. Only after the socket
                    // is closed does the IOException end the thread.
                    if (files.isClosed()) return;
                }
            }
        });
        // Marked as a daemon so a thread stuck in accept cannot keep the JVM alive.
        serving.setDaemon(true);
        serving.start();
        try {
            VideoActivity screen = host(new Intent().putExtra("id", 5).putExtra("title", "Cut short").putExtra("extension", "video/mp4")
                    .putExtra("video", "http://127.0.0.1:" + files.getLocalPort() + "/files/v5.mp4"));

            screen.findViewById(R.id.like_button_download_fragement_video).performClick();
            Backend.await(() -> ShadowToast.shownToastCount() == 1);
            // The cut-off transfer is reported as a failed download.
            assertEquals(screen.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
            // From here on, requests get the full file.
            whole[0] = true;
            screen.findViewById(R.id.like_botton_share_fragement_video).performClick();
            Backend.await(() -> shadowOf(screen).peekNextStartedActivity() != null);

            Video saved = new DownloadStore(screen).getDownloads().get(0);
            // The file name is the title, the id and the extension with its slash replaced. For
            // example, "video/mp4" with id 5 gives "Cut short_5.video_mp4".
            assertEquals(new File(Environment.getExternalStorageDirectory(), "StatusVideos/Cut short_5.video_mp4").getPath(), saved.getLocal());
            // The full 32768 bytes show that the share downloaded the file again instead of
            // keeping the partial one.
            assertEquals(32768, new File(saved.getLocal()).length());
        } finally {
            // Closing the socket makes accept throw, which ends the serving thread.
            files.close();
        }
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // readAllBytes reads to the end of the stream, so the whole body is compared.
            return in.readAllBytes();
        }
    }

    @Test
    public void aNewUsersUploadKeepsItsBytesAndOpensFromTheirProfileWhileInReview() throws Exception {
        int id = Screens.signIn();
        byte[] clip = new byte[5000], picture = new byte[300];
        // Fixed seeds make the random bytes the same on every run.
        new Random(7).nextBytes(clip);
        new Random(8).nextBytes(picture);
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        File thumb = new File(RuntimeEnvironment.getApplication().getCacheDir(), "thumb.png");
        Files.write(video.toPath(), clip);
        Files.write(thumb.toPath(), picture);
        List<Integer> progress = new ArrayList<>();
        // The upload uses the key LoginActivity stored under TOKEN_USER for the new user.
        String key = new PreferenceHelper(RuntimeEnvironment.getApplication()).getString("TOKEN_USER");

        // Calls the API directly. Each ProgressRequestBody part reports percentages into progress
        // as it is written.
        Response<ApiResponse> answer = ApiClient.getInstance().create(VideoApi.class).uploadVideo(
                MultipartBody.Part.createFormData("uploaded_file", video.getName(), new ProgressRequestBody(video, progress::add)),
                MultipartBody.Part.createFormData("uploaded_file_thum", thumb.getName(), new ProgressRequestBody(thumb, progress::add)),
                "" + id, key, "My first upload").execute();
        // Idling the main looper runs any callbacks still queued there before progress is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(200, (int) answer.body().getCode());
        // Each value is a truncated percentage. 2048 and 4096 of the clip's 5000 bytes give 40.96
        // and 81.92, so 40 and 81, then 100 at the end; the 300-byte thumbnail reports 100 once.
        assertEquals(Arrays.asList(40, 81, 100, 100), progress);

        // The new upload is still in review, yet it is listed on its owner's profile.
        VideoActivity screen = Screens.video(id, "My first upload");
        screen.findViewById(R.id.image_view_load_video_item).performClick();
        // Both the played URL and the thumbnail extra return the uploaded bytes unchanged.
        assertTrue(Arrays.equals(clip, fetch(playing(screen))));
        assertTrue(Arrays.equals(picture, fetch(screen.getIntent().getStringExtra("thumbnail"))));
    }

    @Test
    public void theAdTimeGateOpensOnlyForUnsubscribedUsersAfterTheInterval() throws Exception {
        VideoActivity screen = host(new Intent().putExtra("id", 1));
        VideoFragment fragment = (VideoFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        PreferenceHelper preferences = new PreferenceHelper(screen);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // A user not marked as unsubscribed is never shown an ad.
        assertFalse(fragment.shouldShowAd());
        preferences.putString("SUBSCRIBED", "FALSE");
        assertFalse(fragment.shouldShowAd());
        assertFalse(fragment.shouldShowAd());
        // The date must use the same pattern the fragment stores. Setting it 60 seconds back opens
        // the gate once, and the immediate repeat is false, so a true answer starts a new
        // interval.
        preferences.putString("LAST_DATE_ADS", format.format(new Date(System.currentTimeMillis() - 60_000)));
        assertTrue(fragment.shouldShowAd());
        assertFalse(fragment.shouldShowAd());
    }

    @Test
    public void countsAreShortenedToThreeDigitsAndASuffix() {
        // Counts below a thousand stay as they are.
        assertEquals("999", VideoFragment.formatCount(999));
        assertEquals("1.5k", VideoFragment.formatCount(1500));
        // Larger counts keep up to three significant figures with a suffix. 1500 gives 1.5k, while
        // 12345 drops its decimal at two leading digits and gives 12k.
        assertEquals("12k", VideoFragment.formatCount(12345));
        assertEquals("1M", VideoFragment.formatCount(1_000_000));
        assertEquals("-1.5k", VideoFragment.formatCount(-1500));
        // Negatives keep their sign. Long.MIN_VALUE, about -9.22×10^18, is the one value whose
        // negation overflows a long, and it still formats as -9.2E.
        assertEquals("-9.2E", VideoFragment.formatCount(Long.MIN_VALUE));
    }
}
