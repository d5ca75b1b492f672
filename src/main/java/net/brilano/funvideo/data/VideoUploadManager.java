/*
 * Runs video uploads one at a time from a FIFO queue and reports them through notifications,
 * toasts and bus events. enqueue wraps each UploadVideo in an UploadTask, whose constructor at
 * once records an uploading state under the video's UUID and shows a notification. The task waits
 * in pendingTasks until startNext makes it currentTask. start() chains promise steps: fetch my
 * videos to read an "upload" header, normalize it, upload the video there, then mark success or
 * failure and call startNext. taskStates keeps per-UUID state and notification ids across retries.
 */
package net.brilano.funvideo.data;

import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.india.joyshare.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.zenjoy.events.slot.EventBusSlot;
import com.zenjoy.promise.Promise;
import com.zenjoy.promise.PromiseStep;

import net.brilano.funvideo.FunVideoApplication;
import net.brilano.funvideo.analytics.performance.NamedPerformanceTrace;
import net.brilano.funvideo.api.beans.v2.UploadVideo;
import net.brilano.funvideo.api.beans.v2.Video2;
import net.brilano.funvideo.api.response.LocationResponse;
import net.brilano.funvideo.data.events.VideoUploadFailedEvent;
import net.brilano.funvideo.data.events.VideoUploadStartedEvent;
import net.brilano.funvideo.data.events.VideoUploadedEvent;
import net.brilano.funvideo.http.ApiRequest;
import net.brilano.funvideo.http.ApiRequests;
import net.brilano.funvideo.http.ApiResponse;
import net.brilano.funvideo.relationship.UserProfileActivity;
import net.brilano.funvideo.service.VideoService;
import net.brilano.funvideo.utils.NotificationHelper;

public class VideoUploadManager {

    /**
     * Null means idle. enqueue starts work only in that state, and every finished task calls
     * startNext, which resets it.
     */
    private UploadTask currentTask;

    public final EventBusSlot<VideoUploadedEvent> postVideoSuccessEvent = EventBusSlot.create(this,
            "postVideoSuccessEvent");

    public final EventBusSlot<VideoUploadFailedEvent> postVideoFailedEvent = EventBusSlot.create(this,
            "postVideoFailedEvent");

    public final EventBusSlot<VideoUploadStartedEvent> uploadStartEvent = EventBusSlot.create(this,
            "uploadStartEvent");


    /**
     * Wrapped with Collections.synchronized*, so each single call locks the collection; sequences
     * of calls are not atomic.
     */
    private List<UploadTask> pendingTasks = Collections.synchronizedList(new ArrayList<UploadTask>());
    /**
     * Keyed by UUID. An entry is created on the first enqueue of a UUID and kept afterwards, which
     * is how a later enqueue of the same video counts as a retry.
     */
    private Map<String, UploadState> taskStates = Collections.synchronizedMap(new HashMap<String, UploadState>());
    /**
     * Videos are added on first enqueue and removed only on success, so failed uploads stay
     * listed.
     */
    private List<Video2> uploadingVideos = Collections.synchronizedList(new ArrayList<Video2>());

    /**
     * Always resolves through AppUploadManager's lazily built singleton, using the application
     * instance.
     */
    public static VideoUploadManager getInstance() {
        return AppUploadManager.getInstance(FunVideoApplication.getAppInstance());
    }

    protected VideoUploadManager() {
    }

    /**
     * The task is queued and shown as uploading at once. It starts only if nothing is running;
     * otherwise the running task's startNext picks it up later.
     */
    public void enqueue(UploadVideo uv) {
        addTask(uv);
        if (currentTask == null) {
            startNext();
        }
    }

    private void addTask(UploadVideo uv) {
        UploadTask task = new UploadTask(uv);
        pendingTasks.add(task);
    }

    /**
     * Clears currentTask first so an empty queue leaves the manager idle; otherwise the oldest
     * pending task is removed and started.
     */
    private void startNext() {
        currentTask = null;
        if (pendingTasks.size() == 0) {
            return;
        }

        currentTask = pendingTasks.remove(0);
        currentTask.start();
    }

    public List<Video2> getUploadingVideos() {
        return uploadingVideos;
    }

