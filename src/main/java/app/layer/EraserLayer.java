/*
 * Holds a bitmap layer that the user erases with touch strokes, with undo, redo and effect and
 * crop settings. A stroke is built by beginPath, extendPath and finishPath, with points mapped
 * into bitmap coordinates through the inverse matrix. Finished strokes go on undoPaths, undo and
 * redo move them between undoPaths and redoPaths, and commit moves them into savedPaths, which
 * neither undo nor clearHistory touches. draw and renderResult paint the saved and pending strokes
 * into an offscreen layer, then composite the bitmap over them with SRC_OUT, so bitmap pixels
 * survive only where no stroke left coverage.
 */
package app.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.util.Pair;

import com.welmerix.crop.CropConfig;

import util.DensityUtil;
import util.ScreenUtil;

import app.effect.EffectSettings;

import java.util.Stack;

import app.sticker.Sticker;

import app.filter.EffectConfig;
import filter.FilterItem;

public class EraserLayer extends Sticker {
    /**
     * Committed strokes; they are always drawn and can no longer be undone.
     */
    private final Stack<Pair<Path, Paint>> savedPaths = new Stack<>();
    /**
     * Strokes finished since the last commit, in drawing order; the top is the newest and is the
     * one undo removes first.
     */
    private final Stack<Pair<Path, Paint>> undoPaths = new Stack<>();
    /**
     * Strokes taken back by undo. finishPath, commit and clearHistory empty this stack, so redo
     * only works right after undo.
     */
    private final Stack<Pair<Path, Paint>> redoPaths = new Stack<>();
    /**
     * The stroke being drawn, in bitmap coordinates; finishPath copies it and then resets it.
     */
    private final Path currentPath = new Path();
    private Bitmap bitmap;
    private String sourcePath;
    private String outputPath;
    private int type;
    private EffectSettings settings;
    private CropConfig cropConfig;
    private Xfermode clearMode;
    private Paint maskPaint;
    private Paint pathPaint;
    private boolean enabled;
    /**
     * The previous mapped point, which extendPath uses as the quad control point.
     */
    private float lastX;
    private float lastY;

    @Override
    public Object getContent() {
        return bitmap;
    }

    @Override
    public void setAlpha(int alpha) {
        maskPaint.setAlpha(alpha);
    }

    /**
     * Pending strokes are dropped without being committed, so they stop being drawn; savedPaths is
     * kept.
     */
    public void clearHistory() {
        undoPaths.clear();
        redoPaths.clear();
    }

