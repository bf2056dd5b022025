/*
 * Checks whether another app is installed by asking the PackageManager for its package info. A
 * NameNotFoundException means it is not; no other exception is caught.
 */
package app.tools;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about other installed apps.
 */
public final class PackageUtils {

    private PackageUtils() {
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
