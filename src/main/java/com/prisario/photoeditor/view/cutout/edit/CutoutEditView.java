/*
 * Composes a cut-out bitmap over a background that is either an Integer colour or a Bitmap, held
 * in backgroundSource along with where it came from (server image, file path, picked flag). The
 * cut-out is placed by its centre and by size, which scaleForSize turns into a multiple of the
 * size that fits 80% of the view; dragging moves the centre and pinching changes size. drawContent
 * paints background then cut-out and serves both onDraw and getResultBitmap, which renders the
 * same picture into a larger bitmap.
 */
package com.prisario.photoeditor.view.cutout.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.prisario.photoeditor.entity.ServerImage;

import app.brush.BrushChangeListener;
import app.brush.BrushState;

/**
 * Places a cut-out over a new background: a colour, a downloaded picture or the user's own
 * picture (each picture covers the view, centre-cropped). The cut-out can be dragged with one
 * finger and resized by pinching or by the size value (0 to 100, 50 fits it into 80% of the
 * view); a pinch reports the new size to the BrushChangeListener.
 */
public class CutoutEditView extends View {
    private static final int DEFAULT_SIZE = 50;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private Bitmap source;
    private float centerX;
    private float centerY;
    private int size = DEFAULT_SIZE;
    private float lastX;
    private float lastY;
    private BrushChangeListener brushChangeListener;
    /** Unrounded scale of the cut-out while a pinch is in progress. */
    private float gestureScale;

    /** Integer colour (0 is none) or the picture Bitmap. */
    private Object backgroundSource = 0;
    private boolean colorBackground;
    private boolean colorPicked;
    private ServerImage serverImage;
    private String backgroundPath;

    public CutoutEditView(Context context) {
        this(context, null);
    }

