/*
 * Keeps one pending main-thread task per key in a map shared by all callers. Each post records its
 * new wrapper and cancels the one it replaces. A wrapper runs its task only if it is still the
 * map's entry for its key.
 */
package thread;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs keyed tasks on the main thread after a delay. A task posted under a key that still has a
 * pending task replaces it, so bursts of requests collapse into one run.
 */
public final class ThreadUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, Runnable> PENDING = new HashMap<>();

    private ThreadUtils() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void postDelayed(final String key, final Runnable task, long delayMs) {
        Runnable wrapper = new Runnable() {
            @Override
            public void run() {
                synchronized (PENDING) {
                    // An older wrapper that was already being dispatched when it was replaced
                    // finds another entry here and returns without running its task.
                    if (PENDING.get(key) != this) {
                        return;
                    }
                    // The entry is removed before the task runs, so the task itself can post a new
                    // task under the same key without cancelling itself.
                    PENDING.remove(key);
                }
                task.run();
            }
        };
        synchronized (PENDING) {
            Runnable old = PENDING.put(key, wrapper);
            if (old != null) {
                MAIN.removeCallbacks(old);
            }
        }
        // Posting happens outside the lock. If another post for this key slips in first, this
        // wrapper still runs but fails the identity check above and does nothing.
        MAIN.postDelayed(wrapper, delayMs);
    }

    /**
     * Same behaviour as postDelayed under another name.
     */
    public static void runDelayed(String key, Runnable task, long delayMs) {
        postDelayed(key, task, delayMs);
    }
}
