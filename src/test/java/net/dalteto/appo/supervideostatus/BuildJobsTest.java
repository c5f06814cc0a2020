package net.dalteto.appo.supervideostatus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import timber.log.Timber;

import retrofit2.converter.gson.GsonConverterFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.dalteto.appo.supervideostatus.network.ProgressRequestBody;
import net.dalteto.appo.supervideostatus.receivers.PackageAddedReceiver;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.ResponseBody;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;

@RunWith(RobolectricTestRunner.class)
public class BuildJobsTest {

    static class Note {
        String text;
        int count;
    }

    interface NoteApi {
        @POST("notes")
        Call<Note> send(@Body Note note);
    }

    @Test
    public void gsonConverterSendsJsonBodyAndReadsJsonAnswer() throws Exception {
        final String[] sent = new String[1];
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Buffer body = new Buffer();
            chain.request().body().writeTo(body);
            sent[0] = chain.request().body().contentType() + " " + body.readUtf8();
            return new okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                    .code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("application/json"), "{\"text\":\"back\",\"count\":7}"))
                    .build();
        }).build();
        NoteApi api = new Retrofit.Builder().baseUrl("http://127.0.0.1/").client(client)
                .addConverterFactory(GsonConverterFactory.create()).build().create(NoteApi.class);
        Note note = new Note();
        note.text = "hello";
        note.count = 2;

        Note answer = api.send(note).execute().body();

        assertEquals("application/json; charset=UTF-8 {\"text\":\"hello\",\"count\":2}", sent[0]);
        assertEquals("back", answer.text);
        assertEquals(7, answer.count);
    }

    @Test
    public void progressRequestBodyUploadsFileAndReportsProgressOnMainThread() throws Exception {
        byte[] data = new byte[5000];
        for (int i = 0; i < data.length; i++) {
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
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(5000, body.contentLength());
        assertEquals("image/*", body.contentType().toString());
        assertArrayEquals(data, sink.readByteArray());
        assertEquals(List.of(40, 81, 100), progress);
        assertFalse(onMain.contains(false));
    }

    @Test
    public void packageAddedBroadcastIsSentOnAsPackageAdded() {
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED);
        added.putExtra("extra", "x");

        new PackageAddedReceiver().onReceive(RuntimeEnvironment.getApplication(), added);

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("Package_added", sent.get(sent.size() - 1).getAction());
        assertFalse(sent.get(sent.size() - 1).hasExtra("extra"));
    }

    @Test
    public void loggerForwardsEachCallToEveryRegisteredTree() {
        final List<String> lines = new ArrayList<>();
        Timber.Tree tree = new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                lines.add(priority + " " + message.split("\n")[0]);
            }
        };
        Timber.plant(tree);
        Timber.plant(tree);

        Timber.i("loaded %d videos", 3);
        Timber.e(new IllegalStateException("boom"), "failed");
        Timber.i("");

        assertEquals(List.of(Log.INFO + " loaded 3 videos", Log.INFO + " loaded 3 videos",
                Log.ERROR + " failed", Log.ERROR + " failed"), lines);
    }
}
