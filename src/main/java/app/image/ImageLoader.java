/*
 * Shows a remote image in an ImageView by trying the memory cache, then a decode of the file
 * GiftRules maps the url to, then a download through NetLoader, whose completion hands the file
 * back to DiskLoader. Each request goes through an ImageViewTarget tagged with the url, so late
 * results for a reused view are dropped.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import app.appwall.Debug;
import giftutil.GiftRules;
import app.gallery.util.FileUtils;
import app.compat.DrawableLoader;
import app.ids.AdDrawableIds;

public abstract class ImageLoader {
    public static void display(final ImageView imageView,
                               final String url) {
        Drawable placeHolder = DrawableLoader.getDrawable(imageView.getContext(), AdDrawableIds.placeholder);
        displayWithPlaceholder(imageView, url, placeHolder);
    }

    public static void displayWithPlaceholder(final ImageView imageView,
                                              final String url, final Drawable placeholder) {
        ImageTarget target = new ImageViewTarget(imageView, placeholder);
        // Tags the view first so any earlier request still running for it no longer matches.
        target.markPending(url);
        if (url == null) {
            target.onFailed(url);
            return;
        }
        Bitmap bitmap = ImageCache.get(url);
        if (bitmap != null) {
            // A cache hit is shown synchronously with no loader involved.
            target.onLoaded(url, bitmap);
            return;
        }
        target.showPlaceholder(url);
        String path = GiftRules.getFilePath(url);
        // already on disk: decode locally, otherwise download first
        if (FileUtils.exists(path)) {
            DiskLoader.submitWithTarget(target, url, path);
        } else {
            NetLoader.submitTask(target, url, path);
        }
    }

    public static void preload(final String url) {
        if (Debug.isEnabled()) {
            Log.i("AppWallBitmapLoader", "url:" + url);
        }
        String path = GiftRules.getFilePath(url);
        if (FileUtils.exists(path)) {
            return;
        }
        // Null target: download only, nothing shown; once it finishes, the disk decode still fills
        // the cache.
        NetLoader.submitTask(null, url, path);
    }

    public static Bitmap loadBitmap(String url) {
        Bitmap bitmap = ImageCache.get(url);
        if (bitmap != null) {
            return bitmap;
        }
        String path = GiftRules.getFilePath(url);
        // Decodes on the calling thread and never downloads; a missing file yields null.
        bitmap = DiskLoader.decodeFile(url, path);
        if (bitmap != null) {
            ImageCache.put(url, bitmap);
        }
        return bitmap;
    }
}
