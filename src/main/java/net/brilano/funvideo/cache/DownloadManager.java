/*
 * Keeps one DownloadTask per video URI in a concurrent map and sends each caller's request to that
 * task. enqueue either adds a listener to an existing task or builds a new one chosen by display
 * type, but does not start it; resume starts it. pause, getState and getProgress look the task up
 * by the same URI key. release drops a task only after all its listeners are gone, so callers need
 * removeListener before release for the task to be cancelled and forgotten.
 */
package net.brilano.funvideo.cache;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.brilano.funvideo.api.beans.v2.Video2;

public class DownloadManager {

    private static DownloadManager instance;

    private ConcurrentMap<String, DownloadTask> tasks;

    private DownloadManager() {
        tasks = new ConcurrentHashMap<>();
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Keyed by video.getUri(), while the task itself downloads video.getVideoFile().getUri();
     * videos with equal getUri share one task and all its listeners.
     */
    public void enqueue(Video2 video, DownloadTask.EmptyListener listener) {
        if (tasks.containsKey(video.getUri())) {
            tasks.get(video.getUri()).addListener(listener);
        } else {
            DownloadTask task;
            String type = video.getDisplayType();
            if ("gif".equalsIgnoreCase(type)) {
                task = DownloadTask.Builder.forGif(video).setListener(listener).build();
            } else if ("video".equalsIgnoreCase(type)) {
                task = DownloadTask.Builder.forVideo(video).setListener(listener).build();
            } else if ("photo".equalsIgnoreCase(type)) {
                task = DownloadTask.Builder.forPhoto(video).setListener(listener).build();
            } else {
                // Any display type other than gif, video or photo, ignoring case, lands here; a
                // null type does too, since equalsIgnoreCase(null) is false.
                throw new RuntimeException("Unknown display type");
            }
            tasks.put(video.getUri(), task);
        }
    }

    public void resume(Video2 video) {
        DownloadTask task = tasks.get(video.getUri());
        if (task != null) {
            task.start();
        }
    }

    public void removeListener(Video2 video, DownloadTask.EmptyListener listener) {
        DownloadTask task = tasks.get(video.getUri());
        if (task != null) {
            task.removeListener(listener);
        }
    }

    public void release(Video2 video) {
        DownloadTask task = tasks.get(video.getUri());
        if (task != null) {
            // A task that some listener still watches is kept and keeps running, so release does
            // nothing then.
            if (!task.hasListeners()) {
                task.cancel();
                tasks.remove(video.getUri());
            }
        }
    }

    public void pause(Video2 video) {
        DownloadTask task = tasks.get(video.getUri());
        if (task != null) {
            // Cancels without removing the task, so it stays in the map and resume can restart it;
            // cancel also sets paused, which mutes the posted callbacks.
            task.cancel();
        }
    }

    public int getState(Video2 video) {
        DownloadTask task = tasks.get(video.getUri());
        // 0 matches a fresh task's initial state, so an unknown video reads as not started.
        return task != null ? task.getState() : 0;
    }

    public int getProgress(Video2 video) {
        DownloadTask task = tasks.get(video.getUri());
        return task != null ? task.getProgress() : 0;
    }
}
