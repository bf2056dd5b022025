/*
 * Every public method funnels into one private show, which takes the text and a toast length. That
 * method uses the application context and runs toast work on the main thread, posting there when
 * called from another thread. The last toast is kept in a static field so the next one can cancel
 * it first. A null context or null text shows nothing.
 */
package common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows short or long toasts from any thread; a new toast replaces the one still on screen.
 */
public final class ToastUtil {

    /** Durations from this many milliseconds up give a long toast. */
    private static final int LONG_DURATION_MS = 2000;

    /**
     * Handler bound to the main looper, created when the class loads.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Read and written only inside the main-thread runnable, so no lock is needed.
     */
    private static Toast current;

    private ToastUtil() {
    }

    public static void show(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * durationMs is a time in milliseconds; from 2000 up the toast stays for the long time.
     */
    public static void show(Context context, int resId, int durationMs) {
        // Example: 2500 gives LENGTH_LONG and 1500 gives LENGTH_SHORT; the exact time is not kept,
        // only the choice between the two lengths.
        show(context, context.getString(resId), durationMs >= LONG_DURATION_MS ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    /**
     * The methods from here to showTip are other names for the short toast; showLongToast is the
     * same for showLong.
     */
    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId, int durationMs) {
        show(context, resId, durationMs);
    }

    public static void showText(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showTextRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showMessage(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showMessageRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showToastText(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToastRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showResource(Context context, int resId) {
        show(context, resId);
    }

    public static void showError(Context context, int resId) {
        show(context, resId);
    }

    public static void showTip(Context context, int resId) {
        show(context, resId);
    }

    public static void showLong(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_LONG);
    }

    public static void showLongToast(Context context, int resId) {
        showLong(context, resId);
    }

    private static void show(Context context, final CharSequence text, final int length) {
        if (context == null || text == null) {
            return;
        }
        // Holding the application context keeps a toast posted from an activity from keeping that
        // activity alive.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (current != null) {
                    // Cancelling the previous toast first means rapid calls show only the newest
                    // text, not a queue of toasts.
                    current.cancel();
                }
                current = Toast.makeText(app, text, length);
                current.show();
            }
        };
        // On the main thread the toast shows at once; from any other thread it is posted and
        // appears in a later main-loop pass, in call order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
