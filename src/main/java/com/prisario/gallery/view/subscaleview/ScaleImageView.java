/*
 * Extends PhotoView with a two-stage load. setImage shows a preview bitmap at once and hands the
 * Uri to a shared single-thread executor, whose decode samples, scales and rotates the file and
 * posts the result back to the UI thread. The generation counter ties each decode to the image it
 * was started for: setImage and every outside setImageDrawable bump it, and a posted result is
 * dropped unless its captured generation still matches. The swapping flag marks the one
 * setImageBitmap that must not bump it.
 */
package com.prisario.gallery.view.subscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.prisario.gallery.view.photoview.PhotoView;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Zoomable image of the preview pages. {@link #setImage(ImageSource, ImageSource)} shows the
 * preview bitmap at once and reads the full image from its Uri on a worker thread (scaled down to
 * twice the screen size at most, turned by {@link #setOrientation(int)}), then swaps it in keeping
 * the zoom. Any drawable set directly (Glide) is shown as it is. Fitting, pinch and double tap
 * zoom, panning and the single tap come from PhotoView.
 */
public class ScaleImageView extends PhotoView {
    private static final int MAX_DECODE_SIDE = 4096;
    /**
     * One thread shared by all instances, so decodes run one at a time in the order they were
     * requested.
     */
    private static final ExecutorService DECODER = Executors.newSingleThreadExecutor();

    private int orientation;
    private boolean ready;
    /** Bumped by every new image, so a decode that finishes late is dropped. */
    private int generation;

    public ScaleImageView(Context context) {
        this(context, null);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Degrees (0, 90, 180, 270) the full image read from a Uri is turned by. */
    public void setOrientation(int orientation) {
        // Read when setImage is called, so it must be set before setImage to apply to that image.
        this.orientation = orientation;
    }

    /**
     * Shows preview (may be null) now and the full image once it is read; a bitmap source is
     * shown as it is.
     */
    public void setImage(ImageSource image, ImageSource preview) {
        generation++;
        if (preview != null && preview.getBitmap() != null) {
            setImageBitmap(preview.getBitmap());
        } else if (image.getBitmap() != null) {
            setImageBitmap(image.getBitmap());
            return;
        }
        if (image.getUri() == null) {
            return;
        }
        // Captured after the preview is set, because showing the preview goes through
        // setImageDrawable and bumps generation again.
        final int current = generation;
        final Uri uri = image.getUri();
        // Orientation and max side are read now on the UI thread; later changes do not affect this
        // decode.
        final int degrees = orientation;
        final int maxSide = getMaxSide();
        final Context context = getContext().getApplicationContext();
        DECODER.execute(() -> {
            final Bitmap bitmap = decode(context, uri, degrees, maxSide);
            // A failed decode leaves the preview showing.
            if (bitmap == null) {
                return;
            }
            post(() -> {
                // A newer image has been set since this decode began.
                if (current != generation) {
                    return;
                }
                swapping = true;
                setImageBitmap(bitmap);
                swapping = false;
            });
        });
    }

    /** Same as setImage(image, null). */
    public void setImage(ImageSource image) {
        setImage(image, null);
    }

    /** True once an image is shown. */
    public boolean isReady() {
        return ready;
    }

    /** Back to the whole image, fitted and centred. */
    public void resetScaleAndCenter() {
        setScale(1f);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (!swapping) {
            // A new image: a pending full image of the old one is dropped.
            generation++;
        }
        // A BitmapDrawable with no bitmap counts as not ready.
        ready = drawable != null && (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() != null);
    }

    private int getMaxSide() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Twice the longer screen side, capped at 4096: a 1080 x 2400 screen gives 4096, and a 720
        // x 1280 one gives 2560.
        return Math.min(MAX_DECODE_SIDE, 2 * Math.max(metrics.widthPixels, metrics.heightPixels));
    }

    /** The image at uri, sampled down so that its longer side is near maxSide, turned by degrees. */
    private static Bitmap decode(Context context, Uri uri, int degrees, int maxSide) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The first pass reads only the size; the stream is opened again for the real decode
            // because this one has been consumed.
            try (InputStream in = open(context, uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            int sample = 1;
            // Doubles the sample while halving again would still leave at least maxSide. For 8000
            // x 6000 with maxSide 2560 it stops at 2, decoding about 4000 x 3000.
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap;
            try (InputStream in = open(context, uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            // Finishes the reduction that the power-of-two sample could not: 4000 x 3000 is scaled
            // by 0.64 to 2560 x 1920.
            float scale = Math.min(1f, (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            if (degrees % 360 != 0 || scale < 1f) {
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                matrix.postRotate(degrees);
                Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // createBitmap can return the source itself, which must then not be recycled.
                if (turned != bitmap) {
                    bitmap.recycle();
                }
                bitmap = turned;
            }
            return bitmap;
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    private static InputStream open(Context context, Uri uri) throws Exception {
        // file Uris are opened by path; every other scheme goes through the ContentResolver.
        if ("file".equals(uri.getScheme())) {
            return new java.io.FileInputStream(uri.getPath());
        }
        return context.getContentResolver().openInputStream(uri);
    }
}
