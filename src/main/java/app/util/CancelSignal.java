/*
 * A one-way flag: once cancel is called, isCancelled stays true, and volatile makes that visible
 * across threads.
 */
package app.util;

/**
 * A cancel flag shared between a task and whoever may cancel it.
 */
public class CancelSignal {
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
