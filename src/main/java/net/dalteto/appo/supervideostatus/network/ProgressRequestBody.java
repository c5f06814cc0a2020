/*
 * Streams a file as an OkHttp request body in 2048-byte chunks and reports upload progress as a
 * percentage. Each chunk read posts a ProgressUpdate to the main looper, so the listener runs on
 * the UI thread while writeTo runs on the caller's thread. file.length() supplies both the
 * declared length and the total for the percentage.
 */
package net.dalteto.appo.supervideostatus.network;

import android.os.Handler;
import android.os.Looper;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ProgressRequestBody extends RequestBody {

    private File file;
    private ProgressListener listener;

    public ProgressRequestBody(File file, ProgressListener listener) {
        this.file = file;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("image/*");
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long fileLength = file.length();
        byte[] buffer = new byte[2048];
        FileInputStream in = new FileInputStream(file);
        long uploaded = 0;
        // The handler is bound to the main looper, so posts from the writing thread reach the
        // listener on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        try {

            int read;
            while ((read = in.read(buffer)) != -1) {
                //upload listener
                uploaded += read;
                // Progress is posted before the chunk is written and counts the bytes read so far.
                handler.post(new ProgressUpdate(uploaded, fileLength));
                sink.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
    }

    private class ProgressUpdate implements Runnable {
        private long written, total;

        ProgressUpdate(long written, long total) {
            this.written = written;
            this.total = total;
        }

        @Override
        public void run() {
            // Multiplying before dividing keeps integer precision: 1024 of 4096 bytes gives 102400
            // / 4096 = 25.
            listener.onProgress((int) (100 * written / total));
        }
    }

    public interface ProgressListener {
        void onProgress(int percentage);
    }
}
