/*
 * Keeps decoded bitmaps in one process-wide LruCache keyed by url and sized in bytes, so the least
 * recently used bitmaps are evicted past the cap; null urls and bitmaps are skipped because
 * LruCache rejects null keys and values.
 */
package app.image;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of decoded gift-wall images by url, holding at most 1/16 of the app's heap.
 */
final class ImageCache {

    /**
     * Example: a 256 MB maxMemory gives a 16 MB cap, counted with getByteCount.
     */
    private static final LruCache<String, Bitmap> CACHE =
            new LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 16)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    private ImageCache() {
    }

    static Bitmap get(String url) {
        return url == null ? null : CACHE.get(url);
    }

    static void put(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            CACHE.put(url, bitmap);
        }
    }
}
