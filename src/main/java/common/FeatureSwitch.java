/*
 * Answers version questions by comparing the running SDK_INT with a level. The named checks fix
 * that level at Android 10 for dark theme and Android 8 for the foreground-service rule.
 */
package common;

import android.os.Build;

/**
 * Platform features that depend on the Android version.
 */
public final class FeatureSwitch {

    private FeatureSwitch() {
    }

    public static boolean isSdkAtLeast(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }

    /** A system-wide dark theme exists from Android 10. */
    public static boolean isNightModeSupported() {
        return isSdkAtLeast(Build.VERSION_CODES.Q);
    }

    /** From Android 8 a service started in the foreground must call startForeground at once. */
    public static boolean isForegroundStartRequired() {
        return isSdkAtLeast(Build.VERSION_CODES.O);
    }
}
