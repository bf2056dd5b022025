package com.prisario.photoeditor.view.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import com.prisario.photoeditor.entity.TemplatePhoto;
import com.prisario.photoeditor.view.collage.template.Template;
import com.prisario.photoeditor.view.collage.template.TemplateHelper;

import java.util.ArrayList;
import java.util.List;

import app.filter.EffectConfig;
import filter.FilterItem;

/**
 * The poster template canvas: a background (colour, gradient or image), the photos in the slots
 * of the template for their count, each centre-cropped into its slot and movable and zoomable by
 * the user, and an overlay (a gradient or an image) laid over everything at an opacity. A tap
 * selects a photo while photos are selectable; in replace mode the next picked photo takes the
 * selected photo's place. Filters and adjust filters are kept per photo, or for the whole
 * template when no photo is selected.
 */
public class TemplateViewGroup extends FrameLayout {

    /** Told when the user taps a photo or an empty part of the canvas. */
    public interface OnPhotoSelectListener {
        void onPhotoSelected(TemplatePhoto photo);

        void onSelectionCleared();
    }

    private static final int MAX_PHOTOS = 9;

    private final List<TemplatePhoto> photos = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private Template template;
    private TemplatePhoto selectedPhoto;
    private boolean photoSelectable = true;
    private boolean replaceMode;
    private boolean exportMode;
    private OnPhotoSelectListener listener;

    private Object background = Color.WHITE;
    private int[] overlayColors;
    private Bitmap overlayBitmap;
    private int overlayAlpha = 50;

    private FilterItem filter;
    private int filterSetPosition;
    private EffectConfig adjustFilter;

    public TemplateViewGroup(Context context) {
        this(context, null);
    }

