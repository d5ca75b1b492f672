/*
 * Buffers tracked events in memory and on disk, and posts them to a server in signed JSON batches.
 * Each visit hands a background task the job of numbering the message under the tracker's own
 * lock, saving it through the EventStore and, once the pending set reaches cacheLimit, cutting a
 * batch of at most batchSize messages for an UploadTask. UploadTask posts the batch and always
 * queues an UploadResultTask. That task deletes sent messages from storage or puts failed ones
 * back into the pending set. On startup LoadCacheTask reloads stored messages, and the app leaving
 * the foreground flushes one more batch.
 */
package com.torvonex.tracking.tracker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.torvonex.tracking.DiskStorage;
import com.torvonex.tracking.Encoder;
import com.torvonex.tracking.Transformer;
import com.torvonex.tracking.EventStore;
import com.torvonex.tracking.Signer;
import com.torvonex.tracking.Tracking;
import com.torvonex.tracking.bean.TrackingBody;
import com.torvonex.tracking.bean.TrackingMessage;
import com.torvonex.tracking.bean.TrackingMessages;
import com.torvonex.tracking.event.AnalyticsEvent;
import com.torvonex.tracking.event.Event;
import com.torvonex.tracking.filter.EventFilter;
import com.torvonex.tracking.util.TrackingUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Executor;

/**
 * Tasks that touch pendingEvents, lastTmpId or storage all lock on this instance, so they never
 * interleave on whatever executor threads run them.
 */
public class CachedTracker extends Tracker {

    /**
     * Pending count at which an added event triggers an upload. It is shared by every instance,
     * read from preferences by LoadCacheTask and kept at 1 or more. At 1, each new event starts an
     * upload at once.
     */
    private static volatile int cacheLimit = 1;

    private int batchSize;
    private int lastTmpId;
    /**
     * Messages waiting to be sent, ordered by tmpId. A message taken for upload leaves this set
     * but stays in storage until the server accepts it.
     */
    private TreeSet<TrackingMessage> pendingEvents;
    private volatile Executor syncExecutor;
    private EventStore storage;
    private Context context;
    private String serverUrl;
    private Signer signer;
    /**
     * Runs UploadTask, so the network post happens off syncExecutor. syncExecutor only does the
     * bookkeeping tasks.
     */
    private Executor uploadExecutor;

    /**
     * Creates a builder to customize options.
     */
    public static class Builder extends Tracker.Factory<CachedTracker, Builder> {

        private Application application;
        private int batchSize;
        private int timeout;
        private Transformer transformer;
        private Encoder encoder;
        private Signer signer;
        private String serverUrl;
        private Executor executor;

        /**
         * Delegates to build(), so trackers made through the factory get the same checks and
         * defaults.
         */
        @Override
        protected CachedTracker createTracker() {
            return this.build();
        }

        public Builder setApplication(Application application) {
            this.application = application;
            return this;
        }

        public Builder setBatchSize(int batchSize) {
            this.batchSize = batchSize;
            return this;
        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        /**
         * Throws at once on a null or empty server URL. A batch size or timeout below 1 becomes
         * 100 or 3000, and an unset transformer, encoder, signer or executor falls back to its
         * default. For example, setBatchSize(0) yields batches of up to 100 messages.
         */
        protected CachedTracker build() {

            if (TextUtils.isEmpty(serverUrl)) {
                throw new RuntimeException("server address should not be empty.");
            }

            if (batchSize < 1) {
                batchSize = 100;
            }

            if (timeout < 1) {
                timeout = 3 * 1000;
            }

            if (transformer == null) {
                transformer = Transformer.DEFAULT;
            }

            if (encoder == null) {
                encoder = Encoder.DEFAULT;
            }

            if (signer == null) {
                signer = Signer.DEFAULT;
            }

            if (executor == null) {
                executor = AsyncTask.THREAD_POOL_EXECUTOR;
            }

            return new CachedTracker(application, batchSize, timeout,
                    transformer, encoder, signer, serverUrl, executor);
        }
    }

    /**
     * Registers the lifecycle listener and builds the pending set and executors. It then queues
     * LoadCacheTask on syncExecutor before returning, so that task is queued ahead of any
     * AddEventTask from visit.
     */
    CachedTracker(Application app, int batchSize, int globalTimeout,
                  Transformer transformer, Encoder encoder, Signer signer,
                  String serverUrl, Executor executor) {
        super(transformer, encoder);
        this.batchSize = batchSize;
        this.signer = signer;
        this.serverUrl = serverUrl;
        app.registerActivityLifecycleCallbacks(new BackgroundFlushListener(app.getApplicationContext()));
        context = app.getApplicationContext();
        // Ordering by tmpId makes batches go out oldest first. Two messages with the same tmpId
        // compare equal, so the set keeps only the first one added.
        pendingEvents = new TreeSet<TrackingMessage>(new Comparator<TrackingMessage>() {
            @Override
            public int compare(TrackingMessage o1, TrackingMessage o2) {
                return o1.tmpId - o2.tmpId;
            }
        });
        this.syncExecutor = Tracking.executor;

        // The builder's executor, the AsyncTask thread pool by default, is not used directly but
        // wrapped in Tracking.SerialExecutor.
        this.uploadExecutor = new Tracking.SerialExecutor(executor);

        // globalTimeout from the builder is passed only to DiskStorage.
        this.storage = new DiskStorage(this.context, globalTimeout);
        // load previous events
        this.syncExecutor.execute(new LoadCacheTask());
    }


