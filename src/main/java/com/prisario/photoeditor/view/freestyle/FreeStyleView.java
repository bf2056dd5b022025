/*
 * Keeps photos in a list whose order is the drawing order, last on top, and templateIndexes as a
 * parallel list of each photo's slot. Any change to photo order must move both lists together.
 * placeItem turns slot fractions into pixels, so it needs a laid-out size; onSizeChanged places
 * photos on first layout and rescales them after. Style, adjust and effect settings go to the
 * selected photo, or else become canvas defaults applied to every photo; toPhoto gives new photos
 * those defaults. load fetches bitmaps on BackgroundExecutor and counts pending batches for
 * isBusy. Touches select, raise, drag, pinch and twist the selected photo and report to the
 * listener.
 */
package com.prisario.photoeditor.view.freestyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.photoeditor.view.freestyle.template.Template;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.filter.EffectConfig;
import app.item.FreestyleItem;
import app.item.PhotoItem;
import executor.BackgroundExecutor;
import filter.FilterItem;
import layer.FreestyleOperation;
import mode.ModeEnum;
import photo.FreestyleViewListener;

/**
 * The freestyle canvas: photos lie freely on it, each moved with one finger and scaled and turned
 * with two. A template gives every photo its starting place; getTemplateIndexes tells which slot
 * each photo took. Each photo may get a border (style colour and size), a style filter and adjust
 * settings; with no photo selected those settings go to every photo. Photos are decoded off the UI
 * thread and isBusy is true until that is done.
 */
public class FreeStyleView extends View {

    /**
     * Drawing order: index 0 is drawn first, the last entry on top, and findItem searches from the
     * end.
     */
    private final List<PhotoItem> photos = new ArrayList<>();
    /**
     * Entry i is the slot of photos.get(i); the two lists move in step.
     */
    private final List<Integer> templateIndexes = new ArrayList<>();
    private Template template;
    private int layoutMode;
    private boolean flipped;
    private int rotationOffset;
    /**
     * Multiplies every slot width in placeItem; no method here changes it from 1.
     */
    private float scaleFactor = 1f;

    private PhotoItem selected;
    private FreestyleViewListener listener;
    /**
     * Number of load batches not yet finished.
     */
    private int loadingCount;

    /**
     * Canvas defaults used for new photos and for changes made while no photo is selected.
     */
    private int styleColor = Color.WHITE;
    private boolean customStyleColor;
    private int styleSize = 30;
    private FilterItem styleItem;
    private int styleIndex;
    private FilterItem adjustItem;
    private EffectConfig effectConfig;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Last pointer position, finger span and twist angle, kept between touch events.
     */
    private float lastX, lastY, lastSpan, lastAngle;
    private boolean moved;
    private View guideLineView;
    private ModeEnum mode = ModeEnum.NONE;

    public FreeStyleView(Context context) {
        this(context, null);
    }

