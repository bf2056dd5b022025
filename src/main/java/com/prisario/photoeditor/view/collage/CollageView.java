/*
 * Keeps two parallel lists: photos in display order, and items, one per template cell, where item
 * i shows photos.get(i). rebuildItems recreates the items whenever the photos or the template
 * change, and layoutItems turns the progress values into pixel cell bounds and corners once the
 * view has a size. loadBitmaps decodes on BackgroundExecutor and posts back to the UI thread to
 * redraw. Touches go to the scale and gesture detectors, which move the selected photo's matrix or
 * route taps to onTap for selection and swapping. The listener hears about selection, photo-count,
 * layout and item changes.
 */
package com.prisario.photoeditor.view.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.view.collage.template.Template;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.editor.model.CollageTemplateConfig;
import app.filter.EffectConfig;
import app.theme.EditorPrefs;
import executor.BackgroundExecutor;
import filter.FilterItem;
import g9.CollageItem;
import g9.CollageListener;
import g9.CollageMode;

/**
 * The collage canvas: lays the photos out in the cells of a template and draws them centre-cropped
 * and clipped to rounded cells. Outer padding, the space between cells and the corner radius are
 * 0-100 progress values of the adjust sliders; a coloured spacing line can be drawn around each
 * cell. A tap selects a cell, a drag or pinch moves and zooms its photo, and in SWAP2 mode the next
 * tapped cell swaps photos with the selected one. Photos are decoded off the UI thread; isBusy is
 * true until that is done.
 */
public class CollageView extends View {

    /**
     * The order matters: a photo's index here is the cell it is shown in. Swapping and replacing
     * keep the two lists aligned position by position.
     */
    private final List<CollagePhoto> photos = new ArrayList<>();
    /**
     * Holds one entry per template cell. Cells past the photo count hold a null photo and index
     * -1, and they are drawn as placeholders.
     */
    private final List<CollageItem> items = new ArrayList<>();
    private Template template;
    private CollageListener listener;
    private CollageMode mode = CollageMode.NORMAL;
    /**
     * Either null or an entry of items. setPhotos, removePhoto and setTemplate clear it because
     * they replace the items.
     */
    private CollageItem selectedItem;

    /**
     * These are 0-100 slider progress values. The 30s are only defaults, and the constructor
     * overwrites them from EditorPrefs.
     */
    private int space = 30, padding = 30, radius = 30;
    private int spacingColor;
    private boolean customSpacingColor;
    /**
     * Width progress of the line around the cells; 0 draws no line, and neither does a
     * spacingColor of 0.
     */
    private int spacingProgress = 30;
    private boolean borderRound;

    private boolean exportMode, adjusting, selectionVisible = true, editEnabled = true;
    /**
     * Counts decode batches still running. It is only changed on the UI thread, so isBusy is
     * reliable there.
     */
    private int loadingCount;

    private FilterItem filter;
    private int filterSetPosition;
    private FilterItem glitchFilter;
    private EffectConfig globalAdjustFilter;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private View guideLineView;

