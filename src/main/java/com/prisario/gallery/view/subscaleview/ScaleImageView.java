package com.prisario.gallery.view.subscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Zoomable image of the preview pages. {@link #setImage(ImageSource, ImageSource)} shows the
 * preview bitmap at once and reads the full image from its Uri on a worker thread (scaled down to
 * twice the screen size at most, turned by {@link #setOrientation(int)}), then swaps it in keeping
 * the zoom. Any drawable set directly (Glide) is shown as it is. The image is fitted into the view
 * (scale 1); pinch and double tap zoom up to MAX_SCALE, a drag pans the zoomed image within its
 * bounds, and a single tap goes to the click listener.
 */
public class ScaleImageView extends AppCompatImageView {
    private static final float MAX_SCALE = 5f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;
    private static final int MAX_DECODE_SIDE = 4096;
    private static final ExecutorService DECODER = Executors.newSingleThreadExecutor();

    private final Matrix baseMatrix = new Matrix();
    private final Matrix userMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private boolean zoomEnabled = true;
    private int orientation;
    private boolean ready;
    /** Bumped by every new image, so a decode that finishes late is dropped. */
    private int generation;
    /** True while the full image replaces its preview, which keeps the zoom. */
    private boolean swapping;

    public ScaleImageView(Context context) {
        this(context, null);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!zoomEnabled) {
                    return false;
                }
                // Zoomed in goes back to fit; at fit it zooms in around the tap.
                if (getScale() > 1.01f) {
                    resetScaleAndCenter();
                } else {
                    zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() <= 1.01f) {
                    return false;
                }
                userMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    /** Degrees (0, 90, 180, 270) the full image read from a Uri is turned by. */
    public void setOrientation(int orientation) {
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
        final int current = generation;
        final Uri uri = image.getUri();
        final int degrees = orientation;
        final int maxSide = getMaxSide();
        final Context context = getContext().getApplicationContext();
        DECODER.execute(() -> {
            final Bitmap bitmap = decode(context, uri, degrees, maxSide);
            if (bitmap == null) {
                return;
            }
            post(() -> {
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
        userMatrix.reset();
        applyMatrix();
    }

    /** With zoom off the image stays fitted; any zoom is reset. */
    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
        if (!zoomEnabled) {
            resetScaleAndCenter();
        }
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    /** Zoom relative to the fitted image; 1 shows the whole image. */
    public float getScale() {
        userMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The view positions the image itself; other scale types are ignored.
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (userMatrix == null) {
            // Called by the super constructor for an android:src, before the fields exist.
            return;
        }
        if (!swapping) {
            // A new image: a pending full image of the old one is dropped and the zoom reset.
            generation++;
            userMatrix.reset();
        }
        ready = drawable != null && (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() != null);
        updateBaseMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        if (changed) {
            updateBaseMatrix();
        }
        return changed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        // While zoomed the pager must not take the drag away.
        if (getScale() > 1.01f && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return handled || scaleDetector.isInProgress() || super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private int getMaxSide() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return Math.min(MAX_DECODE_SIDE, 2 * Math.max(metrics.widthPixels, metrics.heightPixels));
    }

    /** The image at uri, sampled down so that its longer side is near maxSide, turned by degrees. */
    private static Bitmap decode(Context context, Uri uri, int degrees, int maxSide) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = open(context, uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            int sample = 1;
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
            float scale = Math.min(1f, (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            if (degrees % 360 != 0 || scale < 1f) {
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                matrix.postRotate(degrees);
                Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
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
        if ("file".equals(uri.getScheme())) {
            return new java.io.FileInputStream(uri.getPath());
        }
        return context.getContentResolver().openInputStream(uri);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        // Kept between fit size and MAX_SCALE.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        userMatrix.postScale(target / scale, target / scale, focusX, focusY);
        applyMatrix();
    }

    /** Fits the drawable into the view, centred, as FIT_CENTER would. */
    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        baseMatrix.reset();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * Keeps the zoomed image over the view: an image larger than the view cannot be dragged past
     * its edges, and a smaller one stays centred.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(userMatrix);
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        int width = getWidth();
        int height = getHeight();
        if (rect.width() <= width) {
            dx = (width - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < width) {
            dx = width - rect.right;
        }
        if (rect.height() <= height) {
            dy = (height - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < height) {
            dy = height - rect.bottom;
        }
        userMatrix.postTranslate(dx, dy);
        drawMatrix.postTranslate(dx, dy);
        setImageMatrix(drawMatrix);
    }
}