    public CutoutEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Starts from the current size, so a pinch continues from whatever setBrushSize
                // last set.
                gestureScale = scaleForSize(size);
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamped to the scales of sizes 0 and 100, that is 1/6 to 110/60.
                gestureScale = Math.max(scaleForSize(0), Math.min(scaleForSize(100), gestureScale * detector.getScaleFactor()));
                float scale = gestureScale;
                // The inverse of scaleForSize. Worked: size 50 (scale 1) pinched by 1.02 gives
                // 61.2 - 10 = 51.2, rounded to 51.
                int newSize = Math.max(0, Math.min(100, Math.round(scale * 60f - 10f)));
                // Redraws and reports only when the whole-number size changes.
                if (newSize != size) {
                    size = newSize;
                    invalidate();
                    if (brushChangeListener != null) {
                        brushChangeListener.onBrushChanged(new BrushState(size, false));
                    }
                }
                return true;
            }
        });
    }

    /** Size 50 gives 1, each 60 steps one more fitted size. */
    private static float scaleForSize(int size) {
        // Worked: size 0 gives 1/6 and size 100 about 1.83.
        return (size + 10) / 60f;
    }

    /**
     * The cut-out, centred at its default size.
     */
    public void setSourceBitmap(Bitmap bitmap) {
        source = bitmap;
        // Uses the current width; before layout that is 0, and onSizeChanged then centres the
        // cut-out because the old size is 0.
        centerX = getWidth() / 2f;
        centerY = getHeight() / 2f;
        // Reset and reported, so the listener's value matches the fresh cut-out.
        size = DEFAULT_SIZE;
        if (brushChangeListener != null) {
            brushChangeListener.onBrushChanged(new BrushState(size, false));
        }
        invalidate();
    }

    public void setBrushChangeListener(BrushChangeListener listener) {
        this.brushChangeListener = listener;
    }

    public void setBrushSize(int size) {
        // Clamped to 0 to 100; unlike a pinch, this does not call the listener.
        this.size = Math.max(0, Math.min(100, size));
        invalidate();
    }

    /**
     * A plain colour background; 0 removes the background. picked tells that the colour was taken
     * from the picture with the colour picker.
     */
    public void setColorBackground(int color, boolean picked) {
        backgroundSource = color;
        colorBackground = color != 0;
        // Kept as passed; isColorPicked also checks colorBackground, so it reads false once a
        // picture replaces the colour.
        colorPicked = picked;
        // Each setter clears the other kinds' details, so the getters describe only the latest
        // background.
        serverImage = null;
        backgroundPath = null;
        invalidate();
    }

    public void setImageBackground(Bitmap bitmap, ServerImage image) {
        backgroundSource = bitmap;
        colorBackground = false;
        serverImage = image;
        backgroundPath = null;
        invalidate();
    }

    public void setCustomBackground(Bitmap bitmap, String path) {
        backgroundSource = bitmap;
        colorBackground = false;
        serverImage = null;
        backgroundPath = path;
        invalidate();
    }

    public Object getBackgroundSource() {
        return backgroundSource;
    }

    public String getBackgroundPath() {
        return backgroundPath;
    }

    public ServerImage getServerImage() {
        return serverImage;
    }

    public boolean isColorBackground() {
        return colorBackground;
    }

    /**
     * Whether the colour background was picked from the picture.
     */
    public boolean isColorPicked() {
        return colorBackground && colorPicked;
    }

    /**
     * Whether a downloaded picture is the background.
     */
    public boolean isImageBackground() {
        // Needs the Bitmap as well, so a null bitmap passed with a server image does not count.
        return serverImage != null && backgroundSource instanceof Bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (source == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // With two fingers, the remaining one is index 1 if index 0 was lifted, otherwise
                // index 0.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_MOVE:
                // One finger moves the centre by the step since the last event; during a pinch
                // only the size changes.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    centerX += event.getX() - lastX;
                    centerY += event.getY() - lastY;
                    invalidate();
                }
                // Updated on every move, so the drag resumes without a jump after a pinch.
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // First layout centres the cut-out; later sizes keep it at the same relative spot. Worked:
        // centre (300, 400) in 600x800 resized to 1200x1600 moves to (600, 800).
        if (oldw == 0 || oldh == 0) {
            centerX = w / 2f;
            centerY = h / 2f;
        } else {
            centerX = centerX * w / oldw;
            centerY = centerY * h / oldh;
        }
    }

    /** Where the cut-out is drawn, in view coordinates. */
    private Matrix sourceMatrix(int width, int height) {
        Matrix matrix = new Matrix();
        // Worked: a 400x200 cut-out in a 1000x1000 view fits at min(800/400, 800/200) = 2; at size
        // 50 it shows 800x400 around the centre.
        float fit = Math.min(width * 0.8f / source.getWidth(), height * 0.8f / source.getHeight());
        float scale = fit * scaleForSize(size);
        matrix.setScale(scale, scale);
        matrix.postTranslate(centerX - source.getWidth() * scale / 2f, centerY - source.getHeight() * scale / 2f);
        return matrix;
    }

    private void drawContent(Canvas canvas, int width, int height) {
        // Colour 0 draws nothing, leaving the area transparent.
        if (backgroundSource instanceof Integer) {
            if ((Integer) backgroundSource != 0) {
                canvas.drawColor((Integer) backgroundSource);
            }
        } else if (backgroundSource instanceof Bitmap && !((Bitmap) backgroundSource).isRecycled()) {
            Bitmap background = (Bitmap) backgroundSource;
            Matrix matrix = new Matrix();
            // Cover scale: the larger ratio fills the view, and the overflow is cropped equally on
            // both sides.
            float scale = Math.max(width / (float) background.getWidth(), height / (float) background.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((width - background.getWidth() * scale) / 2f, (height - background.getHeight() * scale) / 2f);
            canvas.drawBitmap(background, matrix, paint);
        }
        // Recycled bitmaps are skipped, since Canvas throws when asked to draw one.
        if (source != null && !source.isRecycled()) {
            canvas.drawBitmap(source, sourceMatrix(width, height), paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        drawContent(canvas, getWidth(), getHeight());
    }

    /**
     * The composition as shown, scaled up so the cut-out keeps its own resolution (the shown
     * picture is never scaled down). Without a background the rest is transparent.
     */
    public Bitmap getResultBitmap() {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0 || source == null) {
            // Before layout the cut-out itself is returned, not a composition.
            return source;
        }
        RectF shown = new RectF(0, 0, source.getWidth(), source.getHeight());
        sourceMatrix(width, height).mapRect(shown);
        // Enough to draw the cut-out at one bitmap pixel per output pixel, never below 1.
        float scale = Math.max(1f, source.getWidth() / Math.max(1f, shown.width()));
        // Keeps the output within a 4096 pixel side.
        scale = Math.min(scale, 4096f / Math.max(width, height));
        // Worked: a 2000-pixel-wide cut-out shown 500 wide asks for 4; in a 1080x1920 view the cap
        // 4096 / 1920 ≈ 2.13 wins, giving about 2304x4096.
        Bitmap result = Bitmap.createBitmap(Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The canvas scale lets drawContent keep working in view coordinates at the larger size.
        canvas.scale(scale, scale);
        drawContent(canvas, width, height);
        return result;
    }
}
