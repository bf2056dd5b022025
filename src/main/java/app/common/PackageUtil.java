/*
 * Wraps MarketUtils for the editor's partner apps. It checks whether a package is installed and
 * builds its store link. When no app opens the store link, it retries with the store's web page.
 */
package app.common;

import android.app.Activity;
import android.content.Context;

/**
 * Installed-package checks and store links for the editor's partner apps.
 */
public abstract class PackageUtil {

    public static boolean isInstalled(Context context, String packageName) {
        return MarketUtils.isInstalled(context, packageName);
    }

    /**
     * The store page of a package, e.g. "market://details?id=com.example".
     */
    public static String getStoreUri(String packageName) {
        return MarketUtils.getMarketUrl(packageName);
    }

    /**
     * Opens the store page; when no store app handles it, the web page of the store is tried.
     */
    public static void openStore(Activity activity, String storeUri) {
        // The web retry happens only for a store-scheme link that failed: the part after the
        // scheme, e.g. "details?id=x", is added to the store's apps web path. storeUri must not be
        // null.
        if (!MarketUtils.openMarket(activity, storeUri) && storeUri.startsWith("market://")) {
            MarketUtils.openMarket(activity, "https://play.google.com/store/apps/" + storeUri.substring("market://".length()));
        }
    }
}
