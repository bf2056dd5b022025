/*
 * Holds four lazily created shared executors, each built once under the ThreadPools class lock
 * with a double null check. There is a fixed five-thread pool, a fixed three-thread pool that can
 * be shut down and rebuilt, and two single-thread pools whose queue drops an equal waiting task
 * before enqueuing.
 */
package app.threading;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ThreadPools {
    private static Executor singlePool;

    private static Executor fiveThreadPool;

    private static Executor serialPool;

    /**
     * Typed as ThreadPoolExecutor because shutdownNow is not part of the Executor interface.
     */
    private static ThreadPoolExecutor threeThreadPool;


    public static void shutdownThreePool() {
        if (null != threeThreadPool) {
            // shutdownNow interrupts running tasks and discards queued ones. Clearing the field
            // lets the next getThreeThreadPool call build a new pool.
            threeThreadPool.shutdownNow();
            threeThreadPool = null;
        }
    }

    public static Executor getFiveThreadPool() {
        if (null == fiveThreadPool) {
            synchronized (ThreadPools.class) {
                if (null == fiveThreadPool) {
                    // Core and max are both 5 and the queue is unbounded, so extra tasks wait
                    // instead of adding threads. The 1-second keep-alive does not retire core
                    // threads.
                    fiveThreadPool = new ThreadPoolExecutor(5, 5, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
                }
            }
        }
        return fiveThreadPool;
    }

    public static Executor getThreeThreadPool() {
        if (null == threeThreadPool) {
            synchronized (ThreadPools.class) {
                if (null == threeThreadPool) {
                    threeThreadPool = new ThreadPoolExecutor(3, 3, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
                }
            }
        }
        return threeThreadPool;
    }

    public static Executor getSerialPool() {
        if (null == serialPool) {
            synchronized (ThreadPools.class) {
                if (null == serialPool) {
                    // Once its single thread is busy, execute offers each task to
                    // DedupBlockingQueue, so a Runnable equal to one still waiting moves it to the
                    // tail. A task already running is not affected.
                    serialPool = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new DedupBlockingQueue());
                }
            }
        }
        return serialPool;
    }

    public static Executor getSinglePool() {
        if (null == singlePool) {
            synchronized (ThreadPools.class) {
                if (null == singlePool) {
                    singlePool = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new DedupBlockingQueue());
                }
            }
        }
        return singlePool;
    }
}
