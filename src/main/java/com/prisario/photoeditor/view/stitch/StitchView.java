/*
 * Keeps an ordered photo list and a parallel list of rects, where rect i is photo i's place in
 * content coordinates. Every change to the photos, orientation, border or size ends in relayout,
 * which rebuilds the rects from the bitmaps already loaded, clamps the scroll and redraws. Photos
 * are decoded on BackgroundExecutor, and relayout runs again on the main thread once they are
 * ready. Touches go through a GestureDetector: a drag scrolls along the stitch axis, and a tap
 * selects by testing the rects. The filter setters act on the selected photo, or on all photos
 * when none is selected.
 */
package com.prisario.photoeditor.view.stitch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.photoeditor.entity.StitchPhoto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.filter.EffectConfig;
import executor.BackgroundExecutor;
import filter.FilterItem;

/**
 * Photos joined into one long picture: stacked top to bottom at the view's width (orientation 1)
 * or side by side at the view's height (orientation 0), with an optional border of borderColor
 * around and between them. The border width is borderRatio (0-100) of 5% of the view's cross
 * size. The content scrolls along the stitch; a tap selects a photo, a second tap drops the
 * selection. draw() on another canvas renders the whole stitch from its start.
 */
public class StitchView extends View {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final List<StitchPhoto> photos = new ArrayList<>();
    /**
     * Matches photos by index, but is empty until the view has a cross size. Loops that read both
     * stop at the shorter list, because photos can change before the next relayout.
     */
    private final List<RectF> rects = new ArrayList<>();
    private int orientation = VERTICAL;
    private int borderColor;
    private int borderRatio;
    /**
     * The selected photo or null; onDraw frames it only while photos.indexOf finds it.
     */
    private StitchPhoto currentPhoto;
    private OnStitchViewOperateListener operateListener;

    /**
     * Holds the last filter chosen for all photos at once. A choice made while a photo is selected
     * goes only to that photo and leaves these fields unchanged.
     */
    private FilterItem filter;
    private int filterSetPosition;
    private FilterItem glitchFilter;
    private EffectConfig adjustFilter;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint();
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;

    public StitchView(Context context) {
        this(context, null);
    }

