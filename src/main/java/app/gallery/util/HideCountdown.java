/*
 * Runs one shared 30-second countdown, reached through getInstance, and passes each second and the
 * end to registered listeners. restart() begins a full run and stores its start time from
 * SystemClock.elapsedRealtime in SettingsStore; start() reads that time so a run begun earlier can
 * continue, and the finish or clear() sets it back to 0.
 */
package app.gallery.util;

import android.os.CountDownTimer;
import android.os.SystemClock;

import app.security.SecurityErrorCounter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HideCountdown {

    private CountdownTicker timer;
    private List listeners;
    /**
     * Seconds shown to listeners; onTick lowers it before notifying, so a run set to 30 reports 29
     * first.
     */
    private long secondsLeft = 30;
    private long remainingMillis;
    private boolean running = false;

    private static HideCountdown instance;

    public static HideCountdown getInstance() {
        if (instance == null) {
            instance = new HideCountdown();
        }
        return instance;
    }

    public void addListener(CountdownListener listener) {
        if (listeners == null) {
            listeners = new ArrayList();
        }
        listeners.add(listener);
    }

    public void stop() {
        if (timer != null) {
            running = false;
            timer.cancel();
        }
    }

    public void start() {
        long lockTime = SettingsStore.getInstance().getPrivacyLockTime();
        long elapsed = SystemClock.elapsedRealtime() - lockTime;

        // A stored time less than 30 s ago resumes with the rest, e.g. elapsed 12,500 ms gives
        // remainingMillis 17,500 and secondsLeft 29 − 12 = 17. No stored time, one 30 s old or
        // more, or one not in the past (elapsed ≤ 0, as after a reboot resets elapsedRealtime)
        // gives a full 30 s and resets the security error count.
        if (lockTime != 0 && elapsed > 0 && elapsed < 30000) {
            remainingMillis = 30000 - elapsed;
        } else {
            remainingMillis = 30000;
            SecurityErrorCounter.getInstance().setErrorCount(0);
        }

        if (timer != null) {
            timer.cancel();
        }
        timer = new CountdownTicker(remainingMillis, 1000L);
        // Only a resumed run starts here; a fresh 30 s timer is built but waits for restart(),
        // which reuses it.
        if (remainingMillis != 30000) {
            secondsLeft = 29 - (elapsed / 1000);
            running = true;
            timer.start();
        }
    }

    /**
     * Ends a finished countdown: the timer stops and no lock time is kept for start() to resume.
     */
    public void clear() {
        stop();
        SettingsStore.getInstance().setPrivacyLockTime(0);
    }

    public void removeListener(CountdownListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public void restart() {
        // The current timer is reused when it was built for a full 30 s; otherwise a new one
        // replaces it. Either way the count starts at 30 and the lock time is stamped now, so a
        // later start() can resume the run.
        if (timer == null || remainingMillis != 30000) {
            if (timer != null) {
                timer.cancel();
            }
            remainingMillis = 30000;
            timer = new CountdownTicker(remainingMillis, 1000L);
        }

        secondsLeft = 30;
        running = true;
        timer.start();
        SettingsStore.getInstance().setPrivacyLockTime(SystemClock.elapsedRealtime());
    }

    public interface CountdownListener {
        void onTick2(long seconds);
        void onFinish2();
    }

    class CountdownTicker extends CountDownTimer {
        public CountdownTicker(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Clearing the stored time first makes a later start() begin a fresh run; secondsLeft
            // goes back to 30 only when a listener list exists.
            SettingsStore.getInstance().setPrivacyLockTime(0);
            if (listeners != null) {
                Iterator iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    CountdownListener listener = (CountdownListener) iterator.next();
                    listener.onFinish2();
                }
                secondsLeft = 30L;
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (listeners != null) {
                // Nothing is counted while no listener list exists; once one does, every listener
                // gets the same value, and a listener added twice is called twice.
                secondsLeft--;
                Iterator iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    CountdownListener listener = (CountdownListener) iterator.next();
                    listener.onTick2(secondsLeft);
                }
            }
        }
    }
}
