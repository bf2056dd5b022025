/*
 * Wraps RequestManager for resource downloads and update checks: it queries download state,
 * submits single-file and list requests, and shows the store prompt. Each request carries a
 * Resolver that turns a URL into a local save path. FixedPathResolver ignores the URL. The shared
 * DefaultPathResolver and AppendingPathResolver append normalizedHash of the URL, so one file maps
 * to one name whichever host served it. Each submitted request runs on BackgroundExecutor's
 * request executor and is tagged with type 999 and APP_UPDATE_URL.
 */
package app.config2;

import android.app.Activity;
import android.content.DialogInterface;

import app.resources.StringRes;
import app.theme.EditorUiUtils;

import ads.request.Callback;
import ads.request.ListRequest;
import ads.request.RequestManager;
import ads.request.Resolver;
import ads.request.ResourceIds;
import ads.request.StringRequest;

import app.dialog.CommonDialog;
import dialog.DialogManager;

import executor.BackgroundExecutor;

import util.MarketUtil;

import java.util.List;

public abstract class AppUpdater {
    /**
     * Created on first use by getResolver and then reused for every later call.
     */
    private static Resolver resolver;

    /**
     * The resolver returns fixedPath for any URL, so the state is looked up at exactly that path
     * rather than at a hash-derived name.
     */
    public static int compareWithHash(String url, String fixedPath) {
        return RequestManager.enqueue(url, new FixedPathResolver(fixedPath));
    }

    /** Lazily created shared resolver. */
    public static Resolver getResolver() {
        if (resolver == null) {
            resolver = new DefaultPathResolver();
        }
        return resolver;
    }

    /** Resolves a URL with the shared resolver. */
    public static String resolvePath(String url) {
        return getResolver().resolve(url);
    }

    /** Hashes the URL with the connect hosts replaced by their OSS equivalents. */
    public static int normalizedHash(String url) {
        String regularBase;
        String ossBase;

        // EDIT_BASE is tested first. With the default bases, a URL under EDIT_BASE hashes as if it
        // were served from OSS_EDIT_BASE, so both hosts give the same number. A URL matching
        // neither base is hashed unchanged.
        if (url.contains(AppPaths.EDIT_BASE)) {
            regularBase = AppPaths.EDIT_BASE;
            ossBase = AppPaths.OSS_EDIT_BASE;
        } else if (url.contains(AppPaths.PHOTO_BASE)) {
            regularBase = AppPaths.PHOTO_BASE;
            ossBase = AppPaths.OSS_PHOTO_BASE;
        } else {
            return url.hashCode();
        }
        return url.replace(regularBase, ossBase).hashCode();
    }

    public static int checkVersions(String key, String prefix, List urls) {
        // Queues the whole list under key; each URL's path is prefix + "/" + its normalized hash.
        return RequestManager.queue(key, urls, new AppendingPathResolver(prefix));
    }

    public static int hashOf(String url) {
        return RequestManager.enqueue(url, getResolver());
    }

    /** Download state of url saved at savePath: 0 none, 1 waiting, 2 downloading, 3 done. */
    public static int getDownloadState(String url, String savePath) {
        return compareWithHash(url, savePath);
    }

    /** Same as getDownloadState. */
    public static int getState(String url, String savePath) {
        return compareWithHash(url, savePath);
    }

    public static void startDownload(String url, String path, boolean overwrite, Callback callback) {
        // The URL is recorded in PathCache before submission so that PathCache.matchesLast can
        // recognise the latest single download. overwrite is passed straight to setCache.
        PathCache.getInstance().remember(url);
        RequestManager.submit(new StringRequest()
                .setPath(url)
                .setCache(overwrite)
                .setResolver(new FixedPathResolver(path))
                .setCallback(callback)
                .setTypeAndGroup(999, AppPaths.APP_UPDATE_URL)
                .setExecutor(BackgroundExecutor.getRequestExecutor()));
    }

    public static void checkAppUpdates(String key, List urls, String path, Callback callback) {
        // Unlike the single-file paths, a list request records nothing in PathCache, and each file
        // is saved under path plus its normalized hash.
        RequestManager.submit(new ListRequest()
                .setKey(key)
                .setFiles(urls)
                .setResolver(new AppendingPathResolver(path))
                .setCallback(callback)
                .setTypeAndPath(999, AppPaths.APP_UPDATE_URL)
                .setExecutor(BackgroundExecutor.getRequestExecutor()));
    }

    public static void startFileDownload(String url, Callback callback) {
        PathCache.getInstance().remember(url);
        RequestManager.submit(new StringRequest()
                .setPath(url)
                .setResolver(getResolver())
                .setCallback(callback)
                .setTypeAndGroup(999, AppPaths.APP_UPDATE_URL)
                .setExecutor(BackgroundExecutor.getRequestExecutor()));
    }

    /** Makes callback the listener of url's running download, if there is one. */
    public static void registerCallback(String url, Callback callback) {
        RequestManager.loadUrl(url, callback);
    }

    /** Shows the update prompt and routes the user to the app store. */
    public static void showUpdateDialog(final Activity activity) {
        // Only the confirm button gets a listener here. Confirming dismisses every dialog
        // DialogManager tracks, then opens the market page for this app's own package name.
        CommonDialog.Params builder = EditorUiUtils.newStyledDialogBuilder(activity);
        builder.tag = "UpdateVersion";
        builder.title = activity.getString(ResourceIds.titleRes);
        builder.message = activity.getString(ResourceIds.messageRes);
        builder.positiveText = activity.getString(ResourceIds.buttonRes);
        builder.negativeText = activity.getString(StringRes.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogManager.dismissAll();
                MarketUtil.openMarket(activity, MarketUtil.getMarketUri(activity.getPackageName()));
            }
        };
        CommonDialog.show(activity, builder);
    }

    /** A download ended with result 2: the app must be updated to use it. */
    public static void notifyDownloadFailed(Activity activity) {
        showUpdateDialog(activity);
    }

    /** Same as notifyDownloadFailed. */
    public static void showDownloadError(Activity activity) {
        showUpdateDialog(activity);
    }
}
