/*
 * Downloads a URL to a file with OkHttp and reports start, percent progress, success, failure and
 * cancel to a listener. start first checks the save path: the subclass's shouldRedownload decides
 * whether an existing file is reused, with its timestamp touched, or deleted. The body streams
 * into "<savePath>.temp", which is renamed into place only after a full copy, so the save path
 * never holds a partial download. The state field is shared by start, cancel and the network
 * callbacks, and it decides which final callback, if any, is sent.
 */
package net.brilano.funvideo.utils.download;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class DownloadTask {
    private String url;
    /**
     * Created anew on each start. It stays null until start reaches the network, which cancel uses
     * to tell that nothing is running.
     */
    private OkHttpClient client;
    private String savePath;
    // 0 idle, 1 downloading, 2 done, 3 failed, 4 cancelled
    private int state = 0;
    /**
     * start calls onStart without a null check, so a listener must be set before start.
     */
    private DownloadListener listener;

    /**
     * The setters return this so calls can be chained before start.
     */
    public DownloadTask setUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloadTask setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    protected DownloadTask setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        // Both url and savePath must be non-empty; otherwise start throws before any callback.
        if (url == null || url.length() <= 0 || savePath == null || savePath.length() <= 0) {
            throw new RuntimeException("url or savePath can't be empty");
        }

        final File savedFile = new File(savePath);
        if (savedFile.exists()) {
            // Reuse touches the modification time and sends onStart then onSuccess at once, with
            // no network call and no progress.
            if (!shouldRedownload(savedFile)) {
                savedFile.setLastModified(System.currentTimeMillis());
                listener.onStart();
                onComplete();
                return;
            } else {
                // A stale file is removed before downloading, so a failed redownload leaves
                // nothing at the save path.
                savedFile.delete();
            }
        }

        // Any leftover temp file from an earlier attempt is deleted, because createNewFile below
        // fails when the file already exists.
        final File tempFile = new File(savePath + ".temp");
        tempFile.getParentFile().mkdirs();
        if (tempFile.exists()) {
            tempFile.delete();
        }

        // the url also serves as the request tag, used by cancel()
        Request request = new Request.Builder().url(url).tag(url).build();

        client = new OkHttpClient();
        // The interceptor wraps every response body so that reading it reports progress.
        client.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder().body(new ProgressResponseBody(originalResponse.body()
                , new ProgressListener() {
                    @Override
                    public void onProgress(long bytesRead, long contentLength, boolean done) {
                        // An empty body or an unknown length (-1) has no percentage to report.
                        if (listener != null && contentLength > 0) {
                            // For example, 512 of 2048 bytes gives (100*512)/2048 = 25. The
                            // product is computed in long before dividing, so the integer percent
                            // rounds down.
                            int percent = (int) ((100 * bytesRead) / contentLength);
                            listener.onProgress(percent);
                        }
                    }
                })).build();
            }
        });
        // onStart comes before the request is queued. State 1 then marks the download as in flight
        // for the callbacks and for cancel.
        listener.onStart();
        state = 1;
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request failedRequest, IOException e) {
                e.printStackTrace();
                // A call cancelled through cancel() can also end here. Because state is already 4
                // by then, the files are deleted but no second callback is sent.
                DownloadTask.this.onFailure(tempFile, savedFile);
            }

            @Override
            public void onResponse(Response response) {
                InputStream is = null;
                FileOutputStream os = null;
                try {
                    if (response.isSuccessful()) {
                        is = response.body().byteStream();
                        byte[] buffer = new byte[1024];
                        // createNewFile returns false if the file already exists, which the
                        // earlier delete normally rules out.
                        if (!tempFile.createNewFile()) {
                            throw new RuntimeException("Create file failed");
                        }
                        os = new FileOutputStream(tempFile);
                        int len;
                        while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                            os.write(buffer, 0, len);
                        }
                        os.flush();
                        os.close();
                        // Each stream is set to null once closed, so the catch block only closes
                        // streams that are still open.
                        os = null;
                        is.close();
                        is = null;

                        // renameTo signals failure by returning false. Throwing sends that case
                        // through the same cleanup as any other error.
                        if (!tempFile.renameTo(savedFile)) {
                            throw new RuntimeException("Rename failed.");
                        }
                        // Success is told only once the file is in place, and never after a
                        // cancel or failure.
                        if (state == 1) {
                            onComplete();
                        }
                    } else {
                        // Closing the unread body gives its connection back.
                        response.body().close();
                        throw new RuntimeException("Response failed:" + response.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (os != null) try {
                        os.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    if (is != null) try {
                        is.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    // Any read, write or rename error, and any unsuccessful response, ends here,
                    // where the temp file and the target are both deleted.
                    DownloadTask.this.onFailure(tempFile, savedFile);
                }
            }
        });
    }

    private void onComplete() {
        // On the reuse path in start, this runs while state is still 0.
        state = 2;
        if (listener != null) listener.onSuccess();
    }

    private void onFailure(File tempFile, File savedFile) {
        tempFile.delete();
        savedFile.delete();

        // Only a download still in progress reports failure. After a cancel (state 4), or if
        // failure is reported a second time, the files are removed without a callback.
        if (state == 1) {
            state = 3;
            if (listener != null) listener.onFailure();
        }
    }

    /**
     * onCancel is sent in every case. Only an active download (state 1) is marked 4 and has its
     * call cancelled through the url tag. Before start, or after completion or failure, cancel
     * only notifies.
     */
    public void cancel() {
        if (client == null) {
            if (listener != null) listener.onCancel();
        } else if (state == 1) {
            state = 4;
            client.cancel(url);
            if (listener != null) listener.onCancel();
        } else {
            if (listener != null) listener.onCancel();
        }
    }

    // Returns true if an existing file at the save path has to be downloaded again.
    protected abstract boolean shouldRedownload(File file);

    /**
     * Passes type and length through from the wrapped body, but hands out a source that counts
     * bytes as they are read.
     */
    private static class ProgressResponseBody extends ResponseBody {

        private final ResponseBody responseBody;
        private final ProgressListener progressListener;
        private BufferedSource bufferedSource;

        public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
            this.responseBody = responseBody;
            this.progressListener = progressListener;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() throws IOException {
            if (bufferedSource == null) {
                // The wrapped source is built once and cached, so repeated source() calls share
                // one byte counter.
                bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source wrapSource(Source source) {
            return new ForwardingSource(source) {
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // read() returns the number of bytes read, or -1 if this source is exhausted.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    // On the final read, done is true and the total is unchanged. For example,
                    // after 2048 bytes a -1 read reports 2048 again with done set. contentLength
                    // may be -1 when the length is unknown.
                    progressListener.onProgress(totalBytesRead
                            , ProgressResponseBody.this.contentLength(), bytesRead == -1);
                    return bytesRead;
                }
            };
        }
    }

    private interface ProgressListener {
        void onProgress(long bytesRead, long contentLength, boolean done);
    }

    /**
     * onStart, and onSuccess on the reuse path, run on the thread that calls start. The other
     * callbacks come from OkHttp's threads, and cancel's onCancel runs on the thread that calls
     * cancel.
     */
    public interface DownloadListener {
        void onStart();

        void onProgress(int percent);

        void onFailure();

        void onSuccess();

        void onCancel();
    }
}
