/*
 * Collects analytics events and exceptions from anywhere in the app and sends each event to a list
 * of sinks built from factories when the singleton is constructed. Every public tracking call is
 * queued on one serial executor and runs under a shared lock. Before a Builder has built the
 * singleton, events and exceptions wait in static pending lists, and building replays them onto
 * the same queue. Initializer sets the static debug flag and encoder and may create a Google
 * Analytics tracker, which it stores in a public static field. Sink failures during dispatch go
 * back through trackException to the error handler.
 */
package com.torvonex.tracking;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.torvonex.tracking.event.Event;
import com.torvonex.tracking.tracker.EventSink;
import com.torvonex.tracking.tracker.Tracker;
import com.torvonex.tracking.util.TrackingUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;

public class Tracking {

    /**
     * Sinks in the order their factories were added; dispatch visits them in this order.
     */
    private List<EventSink> trackers;
    private ErrorHandler errorHandler;
    /**
     * Null until a Builder has built one, and replaced by each later build.
     */
    private static volatile Tracking instance;

    /**
     * Static, so it applies to every instance; only Initializer.start writes it. When true,
     * dispatch logs each event and the executor logs thread ids.
     */
    private static boolean debug;
    /**
     * Its output is merged into each event's params in trackEvent; Initializer.start replaces it
     * only when a non-null encoder was set.
     */
    private static Encoder processor = Encoder.DEFAULT;

    public static com.google.android.gms.analytics.Tracker gaTracker;

    /**
     * Guards the pending lists and all dispatching; every queued task takes it, so a dispatch
     * never overlaps the replay in flushPending.
     */
    private static final Object lock = new Object();
    private static LinkedList<Throwable> pendingExceptions = new LinkedList<>();
    private static LinkedList<Event> pendingEvents = new LinkedList<>();

