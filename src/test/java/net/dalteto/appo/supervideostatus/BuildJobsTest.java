/*
 * Tests that a ProgressRequestBody writes a file's bytes and reports progress on the main thread,
 * and that PackageAddedReceiver rebroadcasts under its own action. The upload is written on a
 * background thread; its progress reports are posted to the main looper, so they run only when the
 * test idles that looper after the join.
 */
package net.dalteto.appo.supervideostatus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.dalteto.appo.supervideostatus.network.ProgressRequestBody;
import net.dalteto.appo.supervideostatus.receivers.PackageAddedReceiver;

import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuildJobsTest {

    @Test
    public void progressRequestBodyUploadsFileAndReportsProgressOnMainThread() throws Exception {
        byte[] data = new byte[5000];
        for (int i = 0; i < data.length; i++) {
            // A varying byte pattern, so the array comparison catches any skipped or reordered
            // chunk.
            data[i] = (byte) (i * 31);
        }
        File file = File.createTempFile("upload", ".jpg");
        Files.write(file.toPath(), data);
        final List<Integer> progress = new ArrayList<>();
        final List<Boolean> onMain = new ArrayList<>();
        ProgressRequestBody body = new ProgressRequestBody(file, percentage -> {
            progress.add(percentage);
            onMain.add(Looper.myLooper() == Looper.getMainLooper());
        });
        Buffer sink = new Buffer();

        Thread writer = new Thread(() -> {
            try {
                body.writeTo(sink);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        writer.start();
        writer.join();
        // Progress callbacks are queued on the main looper, so the list stays empty until this
        // idle.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(5000, body.contentLength());
        assertEquals("image/*", body.contentType().toString());
        assertArrayEquals(data, sink.readByteArray());
        // These are truncated percentages after 2048 bytes, after 4096 bytes and at the end: 2048
        // * 100 / 5000 = 40, 4096 * 100 / 5000 = 81, and 100.
        assertEquals(List.of(40, 81, 100), progress);
        // Every callback must have run on the main looper.
        assertFalse(onMain.contains(false));
    }

    @Test
    public void packageAddedBroadcastIsSentOnAsPackageAdded() {
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED);
        added.putExtra("extra", "x");

        new PackageAddedReceiver().onReceive(RuntimeEnvironment.getApplication(), added);

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast sent carries the action "Package_added" and none of the incoming
        // intent's extras.
        assertEquals("Package_added", sent.get(sent.size() - 1).getAction());
        assertFalse(sent.get(sent.size() - 1).hasExtra("extra"));
    }
}
