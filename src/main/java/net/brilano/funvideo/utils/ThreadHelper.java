/*
 * Gives static access to two message queues: one on the thread that first creates the shared
 * instance, and one on a dedicated background HandlerThread. Every static method goes through
 * getShared, which creates the AppThreadHelper singleton on first use.
 */
package net.brilano.funvideo.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import net.brilano.funvideo.FunVideoApplication;

public class ThreadHelper {
    private Handler mainHandler;
    private HandlerThread backgroundThread;
    private Looper backgroundLooper;
    private Handler backgroundHandler;

    protected ThreadHelper() {
        // new Handler() binds to the constructing thread's looper, so the first getShared call
        // must happen on the main thread for post to run there.
        this.mainHandler = new Handler();
        this.backgroundThread = new HandlerThread("BackgroundThreadHelper");
        // The thread must be started before getLooper, which blocks until the thread's looper
        // exists.
        this.backgroundThread.start();
        this.backgroundLooper = this.backgroundThread.getLooper();
        this.backgroundHandler = new Handler(backgroundLooper);
    }

    public static void post(Runnable runnable) {
        getShared().mainHandler.post(runnable);
    }

    public static void postBackground(Runnable runnable) {
        // Background tasks share one thread, so they run one at a time in the order they were
        // posted.
        getShared().backgroundHandler.post(runnable);
    }

    public static ThreadHelper getShared() {
        return AppThreadHelper.getInstance(FunVideoApplication.getInstance());
    }

    public static boolean isOnMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    public static Handler getMainHandler() {
        return getShared().mainHandler;
    }
}