    /**
     * One queue shared by all tracking calls and by flushPending, so tasks run one at a time, in
     * submission order, on the AsyncTask pool.
     */
    public static final SerialExecutor executor =
            new SerialExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);

    private Tracking(Builder builder) {
        this.errorHandler = builder.errorHandler;
        // A null handler from the Builder becomes one that only prints the stack trace, so
        // reportException never needs a null check.
        if (this.errorHandler == null) {
            this.errorHandler = new ErrorHandler() {
                @Override
                public void onError(Throwable t, boolean debug) {
                    t.printStackTrace();
                }
            };
        }
        // Each factory is asked for its tracker once, in order; an exception from any factory
        // propagates out of build.
        this.trackers = new ArrayList<>(builder.factories.size());
        for (Tracker.Factory factory : builder.factories) {
            this.trackers.add(Tracker.create(factory));
        }
    }

    /**
     * Synchronized on the class, like getInstance, so readers never see a half-set instance. The
     * replay is queued rather than run here, so it follows any tasks submitted earlier.
     */
    private synchronized static Tracking create(Builder builder) {
        instance = new Tracking(builder);
        instance.flushPending();
        return instance;
    }

    private synchronized static Tracking getInstance() {
        return instance;
    }

    /**
     * Replays all pending exceptions before all pending events, whatever order they arrived in.
     * Pending events already carry their encoded params from trackEvent.
     */
    private void flushPending() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    for (Throwable t : pendingExceptions) {
                        reportException(t);
                    }
                    pendingExceptions.clear();
                    for (Event event : pendingEvents) {
                        dispatch(event);
                    }
                    pendingEvents.clear();
                }
            }
        });
    }

    /**
     * The param is put on the caller's thread before queuing; a null key or value skips the put
     * but the event is still tracked.
     */
    public static void trackEventWithParam(final Event event, final String key, final Object value) {
        if (key != null && value != null) {
            event.getParams().put(key, value);
        }
        trackEvent(event);
    }

    /**
     * Encoding happens inside the queued task, so it uses whichever encoder is set when the task
     * runs; encoded values overwrite params with the same key that are already on the event.
     */
    public static void trackEvent(final Event event) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    event.getParams().putAll(processor.encode(event));
                    Tracking tracking = getInstance();
                    if (tracking == null) {
                        Log.w("TK", "TrackingUtil hasn't been initialized. Add event to pending list. " + event.getName());
                        pendingEvents.add(event);
                    } else {
                        tracking.dispatch(event);
                    }
                }
            }
        });
    }

    /**
     * Same queue and lock as trackEvent, so exceptions and events are handled in the order they
     * were submitted once the singleton exists.
     */
    public static void trackException(final Throwable t) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    Tracking tracking = getInstance();
                    if (tracking == null) {
                        Log.w("TK", "TrackingUtil hasn't been initialized. Add exception to pending list.");
                        pendingExceptions.add(t);
                    } else {
                        tracking.reportException(t);
                    }
                }
            }
        });
    }

    public static boolean isDebug() {
        return debug;
    }

    /**
     * Exceptions thrown by the handler are printed and swallowed, so a failing handler does not
     * break the task that called it.
     */
    private void reportException(Throwable t) {
        try {
            errorHandler.onError(t, isDebug());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failing sink does not stop the sinks after it. Its exception goes to trackException, which
     * queues a new task that runs after the current one because the executor is serial.
     */
    private void dispatch(Event event) {
        if (isDebug()) {
            logEvent(event);
        }
        for (EventSink tracker : trackers) {
            try {
                event.accept(tracker);
            } catch (Exception e) {
                trackException(e);
            }
        }
    }

    private void logEvent(Event event) {
        Log.i("TK", event.getName() + " : " + TrackingUtils.toJson(event.getParams()));
    }

    public static class Builder {

        private List<Tracker.Factory> factories = new ArrayList<>(4);
        private ErrorHandler errorHandler;

        public Builder addFactory(Tracker.Factory factory) {
            factories.add(factory);
            return this;
        }

        public Builder setErrorHandler(ErrorHandler errorHandler) {
            this.errorHandler = errorHandler;
            return this;
        }

        /**
         * Every call builds and installs a new singleton from the factories added so far.
         */
        public Tracking build() {
            return Tracking.create(this);
        }
    }

    /**
     * Runs submitted tasks one at a time, in submission order, on the delegate executor.
     */
    public static class SerialExecutor implements Executor {
        /**
         * The queue is only touched inside the synchronized methods. current holds the wrapped
         * task handed to the delegate; null means nothing is in flight.
         */
        final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
        Runnable current;
        private Executor delegate;

        public SerialExecutor(Executor executor) {
            this.delegate = executor;
        }

        /**
         * Each command is wrapped so that runNext hands the next task to the delegate whether the
         * command finishes or throws. An Exception from a command is reported through
         * trackException, which queues one more task.
         */
        public synchronized void execute(final Runnable command) {
            tasks.offer(new Runnable() {
                public void run() {
                    try {
                        if (Tracking.isDebug()) {
                            Log.d("TK", "threadId: " + Thread.currentThread().getId());
                        }
                        command.run();
                    } catch (Exception e) {
                        Tracking.trackException(e);
                    } finally {
                        runNext();
                    }
                }
            });
            // Starts the chain only when idle; otherwise the running task's finally block picks
            // this one up.
            if (current == null) {
                runNext();
            }
        }

        /**
         * Polling an empty queue sets current to null, which marks the executor idle for the next
         * execute.
         */
        private synchronized void runNext() {
            if ((current = tasks.poll()) != null) {
                delegate.execute(current);
            }
        }

    }

    public static class Initializer {
        private Application application;
        private boolean debug, enableSetup;
        private Encoder processor;
        private String key, googleId;
        private int resId;
        private Callback callback;

        public Initializer setApplication(Application application) {
            this.application = application;
            return this;
        }

        public Initializer setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Initializer setProcessor(Encoder processor) {
            this.processor = processor;
            return this;
        }

        public Initializer setGoogleAnalytics(String googleId, Callback callback) {
            this.googleId = googleId;
            this.callback = callback;
            return this;
        }

        /**
         * debug is always copied, even when false; the encoder only when one was set. A non-empty
         * googleId takes priority over resId. The callback runs synchronously with the new
         * tracker. Nothing here builds the Tracking singleton.
         */
        public void start() {
            Tracking.debug = debug;
            if (processor != null) {
                Tracking.processor = processor;
            }
            if (!TextUtils.isEmpty(googleId)) {
                gaTracker = com.google.android.gms.analytics.GoogleAnalytics.getInstance(application).newTracker(googleId);
                if (callback != null) {
                    callback.onTrackerCreated(gaTracker);
                }
            } else if (resId != 0) {
                gaTracker = com.google.android.gms.analytics.GoogleAnalytics.getInstance(application).newTracker(resId);
                if (callback != null) {
                    callback.onTrackerCreated(gaTracker);
                }
            }

        }
    }
}