    /**
     * Builds a result at the bitmap's own size in bitmap coordinates, without the matrix or the
     * in-progress stroke.
     */
    public Bitmap renderResult() {
        Bitmap bitmap = Bitmap.createBitmap(this.bitmap.getWidth(), this.bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The offscreen layer makes SRC_OUT composite against the strokes only, not against any
        // existing canvas content.
        int count = canvas.saveLayer(0, 0, bitmap.getWidth(), bitmap.getHeight(),
                null, Canvas.ALL_SAVE_FLAG);

        for (Pair<Path, Paint> pathPaintPair : savedPaths) {
            if (pathPaintPair.first != null) {
                canvas.drawPath(pathPaintPair.first, pathPaintPair.second);
            }
        }
        for (Pair<Path, Paint> pathPaintPair : undoPaths) {
            if (pathPaintPair.first != null) {
                canvas.drawPath(pathPaintPair.first, pathPaintPair.second);
            }
        }

        // Keep only the bitmap pixels outside the drawn erase paths
        maskPaint.setXfermode(clearMode);
        canvas.drawBitmap(this.bitmap, 0, 0, maskPaint);
        // maskPaint is shared with draw and setAlpha, so the xfermode is cleared again; its alpha
        // still applies to the result.
        maskPaint.setXfermode(null);
        canvas.restoreToCount(count);
        return bitmap;
    }

    public FilterItem getPrimaryEffect() {
        return settings.getPrimaryEffect();
    }

    public int getAlpha() {
        return maskPaint.getAlpha();
    }

    public int getType() {
        return type;
    }

    public CropConfig getCropConfig() {
        return cropConfig;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public FilterItem getSecondaryEffect() {
        return settings.getSecondaryEffect();
    }

    public int getLevel() {
        return settings.getLevel();
    }

    public FilterItem getTertiaryEffect() {
        return settings.getTertiaryEffect();
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public EffectSettings getSettings() {
        return settings;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void beginPath(float x, float y, Paint paint) {
        // Only the reference is kept here; finishPath stores a copy, so later changes to the
        // caller's paint don't alter finished strokes.
        pathPaint = paint;
        float[] points = new float[2];
        points[0] = x;
        points[1] = y;
        // Maps the view touch point into bitmap space. For example, with a matrix that scales by 2
        // and then translates by (100, 50), the touch (300, 250) becomes (100, 100).
        getInverseMatrix().mapPoints(points);
        currentPath.moveTo(points[0], points[1]);
        lastX = points[0];
        lastY = points[1];
    }

    public void extendPath(float x, float y) {
        float[] points = new float[2];
        points[0] = x;
        points[1] = y;
        getInverseMatrix().mapPoints(points);
        // The control point equals the path's current point, so each segment runs from the last
        // mapped point to the new one.
        currentPath.quadTo(lastX, lastY, points[0], points[1]);
        lastX = points[0];
        lastY = points[1];
    }

    public void finishPath() {
        // Both the path and the paint are copied, because currentPath is reset next and pathPaint
        // may be reused.
        undoPaths.push(new Pair<>(new Path(currentPath), new Paint(pathPaint)));
        // A new stroke makes the redo history invalid.
        redoPaths.clear();
        currentPath.reset();
    }

    public void redo() {
        if (redoPaths.size() > 0) {
            // Popping takes the most recently undone stroke and puts it back on top of undoPaths.
            Pair<Path, Paint> pathPaintPair = (Pair<Path, Paint>) redoPaths.pop();
            if (pathPaintPair != null) {
                undoPaths.push(pathPaintPair);
            }
        }
    }

    public void commit() {
        // Stack iteration runs from bottom to top, so strokes keep their drawing order in
        // savedPaths.
        savedPaths.addAll(undoPaths);
        undoPaths.clear();
        redoPaths.clear();
    }

    public void updateSettings(Context context, EffectConfig effectConfig) {
        // The settings object is replaced by the one that updateConfig returns, not changed in
        // place.
        this.settings = settings.updateConfig(context, effectConfig);
    }

    public void setCropConfig(CropConfig config) {
        cropConfig = config;
    }

    public void setBitmap(Object object) {
        // Throws ClassCastException for anything other than a Bitmap. Matrix and bounds are set up
        // again for the new bitmap, and existing strokes are kept.
        bitmap = (Bitmap) object;
        initMatrix();
        initBounds();
    }

    public void setOutputPath(String path) {
        outputPath = path;
    }

    @Override
    public void draw(Canvas canvas, int width, int height) {
        // The offscreen layer covers the whole view, so the SRC_OUT step below composites against
        // the strokes only.
        int count = canvas.saveLayer(0, 0, width, height,
                null, Canvas.ALL_SAVE_FLAG);

        // Strokes are stored in bitmap coordinates, so they are drawn through the matrix to line
        // up with the transformed bitmap.
        canvas.save();
        canvas.concat(getMatrix());
        for (Pair<Path, Paint> pathPaintPair : savedPaths) {
            if (pathPaintPair.first != null) {
                canvas.drawPath(pathPaintPair.first, pathPaintPair.second);
            }
        }

        for (Pair<Path, Paint> pathPaintPair : undoPaths) {
            if (pathPaintPair.first != null) {
                canvas.drawPath(pathPaintPair.first, pathPaintPair.second);
            }
        }

        // The stroke being drawn shows before finishPath is called.
        if (!currentPath.isEmpty()) {
            canvas.drawPath(currentPath, pathPaint);
        }
        canvas.restore();


        // The transformed bitmap is first rendered into a view-sized bitmap, so it can be
        // composited at the origin without the matrix.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        bitmapCanvas.drawBitmap(this.bitmap, getMatrix(), new Paint(Paint.ANTI_ALIAS_FLAG));

        // Composite the transformed bitmap over the erase paths so erased areas stay empty
        maskPaint.setXfermode(clearMode);
        canvas.drawBitmap(bitmap, 0, 0, maskPaint);
        maskPaint.setXfermode(null);
        canvas.restoreToCount(count);
    }

    public EraserLayer(Context context, Bitmap bitmap, String path, int type) {
        this.bitmap = bitmap;
        sourcePath = path;
        outputPath = path;
        this.type = type;
        // The minimum size is zero and the maximum is three times the screen width.
        super.minSize = DensityUtil.dpToPx(context, 0f);
        super.maxSize = ScreenUtil.getScreenWidth(context) * 3;
        // Type 0 starts disabled and any other type starts enabled.
        enabled = type != 0;
        initMatrix();
        initBounds();
        settings = new EffectSettings(context);
        // SRC_OUT keeps source pixels only where the destination is transparent, which is where no
        // stroke was drawn.
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void applyOption(Context context, FilterItem effectItem, int level) {
        // Like updateSettings, this replaces settings with the returned object.
        settings = settings.updateOption(context, effectItem, level);
    }

    public void applyEffect(Context context, FilterItem effectItem) {
        settings = settings.updateEffect(context, effectItem);
    }

    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    public void undo() {
        if (undoPaths.size() > 0) {
            // The newest pending stroke moves to redoPaths, and an empty stack is a no-op.
            Pair<Path, Paint> pathPaintPair = (Pair<Path, Paint>) undoPaths.pop();
            if (pathPaintPair != null) {
                redoPaths.push(pathPaintPair);
            }
        }
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }
}