    public StitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectPaint.setStyle(Paint.Style.STROKE);
        // 3 dp converted to pixels; the stroke is centred on the rect edge, so half of it falls
        // inside the photo.
        selectPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        selectPaint.setColor(0xFFFF4081);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector see the rest of the gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Uses the drag distance on the stitch axis only; movement across it is ignored.
                scrollContent(orientation == VERTICAL ? dy : dx);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Adds the scroll offset to turn the touch point into content coordinates, which
                // is where the rects live.
                onTap(e.getX() + getScrollX(), e.getY() + getScrollY());
                return true;
            }
        });
    }

    public void setOperateListener(OnStitchViewOperateListener listener) {
        this.operateListener = listener;
    }

    // ---------------------------------- photos ----------------------------------

    /** The live photo list, in stitch order; callers may reorder it and then call swapPhoto. */
    public List<StitchPhoto> getPhotos() {
        return photos;
    }

    public void setPhotos(List<StitchPhoto> list) {
        photos.clear();
        photos.addAll(list);
        currentPhoto = null;
        // Decodes a copy, so the background loop never walks the live list while it is being
        // edited. The selection is dropped because that photo may no longer be in the list.
        load(new ArrayList<>(photos), false);
    }

    public void addPhoto(StitchPhoto photo) {
        photos.add(photo);
        // The new photo has no rect, and is not drawn, until the background decode ends and
        // relayout runs.
        load(Collections.singletonList(photo), false);
    }

    /** Puts the photo in place of the selected one; nothing happens with none selected. */
    public void replacePhoto(StitchPhoto photo) {
        // With nothing selected, indexOf finds no match and the call does nothing.
        int index = photos.indexOf(currentPhoto);
        if (index < 0) {
            return;
        }
        photos.set(index, photo);
        // Moves the selection to the new photo, so the frame and the filter setters follow it.
        currentPhoto = photo;
        load(Collections.singletonList(photo), true);
    }

    public void deletePhoto(StitchPhoto photo) {
        photos.remove(photo);
        if (photo == currentPhoto) {
            currentPhoto = null;
        }
        // Rebuilds the rects without the photo and clamps the scroll again, because the stitch is
        // now shorter.
        relayout();
    }

    /** Lays the photos out again after the list order changed. */
    public void swapPhoto() {
        relayout();
    }

    /**
     * Decodes the photo again after its file changed. With relayout the layout is rebuilt (its
     * size may differ, e.g. after a turn or crop); with scrollTo the view scrolls to the photo.
     */
    public void loadPhoto(StitchPhoto photo, boolean relayout, boolean scrollTo) {
        if (photo == null) {
            return;
        }
        if (!photo.isLoaded()) {
            // An unloaded photo goes through load, which always lays out afterwards, whatever
            // relayout says.
            load(Collections.singletonList(photo), scrollTo);
        } else if (relayout) {
            relayout();
            if (scrollTo) scrollToPhoto(photo);
        } else {
            // The size is unchanged, so the rects still hold and a redraw is enough.
            invalidate();
        }
    }

    private void load(final List<StitchPhoto> list, final boolean scrollTo) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (StitchPhoto photo : list) {
                    // The result is dropped. The call is made here so the work happens off the
                    // main thread; layout and drawing use a bitmap only once isLoaded reports it.
                    photo.getBitmap();
                }
                // post hands relayout back to the main thread, where the lists and the view are
                // touched.
                post(new Runnable() {
                    @Override
                    public void run() {
                        relayout();
                        if (scrollTo && !list.isEmpty()) {
                            scrollToPhoto(list.get(0));
                        }
                    }
                });
            }
        });
    }

    public StitchPhoto getCurrentPhoto() {
        return currentPhoto;
    }

    /** Drops the selection without telling the listener. */
    public void setCurrentPhotoNull() {
        currentPhoto = null;
        invalidate();
    }

    // ---------------------------------- layout ----------------------------------

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        // Starts the new orientation at the beginning of the stitch.
        scrollTo(0, 0);
        relayout();
    }

    public int getBorderColor() {
        return borderColor;
    }

    /** Border colour; 0 means no border. */
    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        relayout();
    }

    public int getBorderRatio() {
        return borderRatio;
    }

    public void setBorderRatio(int borderRatio) {
        this.borderRatio = borderRatio;
        relayout();
    }

    /** Border width in pixels, 0 when there is no border colour. */
    public int getBorderWidth() {
        return borderWidthFor(borderColor, borderRatio, orientation == VERTICAL ? getWidth() : getHeight());
    }

    static int borderWidthFor(int color, int ratio, int crossSize) {
        // The result is truncated. Ratio 50 on a 1080 px cross gives 50/100 * 0.05 * 1080 = 27 px,
        // and ratio 100 gives 54 px. A zero colour gives 0 whatever the ratio.
        return color == 0 ? 0 : (int) (ratio / 100f * 0.05f * crossSize);
    }

    /** Total height of the stitch (vertical) or the view height (horizontal). */
    public int getAllPhotoHeight() {
        return orientation == VERTICAL ? (int) contentLength() : getHeight();
    }

    /** Total width of the stitch (horizontal) or the view width (vertical). */
    public int getAllPhotoWidth() {
        return orientation == HORIZONTAL ? (int) contentLength() : getWidth();
    }

    private float contentLength() {
        // A stitch that is empty or not yet laid out has length 0 and cannot scroll.
        if (rects.isEmpty()) return 0;
        RectF last = rects.get(rects.size() - 1);
        float border = getBorderWidth();
        // The last rect ends before the trailing border, so the border is added back.
        return (orientation == VERTICAL ? last.bottom : last.right) + border;
    }

    /**
     * Places photos one after another at the given cross size with border gaps; photos without a
     * bitmap yet get a square place.
     */
    static List<RectF> layout(List<StitchPhoto> photos, int orientation, float crossSize, float border) {
        List<RectF> result = new ArrayList<>();
        float pos = border;
        // Leaves a border on both long sides; the first photo starts after the leading border.
        float inner = crossSize - 2 * border;
        for (StitchPhoto photo : photos) {
            // Only loaded photos are asked for a bitmap, so layout never triggers a decode.
            // Unloaded ones get ratio 1, a square place.
            Bitmap bitmap = photo.isLoaded() ? photo.getBitmap() : null;
            float ratio = bitmap == null ? 1f : (orientation == VERTICAL ? (float) bitmap.getHeight() / bitmap.getWidth() : (float) bitmap.getWidth() / bitmap.getHeight());
            float length = inner * ratio;
            result.add(orientation == VERTICAL ? new RectF(border, pos, border + inner, pos + length) : new RectF(pos, border, pos + length, border + inner));
            // Example: vertical, cross 1080, border 27 gives inner 1026. A 1000x2000 bitmap has
            // ratio 2 and length 2052, so its rect is (27, 27, 1053, 2079) and the next photo
            // starts at 2106.
            pos += length + border;
        }
        return result;
    }

    private void relayout() {
        rects.clear();
        // Before the first measure the cross size is 0, so the rects stay empty until
        // onSizeChanged calls this again.
        int cross = orientation == VERTICAL ? getWidth() : getHeight();
        if (cross > 0) {
            rects.addAll(layout(photos, orientation, cross, getBorderWidth()));
        }
        // Clamps the scroll to the new length, for example after a delete shrinks the stitch.
        scrollContent(0);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        relayout();
    }

    private void scrollContent(float delta) {
        int viewLength = orientation == VERTICAL ? getHeight() : getWidth();
        // Example: a length of 2106 in a 1920 px high view gives a max of 186, so scrollY 100 plus
        // a drag of 150 stops at 186. Content shorter than the view gives a max of 0 and no
        // scrolling.
        int max = (int) Math.max(0, contentLength() - viewLength);
        if (orientation == VERTICAL) {
            scrollTo(0, (int) Math.max(0, Math.min(max, getScrollY() + delta)));
        } else {
            scrollTo((int) Math.max(0, Math.min(max, getScrollX() + delta)), 0);
        }
    }

    private void scrollToPhoto(StitchPhoto photo) {
        int index = photos.indexOf(photo);
        if (index < 0 || index >= rects.size()) return;
        RectF r = rects.get(index);
        // Resets first so the photo's start becomes an absolute, clamped position; a photo near
        // the end scrolls only as far as max.
        scrollTo(0, 0);
        scrollContent(orientation == VERTICAL ? r.top : r.left);
    }

    private void onTap(float x, float y) {
        StitchPhoto hit = null;
        // The first rect containing the point wins; a point in a border gap or past the end hits
        // nothing.
        for (int i = 0; i < rects.size() && i < photos.size(); i++) {
            if (rects.get(i).contains(x, y)) {
                hit = photos.get(i);
                break;
            }
        }
        // Tapping the selected photo again, or empty space, clears the selection. The listener is
        // told the result every time, null included.
        currentPhoto = hit == currentPhoto ? null : hit;
        invalidate();
        if (operateListener != null) {
            operateListener.onSelect(currentPhoto);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The super call runs only for events the detector does not claim.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    // ---------------------------------- filters ----------------------------------

    public FilterItem getFilter() {
        return filter;
    }

    public int getFilterSetPosition() {
        return filterSetPosition;
    }

    /** Sets the filter on the selected photo, or on every photo with none selected. */
    public void setFilter(FilterItem filter, int setPosition) {
        // With a photo selected, only that photo takes the filter. Otherwise the filter is stored
        // here and copied to every photo in the list at that moment.
        if (currentPhoto != null) {
            currentPhoto.setFilter(filter, setPosition);
        } else {
            this.filter = filter;
            this.filterSetPosition = setPosition;
            for (StitchPhoto photo : photos) {
                photo.setFilter(filter, setPosition);
            }
        }
        invalidate();
    }

    public FilterItem getGlitchFilter() {
        return glitchFilter;
    }

    public void setGlitchFilter(FilterItem glitchFilter) {
        // Follows the same selected-or-all rule as setFilter.
        if (currentPhoto != null) {
            currentPhoto.setGlitchFilter(glitchFilter);
        } else {
            this.glitchFilter = glitchFilter;
            for (StitchPhoto photo : photos) {
                photo.setGlitchFilter(glitchFilter);
            }
        }
        invalidate();
    }

    public EffectConfig getAdjustFilter() {
        return adjustFilter;
    }

    public void setAdjustFilter(EffectConfig adjustFilter) {
        // Follows the same selected-or-all rule as setFilter.
        if (currentPhoto != null) {
            currentPhoto.setAdjustFilter(adjustFilter);
        } else {
            this.adjustFilter = adjustFilter;
            for (StitchPhoto photo : photos) {
                photo.setAdjustFilter(adjustFilter);
            }
        }
        invalidate();
    }

    // ---------------------------------- drawing ----------------------------------

    /** Draws the stitch at the rects, with the border colour under and between the photos. */
    static void drawStitch(Canvas canvas, List<StitchPhoto> photos, List<RectF> rects, int borderColor, float length, float cross,
                           int orientation, Paint bitmapPaint, Paint borderPaint) {
        if (borderColor != 0) {
            borderPaint.setColor(borderColor);
            // Fills one rect over the whole stitch in content coordinates. The photos drawn on top
            // leave it showing only in the gaps and edges.
            canvas.drawRect(0, 0, orientation == VERTICAL ? cross : length, orientation == VERTICAL ? length : cross, borderPaint);
        }
        for (int i = 0; i < rects.size() && i < photos.size(); i++) {
            StitchPhoto photo = photos.get(i);
            // An unloaded photo leaves its square place showing the border colour, or nothing when
            // there is no border.
            if (!photo.isLoaded()) continue;
            Bitmap bitmap = photo.getBitmap();
            // Scales the whole bitmap into its rect; layout sized the rect from the bitmap's
            // aspect ratio.
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), rects.get(i), bitmapPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The canvas is already shifted by the scroll, so drawing in content coordinates puts the
        // visible part on screen.
        drawStitch(canvas, photos, rects, borderColor, contentLength(), orientation == VERTICAL ? getWidth() : getHeight(), orientation, bitmapPaint, borderPaint);
        int index = photos.indexOf(currentPhoto);
        // The index check skips the frame while a newly added photo has no rect yet.
        if (index >= 0 && index < rects.size()) {
            canvas.drawRect(rects.get(index), selectPaint);
        }
    }
}
