/*
 * One-way flag: the owner calls cancel and the task polls isCancelled. Because the field is
 * volatile, the change is visible across threads without locking.
 */
package common;

/**
 * Cancellation flag shared between the owner of a task and the task itself; once cancelled it
 * stays cancelled.
 */
public class CancelToken {

    private volatile boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }
}
