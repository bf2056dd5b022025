/*
 * Lazily created singleton wrapping one main-looper Handler. post, postDelayed and remove all go
 * through that one handler, so a Runnable posted here can be removed here.
 */
package util;

import android.os.Handler;
import android.os.Looper;

/**
 * One Handler on the main looper, shared by the whole process.
 */
public class MainHandler {
    /**
     * volatile makes the double-checked locking publish a fully constructed instance to other
     * threads.
     */
    private static volatile MainHandler instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MainHandler() {
    }

    public static MainHandler getInstance() {
        // The first check skips the lock once the instance exists. The second, inside the lock,
        // stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (MainHandler.class) {
                if (instance == null) {
                    instance = new MainHandler();
                }
            }
        }
        return instance;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    /**
     * Drops every pending post of this exact Runnable instance.
     */
    public void remove(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }
}