    public FreeStyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // The border shadow is drawn through a software layer, which renders shadow layers on
        // rectangles.
        borderPaint.setShadowLayer(3 * density, 0, density, 0x66000000);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setStrokeWidth(2 * density);
        selectPaint.setColor(0xFFFF4081);
    }

    public void setListener(FreestyleViewListener listener) {
        this.listener = listener;
    }

    // ---------------------------------- photos ----------------------------------

    public List<PhotoItem> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotoItem> list) {
        photos.clear();
        photos.addAll(list);
        selected = null;
        // Existing slots are kept only when their count matches the new photos; otherwise slot i
        // goes to photo i.
        applyTemplate(false);
        // A copy is handed to the background task so it does not iterate the live list the main
        // thread may change.
        load(new ArrayList<>(photos));
    }

    public void addImage(FreestyleOperation operation) {
        PhotoItem item = toPhoto(operation);
        photos.add(item);
        // The new photo takes the slot of its position, e.g. the fourth photo takes slot 3.
        templateIndexes.add(photos.size() - 1);
        // Before layout this places nothing; onSizeChanged places it once the view has a size.
        placeItem(item, photos.size() - 1);
        load(Collections.singletonList(item));
    }

    public void removeImage(FreestyleOperation operation) {
        // Found only when the operation equals one of the listed PhotoItem objects; otherwise
        // nothing changes.
        int index = photos.indexOf(operation);
        if (index < 0) {
            return;
        }
        PhotoItem removed = photos.remove(index);
        // Guarded because the slot list may be shorter than the photo list.
        if (index < templateIndexes.size()) {
            templateIndexes.remove(index);
        }
        if (removed == selected) {
            selected = null;
        }
        invalidate();
    }

    /** Puts the picture in place of the selected photo, keeping its placement. */
    public void replaceImage(FreestyleOperation operation) {
        if (selected == null) {
            return;
        }
        // The new photo gets the canvas defaults from toPhoto, then the old photo's placement and
        // border below.
        PhotoItem item = toPhoto(operation);
        int index = photos.indexOf(selected);
        item.place(selected.getCenterX(), selected.getCenterY(), selected.getDisplayWidth(), selected.getRotation());
        item.setStyleColor(selected.getStyleColor(), selected.isCustomStyleColor());
        item.setStyleSize(selected.getStyleSize());
        // Same list position, so the new photo keeps the old one's slot and stacking order.
        photos.set(index, item);
        selected = item;
        load(Collections.singletonList(item));
    }

    private PhotoItem toPhoto(FreestyleOperation operation) {
        // An operation that is already a PhotoItem is reused as is, so the canvas defaults below
        // overwrite its own style.
        PhotoItem item = operation instanceof PhotoItem ? (PhotoItem) operation : new PhotoItem(operation.getContext(), operation.getEntity());
        item.setStyleColor(styleColor, customStyleColor);
        item.setStyleSize(styleSize);
        if (styleItem != null) {
            item.setStyle(styleItem, styleIndex);
        }
        if (adjustItem != null) {
            item.setAdjustItem(adjustItem);
        }
        if (effectConfig != null) {
            item.setEffect(effectConfig);
        }
        return item;
    }

    public boolean isBusy() {
        return loadingCount > 0;
    }

    /** Decodes all photos again, e.g. after the images changed on disk. */
    public void reloadImages() {
        for (PhotoItem item : photos) {
            item.releaseBitmap();
        }
        // Each bitmap is released first, so getBitmap in load fetches it again.
        load(new ArrayList<>(photos));
    }

    /** Decodes the selected photo again after its file changed (crop, mosaic). */
    public void refresh() {
        if (selected != null) {
            selected.releaseBitmap();
            load(Collections.singletonList(selected));
        } else {
            invalidate();
        }
    }

    private void load(final List<PhotoItem> list) {
        // Raised on the calling thread and lowered on the main thread only after the whole batch,
        // so isBusy stays true while any batch runs; two pending batches give 2.
        loadingCount++;
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (PhotoItem item : list) {
                    // Called only for its effect of bringing the bitmap into the item; the result
                    // is not used here.
                    item.getBitmap();
                }
                // The counter and the redraw go back to the main thread through post.
                post(new Runnable() {
                    @Override
                    public void run() {
                        loadingCount--;
                        invalidate();
                    }
                });
            }
        });
    }

    /**
     * The four getters below return the same selected photo under different types.
     */
    public PhotoItem getCurrentPhoto() {
        return selected;
    }

    public PhotoItem getSelectedPhoto() {
        return selected;
    }

    public FreestyleItem getSelectedItem() {
        return selected;
    }

    public FreestyleOperation getSelectedOperation() {
        return selected;
    }

    // ---------------------------------- template ----------------------------------

    public Template getTemplate() {
        return template;
    }

    /** Places every photo in the template's slots, photo i in slot i. */
    public void setTemplate(Template template) {
        this.template = template;
        // A new template also drops the mirrored variant and the extra rotation.
        layoutMode = 0;
        flipped = false;
        rotationOffset = 0;
        // True hands slot i to photo i, dropping any earlier slot order.
        applyTemplate(true);
        if (listener != null) {
            listener.onCanvasMoved();
        }
    }

    /** Slot index taken by each photo, in photo order. */
    public List<Integer> getTemplateIndexes() {
        // A copy, so callers cannot change the slot list.
        return new ArrayList<>(templateIndexes);
    }

    /**
     * Restores a saved canvas: the photos, the template, the slot of each photo, the layout
     * variant (mode, mirrored) and the extra rotation added to every slot.
     */
    public void restoreLayout(List<Integer> indexes, List<PhotoItem> list, Template template, int layoutMode, boolean flipped, int rotationOffset) {
        this.template = template;
        this.layoutMode = layoutMode;
        this.flipped = flipped;
        this.rotationOffset = rotationOffset;
        photos.clear();
        photos.addAll(list);
        selected = null;
        templateIndexes.clear();
        if (indexes != null) {
            templateIndexes.addAll(indexes);
        }
        // Saved slots are used only when there is exactly one per photo; otherwise slot i goes to
        // photo i.
        applyTemplate(indexes == null || indexes.size() != list.size());
        load(new ArrayList<>(photos));
    }

    public int getLayoutMode() {
        return layoutMode;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public int getRotationOffset() {
        return rotationOffset;
    }

    /** Size of the photos relative to their template slots. */
    public float getScaleFactor() {
        return scaleFactor;
    }

    private void applyTemplate(boolean resetIndexes) {
        if (resetIndexes || templateIndexes.size() != photos.size()) {
            templateIndexes.clear();
            for (int i = 0; i < photos.size(); i++) {
                templateIndexes.add(i);
            }
        }
        for (int i = 0; i < photos.size(); i++) {
            placeItem(photos.get(i), templateIndexes.get(i));
        }
        invalidate();
    }

    private void placeItem(PhotoItem item, int slotIndex) {
        int w = getWidth(), h = getHeight();
        // Before layout nothing is placed; onSizeChanged calls applyTemplate once a size is known.
        if (w == 0 || h == 0) {
            return;
        }
        float[] slot = template != null && template.getAmount() > 0 ? template.getSlot(slotIndex)
                : new float[]{0.5f, 0.5f, 0.5f, 0f};
        float x = flipped ? 1f - slot[0] : slot[0];
        float rotation = (flipped ? -slot[3] : slot[3]) + rotationOffset;
        // E.g. slot {0.25, 0.5, 0.4, 10} mirrored in a 1000 x 800 view gives centre 750, 400,
        // width 400 and rotation -10 plus the offset.
        item.place(x * w, slot[1] * h, slot[2] * w * scaleFactor, rotation);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // On first layout photos take their slots; later they keep their placement, scaled by the
        // size change.
        if (oldw == 0 || oldh == 0) {
            applyTemplate(false);
        } else {
            for (PhotoItem item : photos) {
                // E.g. going from 1000 to 500 wide moves a centre x of 600 to 300 and a width of
                // 400 to 200; the height change affects only the centre y.
                item.place(item.getCenterX() * w / oldw, item.getCenterY() * h / oldh, item.getDisplayWidth() * w / oldw, item.getRotation());
            }
        }
    }

    // ---------------------------------- style & effects ----------------------------------

    public int getStyleColor() {
        // These getters report the selected photo when there is one, otherwise the canvas
        // defaults.
        return selected != null ? selected.getStyleColor() : styleColor;
    }

    public boolean isCustomStyleColor() {
        return selected != null ? selected.isCustomStyleColor() : customStyleColor;
    }

    public int getStyleSize() {
        return selected != null ? selected.getStyleSize() : styleSize;
    }

    /** Border colour of the selected photo, or of every photo; transparent removes the border. */
    public void setStyleColor(int color, boolean custom) {
        if (selected != null) {
            // Only the selected photo changes; the canvas defaults and the other photos stay as
            // they were.
            selected.setStyleColor(color, custom);
        } else {
            styleColor = color;
            customStyleColor = custom;
            for (PhotoItem item : photos) {
                item.setStyleColor(color, custom);
            }
        }
        invalidate();
    }

    public void setStyleSize(int size) {
        if (selected != null) {
            selected.setStyleSize(size);
        } else {
            styleSize = size;
            for (PhotoItem item : photos) {
                item.setStyleSize(size);
            }
        }
        invalidate();
    }

    /** Border width progress of the canvas, saved in drafts. */
    public int getBorderWidth() {
        // The canvas default, not the selected photo's size.
        return styleSize;
    }

    /** Border colour of the canvas, saved in drafts. */
    public int getFrameStyle() {
        return styleColor;
    }

    public FilterItem getStyleItem() {
        return styleItem;
    }

    public int getStyleIndex() {
        return styleIndex;
    }

    public void applyStyle(FilterItem item, int index) {
        if (selected != null) {
            selected.setStyle(item, index);
        } else {
            styleItem = item;
            styleIndex = index;
            for (PhotoItem photo : photos) {
                photo.setStyle(item, index);
            }
        }
        invalidate();
    }

    public FilterItem getAdjustItem() {
        return adjustItem;
    }

    public void applyAdjust(FilterItem item) {
        if (selected != null) {
            selected.setAdjustItem(item);
        } else {
            adjustItem = item;
            for (PhotoItem photo : photos) {
                photo.setAdjustItem(item);
            }
        }
        invalidate();
    }

    public EffectConfig getEffectConfig() {
        return effectConfig;
    }

    public void applyEffectConfig(EffectConfig config) {
        if (selected != null) {
            selected.setEffect(config);
        } else {
            effectConfig = config;
            for (PhotoItem photo : photos) {
                photo.setEffect(config);
            }
        }
        invalidate();
    }

    // ---------------------------------- selection & touch ----------------------------------

    /** Ends the selection quietly, e.g. before saving so no frame is drawn. */
    public void confirmSelection() {
        // Unlike clearSelection, the listener is not told.
        selected = null;
        invalidate();
    }

    /** Deselects and tells the listener. */
    public void clearSelection() {
        PhotoItem old = selected;
        selected = null;
        invalidate();
        if (old != null && listener != null) {
            listener.onPhotoDeselected(old);
        }
    }

    void setGuideLineView(View view) {
        this.guideLineView = view;
    }

    /** Whether a photo is being dragged; the guide lines show then. */
    public boolean isDragging() {
        return moved && selected != null;
    }

    /** In ADJUST the adjust panel moves the selected item, and the canvas leaves touches alone. */
    public void setMode(ModeEnum mode) {
        this.mode = mode;
        invalidate();
    }

    public ModeEnum getMode() {
        return mode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == ModeEnum.ADJUST) {
            // Returning false declines ACTION_DOWN, so the rest of that gesture goes elsewhere.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                lastX = event.getX();
                lastY = event.getY();
                if (listener != null) {
                    listener.onCanvasTouched();
                }
                // The topmost photo under the finger, or null on empty canvas.
                PhotoItem hit = findItem(event.getX(), event.getY());
                // Touching the already selected photo, or empty canvas with nothing selected,
                // changes nothing.
                if (hit != selected) {
                    PhotoItem old = selected;
                    selected = hit;
                    if (hit != null) {
                        // the touched photo comes to the top, keeping its slot with it
                        int index = photos.indexOf(hit);
                        photos.remove(index);
                        photos.add(hit);
                        if (index < templateIndexes.size()) {
                            // remove(int) takes the slot out by position, and add appends it, so
                            // the slot stays paired with the photo now at the end.
                            templateIndexes.add(templateIndexes.remove(index));
                        }
                        if (listener != null) listener.onPhotoSelected(hit);
                    } else if (old != null && listener != null) {
                        listener.onPhotoDeselected(old);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    // Reference span and angle for the pinch and twist below.
                    lastSpan = span(event);
                    lastAngle = angle(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (selected == null) {
                    return true;
                }
                if (event.getPointerCount() >= 2) {
                    float s = span(event), a = angle(event);
                    // A zero span would divide by zero; e.g. a span going from 200 to 300 scales
                    // by 1.5.
                    if (lastSpan > 0) {
                        selected.scale(s / lastSpan);
                    }
                    selected.rotateBy(a - lastAngle);
                    lastSpan = s;
                    lastAngle = a;
                } else {
                    // One finger drags by the movement since the last event.
                    selected.translate(event.getX() - lastX, event.getY() - lastY);
                }
                // Updated after a pinch too, so a later one-finger drag starts from here without a
                // jump.
                lastX = event.getX();
                lastY = event.getY();
                moved = true;
                invalidate();
                if (guideLineView != null) guideLineView.invalidate();
                if (listener != null) listener.onCanvasMoved();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger still down becomes the drag reference: if pointer 0 lifts, pointer 1
                // is used, and otherwise pointer 0.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasMoved = moved;
                moved = false;
                // applyChanges runs only after an actual move, not after a plain tap.
                if (wasMoved && selected != null) {
                    selected.applyChanges();
                }
                if (guideLineView != null) guideLineView.invalidate();
                if (wasMoved && listener != null) {
                    listener.onCanvasReleased();
                }
                return true;
            default:
                return true;
        }
    }

    private PhotoItem findItem(float x, float y) {
        // Searching from the end finds the topmost photo first, matching the drawing order.
        for (int i = photos.size() - 1; i >= 0; i--) {
            if (photos.get(i).contains(x, y)) {
                return photos.get(i);
            }
        }
        return null;
    }

    private static float span(MotionEvent e) {
        float dx = e.getX(0) - e.getX(1), dy = e.getY(0) - e.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float angle(MotionEvent e) {
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }

    // ---------------------------------- drawing ----------------------------------

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (PhotoItem item : photos) {
            if (!item.isLoaded()) {
                // Photos whose bitmap is not ready yet are skipped; the redraw after load shows
                // them.
                continue;
            }
            Bitmap bitmap = item.getBitmap();
            Matrix matrix = item.getMatrix();
            RectF content = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            if (item.getStyleColor() != Color.TRANSPARENT && item.getStyleSize() > 0) {
                // Measured in bitmap pixels before the matrix; e.g. size 30 on a 1000 x 800 bitmap
                // gives 0.3 * 0.08 * 1000 = 24 px on each side.
                float border = item.getStyleSize() / 100f * 0.08f * Math.max(bitmap.getWidth(), bitmap.getHeight());
                RectF frame = new RectF(content);
                frame.inset(-border, -border);
                canvas.save();
                // Drawn in bitmap space through the photo's matrix, so the border moves, scales
                // and turns with the photo.
                canvas.concat(matrix);
                borderPaint.setColor(item.getStyleColor());
                // Drawn before the bitmap, which covers its middle, so only the outer ring and its
                // shadow show.
                canvas.drawRect(frame, borderPaint);
                canvas.restore();
            }
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
            if (item == selected) {
                float[] corners = {0, 0, content.right, 0, content.right, content.bottom, 0, content.bottom};
                // The bitmap's corners mapped to the screen, so the selection outline follows the
                // photo's rotation.
                matrix.mapPoints(corners);
                for (int i = 0; i < 4; i++) {
                    int j = (i + 1) % 4;
                    canvas.drawLine(corners[i * 2], corners[i * 2 + 1], corners[j * 2], corners[j * 2 + 1], selectPaint);
                }
            }
        }
    }
}
