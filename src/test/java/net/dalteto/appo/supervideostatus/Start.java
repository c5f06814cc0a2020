/*
 * Runs as a plain program. main sets Robolectric's properties, runs the firstScreen test through
 * JUnit and turns its result into an exit code. The test launches MainActivity with storage
 * already granted, waits for the feed and walks the view tree printing visible texts.
 */
package net.dalteto.appo.supervideostatus;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.dalteto.appo.supervideostatus.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of the start command: starts the backend stand-in, runs the app under
 * Robolectric from its launcher and prints the texts its first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        // Both properties are set before JUnitCore creates the runner, so they are already in
        // place when Robolectric starts. They apply to the whole process.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("java.vm.name", "Dalvik");
        // The exit status is 0 only if the test passed, so whoever runs the command can tell
        // success from failure.
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void firstScreen() throws Exception {
        Backend.start();
        // the storage permission was granted on an earlier start
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = activity.findViewById(R.id.recycler_view_status_fragment);
        // Nothing is printed until the adapter holds more than two items, which means the
        // backend's feed has arrived.
        Backend.await(() -> feed.getAdapter().getItemCount() > 2);
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view is printed only if it is shown, has a visible on-screen rectangle and has
        // non-empty text, so hidden or clipped views are skipped. The recursion is depth-first, so
        // the output follows the view tree in order.
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())
                && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