    /**
     * Runs on the caller's thread and builds only the message and its params here. All
     * shared-state work is handed to AddEventTask on syncExecutor.
     */
    @Override
    public void visit(Event event) {
        final TrackingMessage msg = new TrackingMessage(event.getName());
        msg.params = this.buildParams(event);

        // Param values are checked only when Tracking.isDebug() is true. Anything other than
        // Integer, Long, Float, Double, String or Boolean (null allowed) throws at once, naming
        // the event and key; otherwise values pass unchecked.
        if (Tracking.isDebug()) {

            for (String key : msg.params.keySet()) {
                Object v = msg.params.get(key);
                if (v != null) {
                    if (!(v instanceof Integer)
                            && !(v instanceof Long)
                            && !(v instanceof Float)
                            && !(v instanceof Double)
                            && !(v instanceof String)
                            && !(v instanceof Boolean)) {
                        throw new RuntimeException("MXTracker only support Integer, Long, Double, String, Boolean types." + event.getName() + " : " + key + " : " + v.toString());
                    }
                }
            }

        }

        this.syncExecutor.execute(new AddEventTask(msg));
    }

    private void flushCache() {
        this.syncExecutor.execute(new FlushTask());
    }

    /**
     * Copies the list into TrackingMessages, keeping its tmpId order, and serializes it with Gson.
     */
    private String encodeBatch(List<TrackingMessage> events) {
        TrackingMessages messages = new TrackingMessages();
        messages.messages = new ArrayList<TrackingMessage>(events);
        return TrackingUtils.toJson(messages);
    }

    /**
     * Both callers hold the tracker's lock while calling this. It takes the batchSize lowest-tmpId
     * messages, or everything if no more are pending, removes them from pendingEvents and queues
     * them for upload. With batchSize 100 and 250 pending, the 100 lowest tmpIds go out and 150
     * stay.
     */
    private void uploadBatch() {
        final List<TrackingMessage> currentList;
        if (pendingEvents.size() > this.batchSize) {
            ArrayList<TrackingMessage> original = new ArrayList<TrackingMessage>(pendingEvents);
            currentList = new LinkedList<TrackingMessage>(original.subList(0, this.batchSize));

            for (TrackingMessage m : currentList) {
                pendingEvents.remove(m);
            }
        } else {
            currentList = new LinkedList<TrackingMessage>(pendingEvents);
            pendingEvents.clear();
        }

        this.uploadExecutor.execute(new UploadTask(currentList));
    }

    /**
     * Flushes queued events when the app is no longer in the foreground.
     */
    private class BackgroundFlushListener implements Application.ActivityLifecycleCallbacks {