    /**
     * Returns 0 while uploading, 1 after failure and 2 after success, as set by the task, or -1
     * for a UUID never enqueued.
     */
    public int getUploadState(Video2 v2) {
        if (taskStates.containsKey(v2.getUUID())) {
            return taskStates.get(v2.getUUID()).getState();
        }else {
            return -1;
        }
    }


    /**
     * Per-UUID record of state, progress, the video and the notification id reused for every
     * notification about that upload.
     */
    public static class UploadState {
        private int state;
        private int progress;
        private UploadVideo video;
        private int notificationId;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public void setVideo(UploadVideo video) {
            this.video = video;
        }

        public int getNotificationId() {
            return notificationId;
        }

        public void setNotificationId(int notificationId) {
            this.notificationId = notificationId;
        }
    }

    /**
     * Carries the HTTP status of a failed step, so onError can tell a 403 from other failures and
     * report the code to the trace.
     */
    private static class UploadHttpException extends RuntimeException {
        final int statusCode;

        UploadHttpException(int code) {
            statusCode = code;
        }
    }

    public class UploadTask {

        private UploadVideo video;

        /**
         * Construction has side effects: beginUpload runs here, so creating a task already posts
         * uploadStartEvent and shows the notification.
         */
        public UploadTask(UploadVideo video) {
            this.video = video;
            beginUpload();
        }

        public void start() {
            // One trace spans the whole chain. It is started in the first step and finished at the
            // end as a success, an error or with a status code.
            final NamedPerformanceTrace trace = ApiRequests.newTrace("PublishVideo");
            Promise.of((Object) null).then(new PromiseStep() {
                @Override
                public void run(Object o) {
                    trace.start();
                    ApiRequests.getMyVideos(new ApiRequest.Callback() {
                        @Override
                        public void onComplete(ApiRequest request, ApiResponse response) {
                            // The upload target comes from the "upload" response header; a failed
                            // status rejects with its code and skips to onError.
                            if (response.isSuccessful()) {
                                // get the location
                                String location = response.getHeaderValue("upload");
                                // resolve the promise
                                resolve(location);
                            } else {
                                reject(new UploadHttpException(response.getStatusCode()));
                            }
                        }
                    }).execute();
                }
            }).then(new PromiseStep<String>() {
                @Override
                public void run(String s) {
                    if (!s.startsWith("http")) {
                        resolve("http://" + s);
                    } else {
                        resolve(s);
                    }
                }
            }).then(new PromiseStep<String>() {
                @Override
                public void run(String s) {
                    // Uploads to the normalized target; the location in the response body resolves
                    // the next step.
                    ApiRequests.uploadVideo(video, s, new ApiRequest.Callback() {
                        @Override
                        public void onComplete(ApiRequest request, ApiResponse response) {
                            if (response.isSuccessful()) {
                                // get location
                                LocationResponse lr = response.getBody();
                                resolve(lr.getLocation());
                            } else {
                                reject(new UploadHttpException(response.getStatusCode()));
                            }
                        }
                    }).execute();
                }
            }).then(new PromiseStep<String>() {
                // Reached only after both requests succeed. startNext runs after onUploadSuccess,
                // so the next task begins once this one's state and notification are updated.
                @Override
                public void run(String location) {
                    trace.reportSuccess();
                    onUploadSuccess();
                    startNext();
                }

                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                    boolean forbidden = false;
                    // Status codes come only from the HTTP failures above; any other throwable is
                    // reported as a generic trace error.
                    if (throwable instanceof UploadHttpException) {
                        trace.finish(false, ((UploadHttpException) throwable).statusCode);
                        if (((UploadHttpException) throwable).statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
                            forbidden = true;
                        }
                    } else {
                        trace.reportError();
                    }

                    // On 403 the queue is dropped, then startNext() leaves the manager idle, so a
                    // later enqueue starts at once.
                    if (!forbidden) {
                        onUploadFailure();
                        startNext();
                    }else {
                        // Forbidden: drop the notification and every pending upload
                        UploadState holder = taskStates.get(video.getUUID());
                        NotificationHelper.cancelNotification(holder.getNotificationId());
                        pendingTasks.clear();
                        startNext();
                        Toast.makeText(FunVideoApplication.getAppInstance(), R.string.forbidden_error_note,
                                Toast.LENGTH_LONG)
                                .show();
                    }
                }
            });
        }

