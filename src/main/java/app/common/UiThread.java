package app.common;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread.
 */
public final class UiThread {

    private static final UiThread INSTANCE = new UiThread();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private UiThread() {
    }

    public static UiThread getInstance() {
        return INSTANCE;
    }

    public void post(Runnable task) {
        handler.post(task);
    }
}
