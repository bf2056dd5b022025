/*
 * Compares the current thread with the main Looper's thread; true means the caller is on some
 * other thread.
 */
package threading;

import android.os.Looper;

/**
 * Tells whether code runs off the main (UI) thread, where blocking work may be done inline.
 */
public final class WorkerThread {

    private WorkerThread() {
    }

    public static boolean isCurrentThread() {
        return Looper.getMainLooper().getThread() != Thread.currentThread();
    }
}