    public TemplateViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(0xFF4FC3F7);
        framePaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (photoSelectable) {
                    selectPhoto(findPhoto(e.getX(), e.getY()));
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (selectedPhoto == null || !photoSelectable) {
                    return false;
                }
                selectedPhoto.getMatrix().postTranslate(-distanceX, -distanceY);
                invalidate();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (selectedPhoto == null || !photoSelectable) {
                    return false;
                }
                int index = photos.indexOf(selectedPhoto);
                RectF cell = getCellRect(index);
                selectedPhoto.getMatrix().postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX() - cell.left, detector.getFocusY() - cell.top);
                invalidate();
                return true;
            }
        });
    }

    public void setOnPhotoSelectListener(OnPhotoSelectListener listener) {
        this.listener = listener;
    }

    // ---------------------------------- photos ----------------------------------

    public List<TemplatePhoto> getPhotos() {
        return photos;
    }

    public Template getTemplate() {
        return template;
    }

    /** Puts the photos in the slots of the template; null takes the default for their count. */
    public void setPhotos(List<TemplatePhoto> list, Template template) {
        photos.clear();
        photos.addAll(list);
        setTemplate(template);
    }

    public void setTemplate(Template template) {
        this.template = template != null ? template
                : photos.isEmpty() ? null : TemplateHelper.get().getDefaultTemplate(photos.size());
        for (int i = 0; i < photos.size(); i++) {
            fitPhoto(i);
        }
        invalidate();
    }

    /** Adds a photo in a new slot (up to 9); the slots are laid out again for the new count. */
    public void addPhoto(TemplatePhoto photo) {
        if (replaceMode) {
            replacePhoto(photo);
            return;
        }
        if (photos.size() >= MAX_PHOTOS) {
            return;
        }
        photos.add(photo);
        photo.setFilter(filter, filterSetPosition);
        photo.setAdjustFilter(adjustFilter);
        setTemplate(null);
    }

    /** Puts the photo in place of the selected one (the first one if none is selected). */
    public void replacePhoto(TemplatePhoto photo) {
        replaceMode = false;
        if (photos.isEmpty()) {
            addPhoto(photo);
            return;
        }
        int index = selectedPhoto == null ? 0 : Math.max(0, photos.indexOf(selectedPhoto));
        TemplatePhoto old = photos.get(index);
        photo.setFilter(old.getFilter(), old.getFilterSetPosition());
        photo.setAdjustFilter(old.getAdjustFilter());
        photos.set(index, photo);
        fitPhoto(index);
        if (selectedPhoto != null) {
            selectedPhoto = photo;
        }
        invalidate();
    }

    /** The next added photo replaces the selected one. */
    public void enterReplaceMode() {
        replaceMode = true;
    }

    public boolean isReplaceMode() {
        return replaceMode;
    }

    public void removeSelectedPhoto() {
        if (selectedPhoto != null) {
            photos.remove(selectedPhoto);
            selectPhoto(null);
            setTemplate(null);
        }
    }

    public TemplatePhoto getSelectedPhoto() {
        return selectedPhoto;
    }

    public void clearSelection() {
        selectPhoto(null);
    }

    private void selectPhoto(TemplatePhoto photo) {
        selectedPhoto = photo;
        invalidate();
        if (listener != null) {
            if (photo != null) {
                listener.onPhotoSelected(photo);
            } else {
                listener.onSelectionCleared();
            }
        }
    }

    /** While false (a tool tab is open) photos can't be selected and the selection is dropped. */
    public void setPhotoSelectable(boolean selectable) {
        photoSelectable = selectable;
        if (!selectable && selectedPhoto != null) {
            selectedPhoto = null;
            invalidate();
        }
    }

    /** Hides the selection frame while the canvas is drawn for saving. */
    public void setExportMode(boolean exportMode) {
        this.exportMode = exportMode;
        invalidate();
    }

    private TemplatePhoto findPhoto(float x, float y) {
        for (int i = 0; i < photos.size(); i++) {
            if (getCellRect(i).contains(x, y)) {
                return photos.get(i);
            }
        }
        return null;
    }

    private RectF getCellRect(int index) {
        if (template == null || index < 0 || index >= template.getCells().size()) {
            return new RectF(0, 0, getWidth(), getHeight());
        }
        return template.getCellRect(index, getWidth(), getHeight());
    }

    /** Centre-crops the photo into its slot. */
    private void fitPhoto(int index) {
        TemplatePhoto photo = photos.get(index);
        Bitmap bitmap = photo.getBitmap();
        RectF cell = getCellRect(index);
        Matrix matrix = photo.getMatrix();
        matrix.reset();
        if (bitmap == null || cell.width() <= 0 || cell.height() <= 0) {
            return;
        }
        float scale = Math.max(cell.width() / bitmap.getWidth(), cell.height() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((cell.width() - bitmap.getWidth() * scale) / 2f,
                (cell.height() - bitmap.getHeight() * scale) / 2f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (int i = 0; i < photos.size(); i++) {
            fitPhoto(i);
        }
    }

    // ---------------------------------- filters ----------------------------------

    public FilterItem getFilter() {
        return filter;
    }

    public int getFilterSetPosition() {
        return filterSetPosition;
    }

    /** Sets the filter on the selected photo, or on every photo when none is selected. */
    public void applyFilter(FilterItem filter, int setPosition) {
        if (selectedPhoto != null) {
            selectedPhoto.setFilter(filter, setPosition);
        } else {
            this.filter = filter;
            this.filterSetPosition = setPosition;
            for (TemplatePhoto photo : photos) {
                photo.setFilter(filter, setPosition);
            }
        }
        invalidate();
    }

    public EffectConfig getAdjustFilter() {
        return adjustFilter;
    }

    /** Sets the adjust filters on the selected photo, or on every photo when none is selected. */
    public void applyAdjustFilter(EffectConfig config) {
        if (selectedPhoto != null) {
            selectedPhoto.setAdjustFilter(config);
        } else {
            adjustFilter = config;
            for (TemplatePhoto photo : photos) {
                photo.setAdjustFilter(config);
            }
        }
        invalidate();
    }

    // ---------------------------------- background and overlay ----------------------------------

    /** The background: an Integer colour, an int[] gradient or a Bitmap. */
    public Object getBackgroundValue() {
        return background;
    }

    public void setBackgroundColorValue(int color) {
        background = color;
        invalidate();
    }

    public void setBackgroundGradient(int[] colors) {
        background = colors;
        invalidate();
    }

    public void setBackgroundImage(Bitmap bitmap) {
        background = bitmap;
        invalidate();
    }

    public int[] getOverlayColors() {
        return overlayColors;
    }

    public Bitmap getOverlayBitmap() {
        return overlayBitmap;
    }

    /** A gradient over the whole poster; null removes it. */
    public void setOverlayColors(int[] colors) {
        overlayColors = colors;
        overlayBitmap = null;
        invalidate();
    }

    /** An image stretched over the whole poster; null removes it. */
    public void setOverlayBitmap(Bitmap bitmap) {
        overlayBitmap = bitmap;
        overlayColors = null;
        invalidate();
    }

    /** Overlay opacity in percent. */
    public int getOverlayAlpha() {
        return overlayAlpha;
    }

    public void setOverlayAlpha(int alpha) {
        overlayAlpha = alpha;
        invalidate();
    }

    // ---------------------------------- drawing ----------------------------------

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPoster(canvas, !exportMode);
    }

    private void drawPoster(Canvas canvas, boolean showSelection) {
        int width = getWidth();
        int height = getHeight();
        if (background instanceof Integer) {
            canvas.drawColor((Integer) background);
        } else if (background instanceof int[]) {
            paint.setShader(new LinearGradient(0, 0, width, height, (int[]) background, null, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, width, height, paint);
            paint.setShader(null);
        } else if (background instanceof Bitmap) {
            canvas.drawBitmap((Bitmap) background, null, new RectF(0, 0, width, height), paint);
        }
        for (int i = 0; i < photos.size(); i++) {
            Bitmap bitmap = photos.get(i).getBitmap();
            if (bitmap == null) {
                continue;
            }
            RectF cell = getCellRect(i);
            canvas.save();
            canvas.clipRect(cell);
            canvas.translate(cell.left, cell.top);
            canvas.drawBitmap(bitmap, photos.get(i).getMatrix(), paint);
            canvas.restore();
        }
        int alpha = Math.round(overlayAlpha * 255 / 100f);
        if (overlayColors != null) {
            paint.setShader(new LinearGradient(0, 0, width, height, overlayColors, null, Shader.TileMode.CLAMP));
            paint.setAlpha(alpha);
            canvas.drawRect(0, 0, width, height, paint);
            paint.setShader(null);
            paint.setAlpha(255);
        } else if (overlayBitmap != null) {
            paint.setAlpha(alpha);
            canvas.drawBitmap(overlayBitmap, null, new RectF(0, 0, width, height), paint);
            paint.setAlpha(255);
        }
        if (showSelection && selectedPhoto != null) {
            RectF cell = getCellRect(photos.indexOf(selectedPhoto));
            canvas.drawRect(cell, framePaint);
        }
    }

    /** Renders the poster, without the selection frame, at the given width. */
    public Bitmap exportBitmap(int outputWidth) {
        float scale = (float) outputWidth / Math.max(1, getWidth());
        Bitmap bitmap = Bitmap.createBitmap(outputWidth, Math.max(1, (int) (getHeight() * scale)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        drawPoster(canvas, false);
        return bitmap;
    }
}