        /**
         * For message M and title T this returns "M: T"; a null or empty title leaves M unchanged.
         */
        private String withTitle(String msg) {
            return !TextUtils.isEmpty(video.getTitle()) ? msg + ": " + video.getTitle() : msg;
        }

        /**
         * The first enqueue of a UUID creates the state, adds the video to uploadingVideos and
         * takes a new notification id. A repeat enqueue only resets the state to 0 and reuses the
         * id, so the same notification is replaced. Either way the uploading notification is shown
         * and uploadStartEvent carries the retry flag.
         */
        private void beginUpload() {
            Video2 v = video.toVideo();
            int id;
            boolean retry;
            if (!taskStates.containsKey(video.getUUID())) {
                retry = false;

                uploadingVideos.add(v);
                id = NotificationHelper.getNextNotificationId();
                UploadState holder = new UploadState();
                holder.setNotificationId(id);
                holder.setProgress(0);
                // 0: uploading
                holder.setState(0);
                holder.setVideo(video);
                taskStates.put(video.getUUID(), holder);
            } else {
                retry = true;

                UploadState holder = taskStates.get(video.getUUID());
                holder.setState(0);
                id = holder.getNotificationId();
            }

            String title = FunVideoApplication.getAppInstance().getString(R.string.uploading_video);
            title = withTitle(title);
            NotificationHelper.showNotification(
                    FunVideoApplication.getAppInstance().getString(R.string.joy_share_app_name),
                    title, id);

            uploadStartEvent.post(this, new VideoUploadStartedEvent(v, retry));
        }

        /**
         * Removal from uploadingVideos goes through Video2.equals, so the fresh toVideo() copy
         * only matches an entry with the same UUID and type.
         */
        private void onUploadSuccess() {
            UploadState holder = taskStates.get(video.getUUID());
            // 2: uploaded
            holder.setState(2);

            Video2 v = video.toVideo();
            uploadingVideos.remove(v);

            postVideoSuccessEvent.post(this, new VideoUploadedEvent(v));

            // show notification
            Toast.makeText(FunVideoApplication.getAppInstance(), R.string.uploaded, Toast.LENGTH_LONG)
                    .show();
            // A fresh request code with FLAG_CANCEL_CURRENT gives each notification its own
            // PendingIntent.
            int reqCode = NotificationHelper.getNextRequestCode();
            Intent intent = UserProfileActivity
                    .createIntent(FunVideoApplication.getAppContext());
            // Tapping the success notification launches the intent built by
            // UserProfileActivity.createIntent.
            PendingIntent pi = PendingIntent.getActivity(FunVideoApplication.getAppInstance(),
                    reqCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            // Shown under the same id as the uploading notification, so it replaces that
            // notification.
            NotificationHelper.showNotificationWithIntent(
                    FunVideoApplication.getAppInstance().getString(R.string.joy_share_app_name),
                    withTitle(FunVideoApplication.getAppInstance().getString(R.string.upload_success)),
                    holder.getNotificationId(), pi, 1);
        }

        /**
         * Marks state 1 and keeps the video in uploadingVideos; the notification at the same id
         * becomes a failure notice.
         */
        private void onUploadFailure() {
            UploadState holder = taskStates.get(video.getUUID());
            // 1: failed
            holder.setState(1);

            Video2 v = video.toVideo();
            postVideoFailedEvent.post(this, new VideoUploadFailedEvent(v));

            // Tapping the notification retries the upload
            Intent intent = new Intent(FunVideoApplication.getAppContext(), VideoService.class);
            intent.setAction("action.publish.video");
            // The extra carries the same UploadVideo, and with it the same UUID.
            intent.putExtra("video", video);

            int reqCode = NotificationHelper.getNextRequestCode();
            PendingIntent pi = PendingIntent.getService(FunVideoApplication.getAppInstance(),
                    reqCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            NotificationHelper.showNotificationWithIntent(
                    FunVideoApplication.getAppInstance().getString(R.string.joy_share_app_name),
                    withTitle(FunVideoApplication.getAppInstance().getString(R.string.upload_error)),
                    holder.getNotificationId(), pi, 1);
        }
    }
}
