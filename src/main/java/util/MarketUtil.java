/*
 * openMarket tries to view the given link. For a market link that no app can handle, it rebuilds
 * the same package id into a Play web link and tries once more.
 */
package util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an app's page in the store app, or in the browser when no store app is there.
 */
public abstract class MarketUtil {

    /** The store link of a package, e.g. "market://details?id=com.example". */
    public static String getMarketUri(String packageName) {
        // packageName is appended as is, without URL encoding.
        return "market://details?id=" + packageName;
    }

    /**
     * Opens the link; a market link no app can open is retried as the Play web page. Returns
     * whether a page was opened.
     */
    public static boolean openMarket(Context context, String uri) {
        if (startView(context, uri)) return true;
        String prefix = "market://details?id=";
        return uri.startsWith(prefix)
                && startView(context, "https://play.google.com/store/apps/details?id=" + uri.substring(prefix.length()));
    }

    private static boolean startView(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // NEW_TASK allows starting from a non-activity Context, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
