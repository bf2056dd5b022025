/*
 * Runs a callback on the main thread once every interval milliseconds, with pause and resume that
 * keep the time already run. A single message type on a main-looper Handler carries each tick, and
 * start, pause and reset cancel and reschedule it.
 */
package appwall.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

public class RepeatTimer {

    private final long interval; // interval milliseconds
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The next tick is queued before the callback runs, so a callback that calls pause or
            // reset overrides it.
            handler.removeMessages(1);
            if (running) {
                startTime = SystemClock.elapsedRealtime();
                elapsed = 0;
                handler.sendEmptyMessageDelayed(1, interval);
            }
            if (callback != null) callback.run();
        }
    };

    private long elapsed;
    private Runnable callback;
    private boolean running;
    private long startTime;

    public RepeatTimer(Runnable r, long interval) {
        this.interval = interval;
        callback = r;
    }

    public void pause() {
        if (running) {
            running = false;
            elapsed = SystemClock.elapsedRealtime() - startTime;
        }
        handler.removeMessages(1);
    }

    public void reset() {
        elapsed = 0;
        startTime = SystemClock.elapsedRealtime();
        handler.removeMessages(1);
        if (running) handler.sendEmptyMessageDelayed(1, interval);
    }

    public void start() {
        if (!running) {
            running = true;
            handler.removeMessages(1);
            // With interval 1000 and 300 ms run before pause, the resumed tick comes after 700 ms.
            long delay = Math.max(0, interval - elapsed);
            handler.sendEmptyMessageDelayed(1, delay);
            // startTime is set back by elapsed, so a second pause measures the whole time run
            // since the last tick.
            startTime = SystemClock.elapsedRealtime() - elapsed;
        }
    }
}
