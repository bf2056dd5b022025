/*
 * Tells whether the calling thread is the main thread by comparing its Looper with the main
 * Looper.
 */
package thread;

import android.os.Looper;

/**
 * Thread checks.
 */
public abstract class ThreadUtil {
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