    public CollageView(Context context) {
        this(context, null);
    }

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pixel size of one dp, so 2 * density is a 2dp stroke on any screen.
        float density = getResources().getDisplayMetrics().density;
        strokePaint.setStyle(Paint.Style.STROKE);
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setStrokeWidth(2 * density);
        selectPaint.setColor(0xFFFF4081);
        emptyPaint.setColor(0x33000000);
        emptyPaint.setStrokeWidth(2 * density);
        EditorPrefs prefs = EditorPrefs.getInstance();
        space = prefs.getCollageSpace();
        padding = prefs.getCollagePadding();
        radius = prefs.getCollageRadius();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A drag moves the photo only in NORMAL mode, so that during a swap a drag does
                // not shift the chosen photo. distanceX is the old position minus the new one, so
                // it is negated to make the photo follow the finger.
                if (selectedItem != null && selectedItem.getPhoto() != null && mode == CollageMode.NORMAL) {
                    selectedItem.getMatrix().postTranslate(-distanceX, -distanceY);
                    invalidate();
                    return true;
                }
                return false;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (selectedItem != null && selectedItem.getPhoto() != null) {
                    // Scales about the pinch focus, so the point between the fingers stays put. A
                    // factor of 1.1 enlarges the photo by 10% around it. Unlike dragging, this
                    // also works in SWAP2 mode.
                    selectedItem.getMatrix().postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                    invalidate();
                    return true;
                }
                return false;
            }
        });
    }

    // ---------------------------------- photos ----------------------------------

    public List<CollagePhoto> getPhotos() {
        return photos;
    }

    public void setPhotos(List<CollagePhoto> list) {
        photos.clear();
        // The caller's list is copied in, so later changes to it do not move cells.
        photos.addAll(list);
        selectedItem = null;
        rebuildItems();
        // A separate copy goes to the worker thread, so edits to photos on the UI thread during
        // decoding do not change the list it iterates.
        loadBitmaps(new ArrayList<>(photos));
    }

    /** Adds a photo at the end; the listener then picks a template for the new count. */
    public void addPhoto(CollagePhoto photo) {
        photos.add(photo);
        // The new photo fills the first empty cell. If the current template is already full, it
        // gets no cell until the listener sets a template with more cells.
        rebuildItems();
        loadBitmaps(java.util.Collections.singletonList(photo));
        if (listener != null) {
            listener.onPhotoCountChanged();
        }
    }

    /** Removes the photo equal to the given one (same picked image). */
    public void removePhoto(CollagePhoto photo) {
        // List.remove matches by equals. An absent photo changes nothing and the listener is not
        // called.
        if (!photos.remove(photo)) {
            return;
        }
        selectedItem = null;
        rebuildItems();
        if (listener != null) {
            listener.onPhotoDeleted();
        }
    }

    /** The photo that replacePhoto swaps out: the photo of the selected cell, or null. */
    public CollagePhoto getReplaceTarget() {
        return selectedItem == null ? null : selectedItem.getPhoto();
    }

    /** Puts the photo in place of the selected cell's photo; nothing happens with no target. */
    public void replacePhoto(CollagePhoto photo) {
        CollagePhoto target = getReplaceTarget();
        if (target == null) {
            return;
        }
        // The new photo takes the old one's index, so photo order and cell order stay matched.
        int index = photos.indexOf(target);
        photos.set(index, photo);
        selectedItem.setPhoto(photo);
        loadBitmaps(java.util.Collections.singletonList(photo));
        if (listener != null) {
            listener.onItemChanged(selectedItem);
        }
    }

    /** Decodes every photo again, e.g. after images changed on disk. */
    public void refreshPhotos() {
        for (CollagePhoto photo : photos) {
            // Dropping the bitmaps makes the worker decode them again in loadBitmaps.
            photo.releaseBitmap();
        }
        for (CollageItem item : items) {
            // Each matrix is reset so that ensureMatrix in onDraw places the freshly decoded photo
            // again, instead of keeping a placement made for the old image.
            item.resetMatrix();
        }
        loadBitmaps(new ArrayList<>(photos));
    }

    /** Decodes the selected photo again after its file was replaced (crop, mosaic). */
    public void refreshSelectedPhoto() {
        if (selectedItem == null || selectedItem.getPhoto() == null) {
            return;
        }
        selectedItem.getPhoto().releaseBitmap();
        selectedItem.resetMatrix();
        loadBitmaps(java.util.Collections.singletonList(selectedItem.getPhoto()));
    }

    public boolean isBusy() {
        return loadingCount > 0;
    }

    private void loadBitmaps(final List<CollagePhoto> list) {
        // With nothing to decode, only a redraw happens and the busy count stays unchanged.
        if (list.isEmpty()) {
            invalidate();
            return;
        }
        // Incremented before the task is queued, so isBusy is already true when this method
        // returns.
        loadingCount++;
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (CollagePhoto photo : list) {
                    // Called for its work on the worker thread; the returned bitmaps are dropped
                    // here, and onDraw asks each photo again.
                    photo.getBitmap();
                }
                // The count and the redraw must go back to the UI thread, because views may only
                // be invalidated there.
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

    // ---------------------------------- template & layout ----------------------------------

    public Template getTemplate() {
        return template;
    }

    public void setTemplate(Template template) {
        this.template = template;
        // The old items are about to be replaced, so a kept selection would point at a cell that
        // is no longer drawn.
        selectedItem = null;
        rebuildItems();
        if (listener != null) {
            listener.onLayoutChanged();
        }
    }

    private void rebuildItems() {
        items.clear();
        // Without a template there is one cell per photo, but layoutItems then returns early and
        // gives these cells no bounds.
        int cells = template == null ? photos.size() : template.getAmount();
        for (int i = 0; i < cells; i++) {
            // Every photo up to the cell count keeps its index, so item i always pairs with
            // photos.get(i).
            items.add(i < photos.size() ? new CollageItem(i, photos.get(i)) : new CollageItem(-1, null));
        }
        // Runs at once. If the view has no size yet, layoutItems does nothing here and
        // onSizeChanged lays the cells out later.
        layoutItems();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Pixel bounds depend on the view size, so every resize must lay the cells out again.
        layoutItems();
    }

    /**
     * Worked example for a 1000x800 view with padding, space and radius all at 30. base is 800,
     * outer is 0.3*800*0.08 = 19.2, gap is 0.3*800*0.04 = 9.6, and the inner area is 961.6 x
     * 761.6. Each cell is inset by 4.8 on every side, so neighbouring cells end up 9.6 apart. A
     * 400x300 cell gets corner = 0.3*300*0.25 = 22.5. At 100, outer padding is 8% of the shorter
     * side, the gap is 4%, and the corner is a quarter of the cell's shorter side.
     */
    private void layoutItems() {
        int w = getWidth(), h = getHeight();
        if (w == 0 || h == 0 || template == null) {
            return;
        }
        float base = Math.min(w, h);
        float outer = padding / 100f * base * 0.08f;
        float gap = space / 100f * base * 0.04f;
        float innerW = w - 2 * outer, innerH = h - 2 * outer;
        for (int i = 0; i < items.size() && i < template.getAmount(); i++) {
            RectF cell = template.getCellRect(i, innerW, innerH);
            // The template gives rectangles inside the padded area, so they are shifted by the
            // outer padding on both axes.
            cell.offset(outer, outer);
            cell.inset(gap / 2f, gap / 2f);
            float corner = radius / 100f * Math.min(cell.width(), cell.height()) * 0.25f;
            items.get(i).setBounds(cell, corner);
        }
    }

    public void setSpace(int space) {
        this.space = space;
        layoutItems();
        // Space and padding notify the listener after a change, but setRadius does not.
        invalidate();
        if (listener != null) {
            listener.onLayoutChanged();
        }
    }

    public void setRadius(int radius) {
        this.radius = radius;
        layoutItems();
        invalidate();
    }

    /** Outer padding as a 0-100 progress. */
    public void setPadding(int padding) {
        this.padding = padding;
        layoutItems();
        invalidate();
        if (listener != null) {
            listener.onLayoutChanged();
        }
    }

    public void setCollageSpace(int progress) {
        setSpace(progress);
    }

    public void setCollageRadius(int progress) {
        setRadius(progress);
    }

    public void setCollagePadding(int progress) {
        setPadding(progress);
    }

    /** True while a layout slider is held: the guide lines show the cells. */
    public void setAdjusting(boolean adjusting) {
        // Only the guide line view is redrawn. The cells themselves were already redrawn by the
        // slider's setter.
        this.adjusting = adjusting;
        if (guideLineView != null) {
            guideLineView.invalidate();
        }
    }

    public boolean isAdjusting() {
        return adjusting;
    }

    void setGuideLineView(View view) {
        this.guideLineView = view;
    }

    /** Cell rectangles for the guide lines, in this view's coordinates. */
    public List<RectF> getItemRects() {
        // Copies are returned, so callers cannot move the cells by editing the rectangles.
        List<RectF> rects = new ArrayList<>();
        for (CollageItem item : items) {
            rects.add(new RectF(item.getBounds()));
        }
        return rects;
    }

    /**
     * Cell geometry and photo placement for a draft: one entry per cell with its rectangle and the
     * nine values of its matrix.
     */
    public List getItemBounds() {
        List<CollageTemplateConfig.CellSettings> list = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            CollageItem item = items.get(i);
            CollageTemplateConfig.CellSettings cell = new CollageTemplateConfig.CellSettings();
            // The id is the photo's index, or -1 for an empty cell. The nine values are in
            // Matrix.getValues order, which setItemBounds reads back.
            cell.setId(item.getIndex());
            cell.setLeft(item.getBounds().left);
            cell.setTop(item.getBounds().top);
            cell.setRight(item.getBounds().right);
            cell.setBottom(item.getBounds().bottom);
            float[] values = new float[9];
            item.getMatrix().getValues(values);
            cell.setMatrix(values);
            cell.setSelected(item == selectedItem);
            list.add(cell);
        }
        return list;
    }

    /**
     * Restores the photo placements saved by getItemBounds. Entries are CellSettings, or maps as a
     * JSON reader gives them for a raw list.
     */
    public void setItemBounds(List list) {
        // Entries are matched to cells by position, not by id. Extra entries or extra cells are
        // ignored, and an entry of another type, or with a matrix that is not nine values long,
        // leaves that cell's placement as it is.
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size() && i < items.size(); i++) {
            Object entry = list.get(i);
            float[] values = null;
            if (entry instanceof CollageTemplateConfig.CellSettings) {
                values = ((CollageTemplateConfig.CellSettings) entry).getMatrix();
            } else if (entry instanceof Map) {
                Object matrix = ((Map) entry).get("matrix");
                if (matrix instanceof List && ((List) matrix).size() == 9) {
                    values = new float[9];
                    for (int k = 0; k < 9; k++) {
                        // Going through Number accepts both the doubles and the integers a JSON
                        // reader may produce.
                        values[k] = ((Number) ((List) matrix).get(k)).floatValue();
                    }
                }
            }
            if (values != null) {
                items.get(i).setMatrixValues(values);
            }
        }
        invalidate();
    }

    // ---------------------------------- spacing line / border ----------------------------------

    public int getSpacingColor() {
        return spacingColor;
    }

    public boolean isCustomSpacingColor() {
        return customSpacingColor;
    }

    /** Colour of the line around the cells; 0 draws no line. */
    public void setSpacingColor(int color, boolean custom) {
        this.spacingColor = color;
        this.customSpacingColor = custom;
        invalidate();
    }

    public int getSpacingProgress() {
        return spacingProgress;
    }

    public void setSpacingProgress(int progress) {
        this.spacingProgress = progress;
        invalidate();
    }

    /** Width progress of the spacing line, as saved in drafts. */
    public int getBorderSize() {
        // The same field as getSpacingProgress, under the name drafts use.
        return spacingProgress;
    }

    public boolean isBorderRound() {
        return borderRound;
    }

    /** Restores the spacing line width and whether its joins are round. */
    public void setBorder(int size, boolean round) {
        this.spacingProgress = size;
        this.borderRound = round;
        invalidate();
    }

    /** The spacing line colour, as saved in drafts. */
    public int getBorderStyle() {
        // The same field as getSpacingColor. setBorderStyle sets the colour but leaves
        // customSpacingColor unchanged.
        return spacingColor;
    }

    public void setBorderStyle(int style) {
        this.spacingColor = style;
        invalidate();
    }

    // ---------------------------------- filters ----------------------------------

    /** The selected cell's photo, or null when the whole collage is being edited. */
    public CollagePhoto getCurrentPhoto() {
        return getSelectedPhoto();
    }

    public CollagePhoto getSelectedPhoto() {
        return selectedItem == null ? null : selectedItem.getPhoto();
    }

    public FilterItem getFilter() {
        return filter;
    }

    public int getFilterSetPosition() {
        return filterSetPosition;
    }

    /** Sets the filter on the selected photo, or on every photo when none is selected. */
    public void setFilter(FilterItem filter, int setPosition) {
        // With a selection, only that photo changes and the stored collage filter stays as it was.
        // Without one, the filter is recorded for the whole collage and overwrites every photo's
        // own filter.
        CollagePhoto current = getCurrentPhoto();
        if (current != null) {
            current.setFilter(filter, setPosition);
        } else {
            this.filter = filter;
            this.filterSetPosition = setPosition;
            for (CollagePhoto photo : photos) {
                photo.setFilter(filter, setPosition);
            }
        }
        invalidate();
    }

    public FilterItem getGlitchFilter() {
        return glitchFilter;
    }

    public void setGlitchFilter(FilterItem glitchFilter) {
        // Same rule as setFilter: the selected photo only, or every photo together with the stored
        // collage value.
        CollagePhoto current = getCurrentPhoto();
        if (current != null) {
            current.setGlitchFilter(glitchFilter);
        } else {
            this.glitchFilter = glitchFilter;
            for (CollagePhoto photo : photos) {
                photo.setGlitchFilter(glitchFilter);
            }
        }
        invalidate();
    }

    public EffectConfig getGlobalAdjustFilter() {
        return globalAdjustFilter;
    }

    /** Applies the adjustments to the selected photo, or to the whole collage. */
    public void applyAdjustFilter(EffectConfig config) {
        CollagePhoto current = getSelectedPhoto();
        if (current != null) {
            current.setAdjustFilter(config);
        } else {
            globalAdjustFilter = config;
            for (CollagePhoto photo : photos) {
                photo.setAdjustFilter(config);
            }
        }
        invalidate();
    }

    // ---------------------------------- selection & modes ----------------------------------

    public CollageMode getMode() {
        return mode;
    }

    /** Next tapped cell swaps its photo with the selected cell's photo. */
    public void startSwap() {
        // A swap needs a photo in the selected cell to move; otherwise the mode stays NORMAL.
        if (selectedItem != null && selectedItem.getPhoto() != null) {
            mode = CollageMode.SWAP2;
            invalidate();
        }
    }

    public void cancelSwap() {
        mode = CollageMode.NORMAL;
        invalidate();
    }

    public CollageItem getSelectedItem() {
        return selectedItem;
    }

    public void clearSelection() {
        boolean had = selectedItem != null;
        selectedItem = null;
        mode = CollageMode.NORMAL;
        invalidate();
        // The listener hears only when a selection actually existed, so repeated clears do not
        // report twice.
        if (had && listener != null) {
            listener.onSelectionCleared();
        }
    }

    /** Drops the selection without telling the listener. */
    public void resetSelection() {
        selectedItem = null;
        mode = CollageMode.NORMAL;
        invalidate();
    }

    public void setSelectionVisible(boolean visible) {
        this.selectionVisible = visible;
    }

    public void setEditEnabled(boolean enabled) {
        this.editEnabled = enabled;
    }

    /** In export mode the selection and empty-cell marks are not drawn. */
    public void setExportMode(boolean exportMode) {
        this.exportMode = exportMode;
        invalidate();
    }

    public void setCollageListener(CollageListener listener) {
        this.listener = listener;
    }

    /** Rotates the selected photo by 90 degrees about its cell centre. */
    public void rotateSelected() {
        // The scale factors of 1 make the scale step do nothing, so only the rotation applies.
        transformSelected(90, 1, 1);
    }

    public void flipSelected(boolean horizontal) {
        // A horizontal flip mirrors x (-1, 1) and a vertical flip mirrors y (1, -1), both about
        // the cell centre.
        transformSelected(0, horizontal ? -1 : 1, horizontal ? 1 : -1);
    }

    private void transformSelected(float degrees, float sx, float sy) {
        if (selectedItem == null || selectedItem.getPhoto() == null) {
            return;
        }
        RectF b = selectedItem.getBounds();
        Matrix m = selectedItem.getMatrix();
        // The post operations act in view coordinates after the current pan and zoom, so the photo
        // turns about the cell's on-screen centre wherever it has been dragged.
        if (degrees != 0) {
            m.postRotate(degrees, b.centerX(), b.centerY());
        }
        m.postScale(sx, sy, b.centerX(), b.centerY());
        invalidate();
        if (listener != null) {
            listener.onItemChanged(selectedItem);
        }
    }

    private void onTap(float x, float y) {
        CollageItem hit = null;
        // The first cell in list order that contains the point wins. A tap outside every cell
        // clears the selection and notifies the listener.
        for (CollageItem item : items) {
            if (item.contains(x, y)) {
                hit = item;
                break;
            }
        }
        if (hit == null) {
            clearSelection();
            return;
        }
        // In a swap, tapping the same cell or an empty cell just ends the mode. Otherwise the two
        // photos trade places in both lists and the selection moves to the tapped cell. For
        // example, with photos [A,B,C], cell 0 selected and cell 2 tapped, the photos become
        // [C,B,A] and cell 2 is selected.
        if (mode == CollageMode.SWAP2 && selectedItem != null) {
            if (hit != selectedItem && hit.getPhoto() != null) {
                CollagePhoto a = selectedItem.getPhoto();
                CollagePhoto b = hit.getPhoto();
                int ia = photos.indexOf(a), ib = photos.indexOf(b);
                photos.set(ia, b);
                photos.set(ib, a);
                selectedItem.setPhoto(b);
                hit.setPhoto(a);
                selectedItem = hit;
                if (listener != null) {
                    listener.onItemChanged(hit);
                }
            }
            mode = CollageMode.NORMAL;
            invalidate();
            return;
        }
        selectedItem = hit;
        invalidate();
        if (listener != null) {
            listener.onItemClick(hit);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch reach the views underneath while editing is off.
        if (!editEnabled) {
            return false;
        }
        // Both detectors see every event, so a pinch and a drag can run in the same gesture.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    // ---------------------------------- drawing ----------------------------------

    @Override
    protected void onDraw(Canvas canvas) {
        // For each cell, the photo or placeholder is drawn clipped to the rounded cell. The
        // spacing line is stroked after the clip is restored, so the stroke straddles the cell
        // edge instead of being cut in half. Example: progress 50 at density 3 gives a width of
        // 0.5*12*3 = 18 px.
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        for (CollageItem item : items) {
            RectF b = item.getBounds();
            // Cells that have not been laid out yet, for example while there is no template, are
            // skipped.
            if (b.isEmpty()) continue;
            Bitmap bitmap = item.getPhoto() == null ? null : item.getPhoto().getBitmap();
            canvas.save();
            canvas.clipPath(item.getClipPath());
            if (bitmap != null) {
                item.ensureMatrix(bitmap);
                canvas.drawBitmap(bitmap, item.getMatrix(), bitmapPaint);
            } else if (!exportMode) {
                emptyPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(b, emptyPaint);
                // Only cells without a photo slot get the plus sign. A photo that is still
                // decoding shows just the grey fill.
                if (item.getIndex() < 0) {
                    float s = Math.min(b.width(), b.height()) / 8f;
                    emptyPaint.setColor(Color.WHITE);
                    canvas.drawLine(b.centerX() - s, b.centerY(), b.centerX() + s, b.centerY(), emptyPaint);
                    canvas.drawLine(b.centerX(), b.centerY() - s, b.centerX(), b.centerY() + s, emptyPaint);
                    // The paint is shared by all cells, so the translucent colour must be restored
                    // for the next placeholder.
                    emptyPaint.setColor(0x33000000);
                }
            }
            canvas.restore();
            if (spacingColor != 0 && spacingProgress > 0) {
                strokePaint.setColor(spacingColor);
                strokePaint.setStrokeWidth(spacingProgress / 100f * 12 * density);
                strokePaint.setStrokeJoin(borderRound ? Paint.Join.ROUND : Paint.Join.MITER);
                canvas.drawPath(item.getClipPath(), strokePaint);
            }
        }
        // The outline is drawn last so it sits on top of the spacing lines. In SWAP2 mode it is
        // dashed, with 6dp dashes and 4dp gaps.
        if (!exportMode && selectionVisible && selectedItem != null) {
            selectPaint.setPathEffect(mode == CollageMode.SWAP2 ? new android.graphics.DashPathEffect(new float[]{6 * density, 4 * density}, 0) : null);
            canvas.drawPath(selectedItem.getClipPath(), selectPaint);
        }
    }
}
