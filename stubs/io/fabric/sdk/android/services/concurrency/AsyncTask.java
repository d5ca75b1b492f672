// Stand-in for Fabric's io.fabric.sdk.android.services.concurrency.AsyncTask: only its shared
// thread pool.
package io.fabric.sdk.android.services.concurrency;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class AsyncTask {

    /**
     * Fixed here; Fabric sizes it by CPU count.
     */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(2, 4, 1,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(128));
}
