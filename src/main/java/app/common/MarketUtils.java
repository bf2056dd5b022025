/*
 * Helpers that check whether a package is installed and open a store page through the store's link
 * scheme.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Installed-app checks and links to the app store.
 */
public abstract class MarketUtils {

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed;
            // flag 0 asks for no extra info.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getMarketUrl(String packageName) {
        // Builds a store link for the package id by plain concatenation, with no encoding.
        return "market://details?id=" + packageName;
    }

    /**
     * Opens the store page; false when no app handles the link.
     */
    public static boolean openMarket(Activity activity, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK opens the store in its own task, not on top of this activity's task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