        /**
         * The context argument is not kept.
         */
        public BackgroundFlushListener(Context applicationContext) {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        /**
         * Each time an activity stops, flushes if no process named after this app's package is in
         * the foreground.
         */
        @Override
        public void onActivityStopped(Activity activity) {
            boolean inForeground = TrackingUtils.isAppInForeground(activity.getApplicationContext());

            if (!inForeground) {
                CachedTracker.this.flushCache();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

    /**
     * Runs back on syncExecutor after every upload attempt and settles the batch under the
     * tracker's lock.
     */
    private class UploadResultTask implements Runnable {

        private List<TrackingMessage> events;
        boolean uploaded;

        public UploadResultTask(List<TrackingMessage> events, boolean uploaded) {
            this.events = events;
            this.uploaded = uploaded;
        }

        @Override
        public void run() {
            synchronized (CachedTracker.this) {
                // Success deletes each message from storage. Failure returns the same objects,
                // with their old tmpIds, to pendingEvents, so they keep their place ahead of newer
                // messages; they were never removed from storage, so nothing is saved again.
                if (uploaded) {
                    // uploaded events are removed from storage
                    for (TrackingMessage event : this.events) {
                        storage.remove(event);
                    }
                } else {
                    // re-insert failed events into queue,
                    // will try to send it in next flush
                    for (TrackingMessage event : this.events) {
                        pendingEvents.add(event);
                    }
                }
            }
        }
    }

    /**
     * Runs on uploadExecutor and does the network post outside the tracker's lock, so adds and
     * loads are not held up by it.
     */
    private class UploadTask implements Runnable {

        private List<TrackingMessage> events;

        public UploadTask(List<TrackingMessage> events) {
            this.events = events;
        }

        @Override
        public void run() {
            // An empty batch returns without queuing an UploadResultTask.
            if (this.events.size() == 0)
                return;

            boolean success = false;
            // The finally block always reports the result. A failure in encoding, signing or
            // posting therefore still puts the messages back in pendingEvents, and the exception
            // itself then continues to the executor.
            try {
                TrackingBody body = new TrackingBody();
                body.init();
                String rawJson = encodeBatch(this.events);
                try {
                    // The signature is computed from body.ts, read after init(). A signer
                    // exception is rethrown unchecked while success is still false.
                    body.setRawData(rawJson, Tracking.isDebug(), signer.sign(body.ts));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                String sendJson = TrackingUtils.toJson(body);

                if (Tracking.isDebug()) {
                    Log.d("TK.MxTracker", "raw:" + rawJson + " enc:" + sendJson);
                }
                // True only for an HTTP 200 response; any other status or an I/O error counts as
                // failure.
                success = TrackingUtils.postJson(CachedTracker.this.serverUrl, sendJson);
            } finally {
                syncExecutor.execute(new UploadResultTask(this.events, success));
            }
        }
    }

    /**
     * Queued on syncExecutor once per visit.
     */
    private class AddEventTask implements Runnable {

        final TrackingMessage event;

        public AddEventTask(TrackingMessage event) {
            this.event = event;
        }

        @Override
        public void run() {
            synchronized (CachedTracker.this) {

                // Under the lock the counter strictly increases, so each new message sorts after
                // every message LoadCacheTask put in place. The message is saved before the upload
                // check, so it stays in storage whether or not its batch is sent.
                this.event.tmpId = ++lastTmpId;
                pendingEvents.add(this.event);
                // persist events into storage
                storage.save(this.event);

                // With cacheLimit 1, every add uploads. With 20, the 20th pending message triggers
                // a batch of up to batchSize.
                if (pendingEvents.size() >= cacheLimit) {
                    uploadBatch();
                }
            }
        }
    }

    /**
     * Queued when the app leaves the foreground. It sends one batch only, so with batchSize 100
     * and 250 pending, 150 remain until the next add or flush.
     */
    private class FlushTask implements Runnable {
        @Override
        public void run() {
            synchronized (CachedTracker.this) {
                if (pendingEvents.size() != 0) {
                    uploadBatch();
                }
            }
        }
    }

    private class LoadCacheTask implements Runnable {
        @Override
        public void run() {
            // Reads cacheInList from the "tracking" preferences, default 1, and raises values
            // below 1 to 1. This happens before the lock is taken and is the only place cacheLimit
            // changes.
            CachedTracker.cacheLimit = context.getSharedPreferences("tracking", Context.MODE_PRIVATE).getInt("cacheInList", 1);
            if (CachedTracker.cacheLimit <1) {
                CachedTracker.cacheLimit = 1;
            }
            synchronized (CachedTracker.this) {
                long start = SystemClock.elapsedRealtime();
                // if migration for legacy messages not done, then do it.
                if (storage instanceof DiskStorage) {
                    SharedPreferences sp = context.getSharedPreferences("tracking", Context.MODE_PRIVATE);
                    boolean migrated = sp.getBoolean("migrated", false);
                    // The migrated flag is written before migrateLegacy runs, so migration is
                    // attempted at most once even if that call throws.
                    if (!migrated) {
                        sp.edit().putBoolean("migrated", true).apply();
                        ((DiskStorage) storage).migrateLegacy();
                    }
                }

                // Stored messages join whatever is already pending. lastTmpId then resumes from
                // the highest tmpId, so new messages sort after them.
                List<TrackingMessage> evs = storage.load();
                pendingEvents.addAll(evs);
                if (pendingEvents.size() > 0) {
                    lastTmpId = pendingEvents.last().tmpId;
                }

                if (Tracking.isDebug()) {
                    long cost = SystemClock.elapsedRealtime() - start;
                    String raw = TrackingUtils.toJson(pendingEvents);
                    Log.d("TK.MxTracker", "from cache: lastId: " + lastTmpId + " , event count: " + pendingEvents.size() + " costs: " + cost + " ms. " + raw);
                }

                // Reports the pending count after loading as an analytics event through
                // Tracking.trackEvent.
                AnalyticsEvent migrateSizeEvent = new AnalyticsEvent("mx-message-legacy", EventFilter.ALL);
                migrateSizeEvent.getParams().put("value", pendingEvents.size());
                Tracking.trackEvent(migrateSizeEvent);
            }
        }
    }
}
