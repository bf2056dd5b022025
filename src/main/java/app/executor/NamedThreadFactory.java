/*
 * Creates non-daemon threads whose numbers count up from 1 for each factory instance.
 */
package app.executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names pool threads "prefix-N" so they can be told apart in traces.
 */
public class NamedThreadFactory implements ThreadFactory {

    private final String prefix;
    /**
     * Atomic, so concurrent newThread calls each get a distinct number: the first thread is
     * prefix-1, the second prefix-2.
     */
    private final AtomicInteger count = new AtomicInteger(1);

    public NamedThreadFactory(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, prefix + "-" + count.getAndIncrement());
        // Non-daemon, so a live pool thread keeps the JVM running.
        thread.setDaemon(false);
        return thread;
    }
}
