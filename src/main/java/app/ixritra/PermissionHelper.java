/*
 * Wraps PermissionUtils for runtime permissions, checks the draw-over-other-apps permission, and
 * keeps one static flag that callers set and clear themselves; nothing here changes it on its own.
 */
package app.ixritra;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import app.permission.PermissionRequest;
import permission.PermissionUtils;

/**
 * Permission checks for the player screens, and a flag that says whether the app is waiting for
 * the user to come back from a permission settings page.
 */
public final class PermissionHelper {

    /**
     * Static and not saved, so it holds only for the life of the process and starts false after a
     * restart.
     */
    private static boolean waitingForPermission;

    private PermissionHelper() {
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return PermissionUtils.hasPermissions(context, permissions);
    }

    public static void requestPermissions(PermissionRequest request) {
        PermissionUtils.request(request);
    }

    /** Whether the app may draw over other apps (always so before Android 6). */
    public static boolean hasOverlayPermission(Context context) {
        // The version test short-circuits, so Settings.canDrawOverlays, which exists only from API
        // 23, is never called on older systems.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static boolean isWaitingForPermission() {
        return waitingForPermission;
    }

    public static void setWaitingForPermission(boolean waiting) {
        waitingForPermission = waiting;
    }
}
