/*
 * Wraps the generic downloader so one download can be watched by several listeners. The
 * constructor captures a Looper and binds a single internal listener to the base class; that
 * listener posts start, progress, success and failure onto the handler, records state and progress
 * there, and passes each event to the registered listeners unless the task is paused. Builder and
 * the static path helpers choose the target file inside MediaStorage directories, named by the MD5
 * key of the media file URI.
 */
package net.brilano.funvideo.cache;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.brilano.funvideo.api.beans.v2.Video2;
import net.brilano.funvideo.utils.download.DownloadTask.DownloadListener;

public class DownloadTask extends net.brilano.funvideo.utils.download.DownloadTask {

    /**
     * The given listener becomes the first entry of the list; bindCallbacks must run last because
     * the callbacks it registers read handler and listeners.
     */
    protected DownloadTask(String url, boolean keepFile, String savePath, DownloadListener listener) {
        setUrl(url);
        setSavePath(savePath);
        this.keepFile = keepFile;
        listeners = Collections.synchronizedList(new ArrayList<DownloadListener>());
        listeners.add(listener);
        // Events are delivered on the thread that built the task if it has a Looper, otherwise on
        // the main thread.
        Looper looper = Looper.myLooper();
        if (looper == null) {
            looper = Looper.getMainLooper();
        }
        handler = new Handler(looper);
        state = 0;
        progress = 0;
        bindCallbacks();
    }

    public static String getVideoPath(Video2 video) {
        String filePath = MediaStorage.getInstance().getMoviesDir();
        // The name is the MD5 hex of the media file URI, so the same media always maps to the same
        // .mp4, which MediaStorage.isDownloaded also checks.
        String fileName = MediaStorage.toFileKey(video.getVideoFile().getUri()) + ".mp4";
        return filePath + File.separator + fileName;
    }

    public static String getThumbnailPath(Video2 video) {
        String filePath = MediaStorage.getInstance().getPicturesDir();
        String fileName = MediaStorage.toFileKey(video.getVideoFile().getUri()) + ".png";
        return filePath + File.separator + fileName;
    }

    public static String getSharePhotoPath(Video2 video) {
        // Unlike the other helpers this points at the public DCIM JoyShare folder, the place
        // hasPhotoFile looks.
        String filePath = MediaStorage.getInstance().getJoyShareDir();
        String fileName = MediaStorage.toFileKey(video.getVideoFile().getUri()) + ".png";
        return filePath + File.separator + fileName;
    }

    public static String getGifPath(Video2 video) {
        String filePath = MediaStorage.getInstance().getGifDir();
        String fileName = MediaStorage.toFileKey(video.getVideoFile().getUri()) + ".gif";
        return filePath + File.separator + fileName;
    }

    /**
     * Needs a uri plus either a full path or a directory; each factory method sets path, so
     * directory and fileName only matter when path is empty.
     */
    public static class Builder {
        private String uri;
        private String path;
        private String directory;
        private String fileName;
        private boolean keepFile;
        private DownloadListener listener;

        public static Builder forVideo(Video2 video) {
            return new Builder()
                    .setKeepFile(false)
                    .setPath(getVideoPath(video))
                    .setUri(video.getVideoFile().getUri());
        }

        public static Builder forGif(Video2 video) {
            return new Builder()
                    .setKeepFile(false)
                    .setPath(getGifPath(video))
                    .setUri(video.getVideoFile().getUri());
        }

        public static Builder forPhoto(Video2 video) {
            // Photos reuse the thumbnail file name under the pictures directory.
            return new Builder()
                    .setKeepFile(false)
                    .setPath(getThumbnailPath(video))
                    .setUri(video.getVideoFile().getUri());
        }

        public Builder setKeepFile(boolean keepFile) {
            this.keepFile = keepFile;
            return this;
        }

        public Builder setUri(String uri) {
            this.uri = uri;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setListener(DownloadListener listener) {
            this.listener = listener;
            return this;
        }

        public DownloadTask build() {
            // Fails when uri is empty or neither path nor directory is set; with only a directory,
            // the file name defaults to the URI's file key, giving directory/md5hex with no
            // extension.
            if (TextUtils.isEmpty(uri) || (TextUtils.isEmpty(path) && TextUtils.isEmpty(directory))) {
                throw new RuntimeException("Missing parameter!");
            } else if (TextUtils.isEmpty(path)) {
                if (TextUtils.isEmpty(fileName)) {
                    fileName = MediaStorage.toFileKey(uri);
                }
                path = new File(new File(directory), fileName).getAbsolutePath();
            }
            return new DownloadTask(uri, keepFile, path, listener);
        }
    }

    private final boolean keepFile;
    /**
     * Set by cancel and cleared by start; while true, posted start, progress, success and failure
     * events are not forwarded.
     */
    private boolean paused;
    private Handler handler;
    private List<DownloadListener> listeners;
    // 0 initial, 1 downloading, 2 completed, 3 failed, 4 cancelled
    private int state;
    /**
     * Last progress reported by the base class; reset to 0 on start, failure and cancel, and set
     * to 100 on success.
     */
    private int progress;

    @Override
    public void cancel() {
        // paused is set before the base cancel so that events already queued on the handler are
        // dropped when they run.
        paused = true;
        super.cancel();
    }

    @Override
    public void start() {
        paused = false;
        super.start();
    }

    public void addListener(DownloadListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    public boolean hasListeners() {
        return !listeners.isEmpty();
    }

    private void bindCallbacks() {
        // The base class takes one listener; this one fans each event out to the whole list.
        setListener(new DownloadListener() {
            @Override
            public void onStart() {
                // Posting moves the state change and the listener calls onto the handler's thread,
                // whatever thread the download reports from.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        state = 1;
                        progress = 0;
                        // Iterating a synchronized list needs its lock held, or a concurrent add
                        // or remove could throw ConcurrentModificationException.
                        synchronized (listeners) {
                            if (!paused && !listeners.isEmpty()) {
                                for (DownloadListener listener : listeners) {
                                    listener.onStart();
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (listeners) {
                            state = 3;
                            progress = 0;
                            if (!paused && !listeners.isEmpty()) {
                                for (DownloadListener listener : listeners) {
                                    listener.onFailure();
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        state = 2;
                        progress = 100;
                        synchronized (listeners) {
                            if (!paused && !listeners.isEmpty()) {
                                for (DownloadListener listener : listeners) {
                                    listener.onSuccess();
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onProgress(final int progress) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        state = 1;
                        DownloadTask.this.progress = progress;
                        synchronized (listeners) {
                            if (!paused && !listeners.isEmpty()) {
                                for (DownloadListener listener : listeners) {
                                    listener.onProgress(progress);
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                // Unlike the other events this is not posted and ignores paused: it runs on the
                // calling thread and still reaches listeners, even though cancel has just set
                // paused.
                progress = 0;
                state = 4;
                synchronized (listeners) {
                    if (!listeners.isEmpty()) {
                        for (DownloadListener listener : listeners) {
                            listener.onCancel();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected boolean shouldRedownload(File target) {
        // Gives the base class keepFile; each Builder factory sets it to false.
        return keepFile;
    }

    /**
     * Do-nothing listener for callers that only care about some events; DownloadManager accepts
     * this type.
     */
    public static class EmptyListener implements DownloadListener {

        @Override
        public void onStart() {

        }

        @Override
        public void onFailure() {

        }

        @Override
        public void onSuccess() {

        }

        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onCancel() {

        }
    }

    public int getState() {
        return state;
    }

    public int getProgress() {
        return progress;
    }
}
