/*
 * OkHttp request body that streams a file in 2048-byte chunks and reports the upload percentage to
 * an UploadProgressListener on the main thread. Each chunk posts a ProgressUpdater that holds a
 * snapshot of the counters. The listener must therefore be non-null, and the file must keep the
 * length that contentLength reported.
 */
package app.common;

import android.os.Handler;
import android.os.Looper;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class UploadFileBody extends RequestBody {
    public File file;
    public UploadProgressListener listener;

    public UploadFileBody(File file, UploadProgressListener listener) {
        this.file = file;

        this.listener = listener;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long fileLength = file.length();
        byte[] buffer = new byte[2048];
        FileInputStream in = new FileInputStream(file);
        long uploaded = 0;

        try {

            Handler handler = new Handler(Looper.getMainLooper());

            int read;
            while ((read = in.read(buffer)) != -1) {
                // update progress on UI thread
                handler.post(new ProgressUpdater(uploaded, fileLength));

                // Progress is posted before the chunk is counted, so a 5000-byte file reports 0,
                // 40 and 81 and never 100. An empty file posts nothing, so total is never zero in
                // run.
                uploaded += read;
                sink.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public MediaType contentType() {
        // The media type is "image/" plus the file extension: photo.png gives image/png.
        return MediaType.parse("image/" + FilenameUtils.getExtension(file.getAbsolutePath()));
    }

    public interface UploadProgressListener {
        void onProgress(int progress);
    }

    private class ProgressUpdater implements Runnable {
        public long uploaded;
        public long total;

        public ProgressUpdater(long uploaded, long total) {
            this.uploaded = uploaded;
            this.total = total;
        }

        @Override
        public void run() {
            listener.onProgress((int) (100 * uploaded / total));
        }
    }
}
