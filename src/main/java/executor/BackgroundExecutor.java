/*
 * Lazily builds three fixed-size thread pools behind static getters and sends the instance execute
 * and post calls to the general one. Each getter creates its pool under the class lock, so
 * concurrent first calls end up sharing one pool. newPool gives every pool an unbounded queue,
 * daemon threads at background priority named after the pool plus a counter, and a core-thread
 * timeout, so an idle pool holds no threads.
 */
package executor;

import android.os.Process;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared background thread pools: a general pool (one thread per core, at least two), a download
 * pool of three threads and a request pool of two. Pools are made on first use; idle threads end
 * after a minute.
 */
public class BackgroundExecutor implements Executor {

    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();

    /**
     * Null until the matching getter first runs; read and written only while holding the class
     * lock.
     */
    private static ThreadPoolExecutor generalPool;
    private static ThreadPoolExecutor downloadPool;
    private static ThreadPoolExecutor requestPool;

    protected BackgroundExecutor() {
    }

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    /** The general pool. */
    public static Executor get() {
        return getExecutor();
    }

    /** The general pool. */
    public static Executor getDefault() {
        return getExecutor();
    }

    /** The general pool. */
    public static Executor getExecutor() {
        synchronized (BackgroundExecutor.class) {
            if (generalPool == null) {
                // Example: a four-core device gets four threads; a single-core device gets two.
                generalPool = newPool(Math.max(2, Runtime.getRuntime().availableProcessors()), "l-background");
            }
            return generalPool;
        }
    }

    /** Pool for file downloads. */
    public static Executor getDownloadExecutor() {
        synchronized (BackgroundExecutor.class) {
            if (downloadPool == null) {
                downloadPool = newPool(3, "l-download");
            }
            return downloadPool;
        }
    }

    /** Pool for small network requests. */
    public static Executor getRequestExecutor() {
        synchronized (BackgroundExecutor.class) {
            if (requestPool == null) {
                requestPool = newPool(2, "l-request");
            }
            return requestPool;
        }
    }

    /** Runs the task on the general pool. */
    @Override
    public void execute(Runnable task) {
        getExecutor().execute(task);
    }

    /** Same as execute. */
    public void post(Runnable task) {
        execute(task);
    }

    private static ThreadPoolExecutor newPool(int threads, final String name) {
        // Core and maximum sizes are equal and the queue is unbounded, so the pool never grows
        // beyond its thread count; extra tasks wait in the queue instead of being rejected.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(threads, threads, 1, TimeUnit.MINUTES,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(final Runnable r) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The priority is set inside the new thread because setThreadPriority
                        // applies to the calling thread.
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        r.run();
                    }
                }, name + "-" + count.incrementAndGet());
                // Daemon threads do not keep the JVM alive on their own.
                thread.setDaemon(true);
                return thread;
            }
        });
        // Without this, core threads would never time out, and the one-minute keep-alive would
        // have no effect.
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }
}
