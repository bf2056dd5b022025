/*
 * Runs subtitle searches and downloads off the calling thread and reports the outcome on the
 * activity's UI thread. Each public method hands a task to BackgroundExecutor. That task calls the
 * blocking SubtitleHttpClient method and then posts its result through Activity.runOnUiThread to
 * the matching SubtitleCallback method.
 */
package gallery.subtitle;

import android.app.Activity;

import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import java.util.ArrayList;

import app.subtitle.SubtitleCallback;

import executor.BackgroundExecutor;

public abstract class SubtitleOpener {
    /**
     * Returns at once; the result list reaches onSubtitleList later, on the UI thread.
     */
    public static void searchSubtitles(final Activity activity, final SubtitleRequest subtitleRequest, final SubtitleCallback subtitleCallback) {
        BackgroundExecutor.getExecutor().execute(() -> searchInBackground(subtitleRequest, subtitleCallback, activity));
    }

    private static void notifySearchResults(SubtitleCallback callback, SubtitleRequest request, ArrayList subtitleInfos) {
        callback.onSubtitleList(request, subtitleInfos);
    }

    private static void searchInBackground(SubtitleRequest request, SubtitleCallback callback, Activity activity) {
        // The list is never null here; it is empty when the search found nothing or failed.
        final ArrayList searchResults = SubtitleHttpClient.searchSubtitles(request);
        // With no callback or activity the search still runs, but its result is dropped.
        if (callback != null && activity != null) {
            activity.runOnUiThread(() -> notifySearchResults(callback, request, searchResults));
        }
    }

    public static void downloadSubtitle(final Activity activity, final SubtitleRequest request, final SubtitleInfo subtitleInfo, final String outputDir, final SubtitleCallback callback) {
        // Returns at once; onSubtitleDownloaded is called later on the UI thread.
        BackgroundExecutor.getExecutor().execute(() -> downloadInBackground(subtitleInfo, outputDir, callback, activity, request));
    }

    /**
     * Same as downloadSubtitle.
     */
    public static void open(final Activity activity, final SubtitleRequest request, final SubtitleInfo subtitleInfo, final String outputDir, final SubtitleCallback callback) {
        downloadSubtitle(activity, request, subtitleInfo, outputDir, callback);
    }

    private static void downloadInBackground(final SubtitleInfo subtitleInfo, final String outputDir, final SubtitleCallback callback, final Activity activity, final SubtitleRequest request) {
        // Execute blocking HTTP download in background thread
        String downloadedPath = SubtitleHttpClient.downloadFile(subtitleInfo, outputDir);

        // Notify callback on UI thread
        if (callback != null && activity != null) {
            // downloadedPath is passed on unchanged, so the callback receives null when the
            // download failed.
            activity.runOnUiThread(() -> notifyDownloaded(callback, request, subtitleInfo, downloadedPath));
        }
    }

    private static void notifyDownloaded(SubtitleCallback callback, SubtitleRequest request, SubtitleInfo subtitleInfo, String downloadedPath) {
        callback.onSubtitleDownloaded(request, subtitleInfo, downloadedPath);
    }
}
