/*
 * Chains a logging handler in front of whatever default uncaught-exception handler is set when
 * init runs.
 */
package crash;

import android.util.Log;

/**
 * Logs an uncaught exception with its thread before the previous handler (normally the system's,
 * which ends the process) gets it.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static boolean installed;

    private final Thread.UncaughtExceptionHandler previous;

    private CrashHandler(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    /**
     * Installs the handler once; later calls do nothing.
     */
    public static synchronized void init() {
        if (installed) {
            return;
        }
        installed = true;
        // The current default handler is captured before being replaced, so the chain keeps it.
        // Installing only once stops the handler from wrapping itself.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(Thread.getDefaultUncaughtExceptionHandler()));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("CrashHandler", "uncaught exception in thread " + thread.getName(), throwable);
        // With no previous handler, the exception is only logged and this handler returns.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
