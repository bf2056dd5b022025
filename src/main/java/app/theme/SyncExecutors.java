/*
 * Lazily builds one shared ThreadPoolExecutor limited to a single thread named from "l-sync", so
 * submitted tasks never run at the same time; creation is double-checked under the
 * BackgroundExecutor class lock.
 */
package app.theme;

import executor.BackgroundExecutor;
import app.executor.NamedThreadFactory;
import app.executor.TaskQueue;

import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Single-threaded background executor for sequential tasks.
 */
public abstract class SyncExecutors extends BackgroundExecutor {

    private static ThreadPoolExecutor executor;

    public static Executor getExecutor() {
        if (executor == null) {
            synchronized (BackgroundExecutor.class) {
                if (executor == null) {
                    // The one-minute keep-alive applies only to threads above the core size, and
                    // with core and maximum both set to 1 the single thread stays alive once
                    // started.
                    executor = new ThreadPoolExecutor(
                            1, 1,
                            1,
                            TimeUnit.MINUTES,
                            new TaskQueue(),
                            new NamedThreadFactory("l-sync")
                    );
                }
            }
        }
        return executor;
    }
}
