/*
 * An immutable value holding either a Uri or a bitmap, never both. The private constructors set
 * tile and cached according to which one it holds, and the static factories are the only way to
 * build one. ScaleImageView reads it through the getters to choose between decoding from the Uri
 * and showing the bitmap.
 */
package com.prisario.gallery.view.subscaleview;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * What a ScaleImageView shows: an image file by its Uri, read in tiles as the view zooms, or a
 * bitmap already in memory. A cached bitmap belongs to someone else (an image cache) and must not
 * be recycled by the view.
 */
public final class ImageSource {

    private static final String FILE_SCHEME = "file:///";

    private final Uri uri;
    private final Bitmap bitmap;
    private final boolean cached;
    private final boolean tile;

    private ImageSource(Uri uri) {
        this.uri = uri;
        this.bitmap = null;
        this.cached = false;
        this.tile = true;
    }

    private ImageSource(Bitmap bitmap, boolean cached) {
        this.uri = null;
        this.bitmap = bitmap;
        this.cached = cached;
        this.tile = false;
    }

    /**
     * A file path ("/storage/.../a.jpg") or a Uri string with a scheme ("content://...").
     */
    public static ImageSource uri(String uri) {
        if (uri == null) {
            throw new NullPointerException("Uri must not be null");
        }
        if (!uri.contains("://")) {
            if (uri.startsWith("/")) {
                uri = uri.substring(1);
            }
            uri = FILE_SCHEME + uri;
        }
        return new ImageSource(Uri.parse(uri));
    }

    /**
     * A bitmap owned by a cache: the view shows it but leaves it alive when it is done.
     */
    public static ImageSource cachedBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            throw new NullPointerException("Bitmap must not be null");
        }
        // Every bitmap source made here is marked cached.
        return new ImageSource(bitmap, true);
    }

    public Uri getUri() {
        return uri;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isCached() {
        return cached;
    }

    /** True for a file, which is decoded in tiles; false for a bitmap, shown whole. */
    public boolean getTile() {
        return tile;
    }
}
