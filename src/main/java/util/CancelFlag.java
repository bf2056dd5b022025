/*
 * Holds one boolean that cancel and reset write and isCancelled reads.
 */
package util;

/**
 * A flag one thread sets to ask work running on another thread to stop.
 */
public class CancelFlag {
    /**
     * volatile so a worker polling isCancelled sees another thread's cancel without locking.
     */
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void reset() {
        cancelled = false;
    }
}
