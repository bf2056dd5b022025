/*
 * Shows one bitmap through an image matrix that is first set to cover the view and is then changed
 * by pinch and drag gestures. After every change, applyMatrix shifts the image back so no edge of
 * the view is left uncovered. The bitmap, the matrix and coverScale are touched only on the UI
 * thread. Decoding and the pixel copy for a crop run on a pool thread and hand their result back
 * through mainHandler.
 */
package com.prisario.gallery.module.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.InputStream;

import app.threading.ThreadPools;
import crop.CropCallback;
import crop.CropStateListener;

/**
 * Wallpaper cropper: shows the image scaled to cover the whole view (the screen), lets the user
 * drag and zoom it, and crops the part inside the view. Loading and cropping run on a pool thread;
 * the listeners are called on the UI thread.
 */
public class MaxImageView extends AppCompatImageView {
    /**
     * Upper zoom limit as a multiple of coverScale, so the image can grow to at most four times
     * its cover size.
     */
    private static final float MAX_ZOOM = 4f;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Matrix imageMatrix = new Matrix();
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private Bitmap bitmap;
    /** Scale at which the bitmap just covers the view; zoom is kept at or above it. */
    private float coverScale = 1f;

    public MaxImageView(Context context) {
        this(context, null);
    }

    public MaxImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = currentScale();
                // Clamps the new scale between coverScale and four times it, then scales by the
                // ratio around the pinch focus: coverScale 0.78, current 3.0 and factor 1.1 give
                // 3.3, clamped to 3.12, so the post scale is 1.04.
                float target = Math.max(coverScale, Math.min(coverScale * MAX_ZOOM, scale * detector.getScaleFactor()));
                imageMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector keep the gesture; otherwise onScroll
                // would not be called.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX and distanceY are the last move reversed, so they are negated to make
                // the image follow the finger.
                imageMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    /**
     * Decodes the image at about twice the screen size, turned upright by the given orientation
     * in degrees, and shows it centred over the view.
     */
    public void loadImage(Context context, Uri uri, int orientation, CropStateListener listener) {
        Context appContext = context.getApplicationContext();
        ThreadPools.getFiveThreadPool().execute(() -> {
            Bitmap decoded = decode(appContext, uri, orientation);
            mainHandler.post(() -> {
                if (decoded == null) {
                    listener.onFailed();
                    return;
                }
                bitmap = decoded;
                setImageBitmap(decoded);
                // Before the first layout the view size is zero, so fitting waits for a posted
                // run, and onSizeChanged also fits once a size is known. onReady is called right
                // away in both cases.
                if (getWidth() > 0 && getHeight() > 0) {
                    fitToCover();
                } else {
                    post(this::fitToCover);
                }
                listener.onReady();
            });
        });
    }

    /**
     * Crops the part of the image inside the view and hands it to the callback.
     */
    public void cropBitmap(CropCallback callback) {
        Bitmap source = bitmap;
        if (source == null || getWidth() <= 0 || getHeight() <= 0) {
            callback.onError();
            return;
        }
        // The inverse matrix takes the view rectangle into bitmap pixels: with scale 0.78 and a
        // shift of -1020 on a 1080 by 2340 view, left is 1308, width 1385 and height 3000.
        Matrix inverse = new Matrix();
        imageMatrix.invert(inverse);
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        inverse.mapRect(rect);
        // Rounding can push the rectangle a pixel past the bitmap, so its start is clamped at zero
        // and its size to what is left of the bitmap.
        int left = Math.max(0, Math.round(rect.left));
        int top = Math.max(0, Math.round(rect.top));
        int width = Math.min(source.getWidth() - left, Math.round(rect.width()));
        int height = Math.min(source.getHeight() - top, Math.round(rect.height()));
        // The rectangle is fixed from the matrix before the hop to the pool, and only the pixel
        // copy runs off the UI thread; any failure there, such as running out of memory, becomes
        // onError.
        ThreadPools.getFiveThreadPool().execute(() -> {
            Bitmap cropped = null;
            try {
                if (width > 0 && height > 0) {
                    cropped = Bitmap.createBitmap(source, left, top, width, height);
                }
            } catch (Throwable e) {
                cropped = null;
            }
            Bitmap result = cropped;
            mainHandler.post(() -> {
                if (result == null) {
                    callback.onError();
                } else {
                    callback.onCropped(result);
                }
            });
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Until a bitmap is loaded, touches get the default handling and no gesture moves the
        // matrix.
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (bitmap != null) {
            fitToCover();
        }
    }

    private void fitToCover() {
        if (bitmap == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // The larger of the two ratios fills both sides: a 4000 by 3000 bitmap on a 1080 by 2340
        // view gives 0.78, a width of 3120 and a left shift of -1020 to centre it.
        coverScale = Math.max((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        imageMatrix.reset();
        imageMatrix.postScale(coverScale, coverScale);
        imageMatrix.postTranslate((getWidth() - bitmap.getWidth() * coverScale) / 2,
                (getHeight() - bitmap.getHeight() * coverScale) / 2);
        applyMatrix();
    }

    private float currentScale() {
        imageMatrix.getValues(values);
        // Only uniform scale and translation are ever applied, so the x scale entry is the zoom.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Keeps the view covered: the image cannot be dragged so far that an edge shows.
     */
    private void applyMatrix() {
        if (bitmap == null) {
            return;
        }
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        imageMatrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        // Only one side per axis is corrected, because zoom never drops below coverScale and the
        // image is at least as large as the view; a left edge at 50 gives dx -50.
        if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        imageMatrix.postTranslate(dx, dy);
        setImageMatrix(imageMatrix);
    }

    private static Bitmap decode(Context context, Uri uri, int orientation) {
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int target = 2 * Math.max(metrics.widthPixels, metrics.heightPixels);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size and uses up its stream, so a second stream is
            // opened for the real decode.
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            // Samples down only while the halved image still reaches the target, so it is never
            // smaller than the target: 10000px with a 4680px target gives 2 (5000px).
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= target) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap decoded;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                decoded = BitmapFactory.decodeStream(in, null, options);
            }
            if (decoded == null || orientation % 360 == 0) {
                return decoded;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            Bitmap rotated = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
            // createBitmap may hand back the same bitmap, which then must not be recycled;
            // otherwise the unrotated bitmap is freed at once.
            if (rotated != decoded) {
                decoded.recycle();
            }
            return rotated;
        } catch (Throwable e) {
            return null;
        }
    }
}
