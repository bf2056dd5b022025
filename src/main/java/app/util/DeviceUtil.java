/*
 * Answers one device question by resolving a standard settings intent against the PackageManager,
 * using the app-wide context from AppContext.
 */
package app.util;

import android.content.Context;
import android.content.Intent;

import common.AppContext;

/**
 * Facts about the device's system software.
 */
public final class DeviceUtil {

    private DeviceUtil() {
    }

    /**
     * True when the system settings app has no standard security page
     * ("android.settings.SECURITY_SETTINGS" opens nothing), as on some vendors' own settings apps.
     */
    public static boolean isCustomSettings() {
        Context context = AppContext.getInstance().getContext();
        // Without a context the answer is false, the same as when the standard page exists.
        if (context == null) {
            return false;
        }
        Intent intent = new Intent("android.settings.SECURITY_SETTINGS");
        return intent.resolveActivity(context.getPackageManager()) == null;
    }
}
