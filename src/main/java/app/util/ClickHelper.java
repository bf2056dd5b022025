/*
 * One static timestamp is shared by every caller, so a tap on one button also blocks a tap on any
 * other button for 500 ms.
 */
package app.util;

import android.os.SystemClock;

/**
 * Throttles taps: a tap is allowed only when at least 500 ms have passed since the last allowed
 * one, so a double tap does not open a panel or dialog twice. All four names ask the same thing:
 * "may this tap go through?" (and record it when it may).
 */
public class ClickHelper {
    private static final long INTERVAL = 500;
    private static long lastClickTime;

    public static synchronized boolean isClickAllowed() {
        // elapsedRealtime only moves forward, unlike wall-clock time, which the user can change.
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static boolean canClick() {
        return isClickAllowed();
    }

    public static boolean isAllowed() {
        return isClickAllowed();
    }

    public static boolean isFastClick() {
        return isClickAllowed();
    }
}
