/*
 * RecyclerView subclass that adds an empty-state switch, a self-drawn fast-scroll thumb, and
 * switches for scrolling and animation. emptyObserver follows whichever adapter setAdapter
 * installs and flips visibility between the list and the empty view. The thumb is laid out from
 * the scroll offset in draw and hit-tested on ACTION_DOWN in onInterceptTouchEvent. While
 * thumbPressed is set, onTouchEvent turns the finger's height into an adapter position to jump to.
 * Select mode and setFastScrollEnabled hide the thumb; setScrollEnabled only blocks the list's own
 * touch scrolling.
 */
package com.prisario.gallery.view.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.theme2.ThemeManager;

/**
 * The gallery's RecyclerView: shows an empty view while the adapter has no items, has a
 * fast-scroll thumb on the end edge (with the section name of a {@link SectionNameProvider}
 * adapter beside it while dragged), and can turn off scrolling and item animations.
 */
public class GalleryRecyclerView extends RecyclerView {
    private View emptyView;
    private boolean fastScrollEnabled = true;
    private boolean selectMode;
    private boolean scrollEnabled = true;
    private boolean thumbPressed;
    /**
     * One paint serves the thumb, the bubble and the text; draw resets its color to the accent
     * each frame because the text leaves it white.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw and every touch down; layoutThumb overwrites it.
     */
    private final RectF thumb = new RectF();
    private final float density;

    /**
     * Only these three callbacks can change the item count, so only they recheck emptiness.
     */
    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public GalleryRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public GalleryRecyclerView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GalleryRecyclerView(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old adapter is unregistered first so its later changes no longer toggle the empty
        // view.
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        // Runs even for a null adapter, which counts as not empty and shows the list.
        updateEmptyView();
    }

    /** The view shown while the adapter has no items (hidden otherwise, this list shown instead). */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            Adapter adapter = getAdapter();
            boolean empty = adapter != null && adapter.getItemCount() == 0;
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
            // The list itself goes GONE while empty, so while an empty view is set the two views
            // are never visible together.
            setVisibility(empty ? View.GONE : View.VISIBLE);
        }
    }

    public void setFastScrollEnabled(boolean enabled) {
        this.fastScrollEnabled = enabled;
        invalidate();
    }

    /** In select mode the fast-scroll thumb is hidden, leaving the edge to slide selection. */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        invalidate();
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    /** Off makes item changes, moves and removals happen at once, without animation. */
    public void setAnimationEnabled(boolean enabled) {
        ItemAnimator animator = getItemAnimator();
        if (animator != null) {
            long duration = enabled ? 250 : 0;
            animator.setAddDuration(enabled ? 120 : 0);
            animator.setRemoveDuration(enabled ? 120 : 0);
            animator.setMoveDuration(duration);
            animator.setChangeDuration(duration);
        }
    }

    public void setPaddingTop(int top) {
        setPaddingRelative(getPaddingStart(), top, getPaddingEnd(), getPaddingBottom());
    }

    public void setPaddingBottom(int bottom) {
        setPaddingRelative(getPaddingStart(), getPaddingTop(), getPaddingEnd(), bottom);
    }

    public void setPaddingStart(int start) {
        setPaddingRelative(start, getPaddingTop(), getPaddingEnd(), getPaddingBottom());
    }

    public void setPaddingEnd(int end) {
        setPaddingRelative(getPaddingStart(), getPaddingTop(), end, getPaddingBottom());
    }

    public void setClipContentToPadding(boolean clip) {
        setClipToPadding(clip);
    }

    public void setPaddingClipEnabled(boolean clip) {
        setClipToPadding(clip);
    }

    /** True while the fast-scroll thumb is held. */
    public boolean isThumbPress() {
        return thumbPressed;
    }

    private boolean showsThumb() {
        // Shown only when the content is more than twice the visible height, for example range
        // 2500 against extent 1000.
        return fastScrollEnabled && !selectMode && computeVerticalScrollRange() > computeVerticalScrollExtent() * 2;
    }

    /** Places the thumb for the current scroll; it is 48dp tall and 6dp wide (16dp held). */
    private void layoutThumb() {
        int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
        float height = 48 * density;
        // Maps the scroll offset onto the free track. Example: height 1000 and density 2 give a
        // 96-pixel thumb; offset 500 of range 1000 puts its top at 452.
        float top = range <= 0 ? 0 : (getHeight() - height) * computeVerticalScrollOffset() / range;
        float width = (thumbPressed ? 16 : 6) * density;
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        // In right-to-left layouts the thumb sits on the left edge.
        float left = rtl ? 0 : getWidth() - width;
        thumb.set(left, top, left + width, top + height);
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        if (!showsThumb()) {
            return;
        }
        layoutThumb();
        int accent = ThemeManager.getInstance().getCurrentTheme().getAccentColor();
        paint.setColor(accent);
        float radius = thumb.width() / 2;
        c.drawRoundRect(thumb, radius, radius, paint);
        if (thumbPressed && getAdapter() instanceof SectionNameProvider) {
            // The first child's adapter position stands for the section being shown.
            int position = firstVisiblePosition();
            String name = position == NO_POSITION ? null : ((SectionNameProvider) getAdapter()).getSectionName(position);
            if (!TextUtils.isEmpty(name)) {
                float width = paint.measureText(name) + 24 * density;
                // Example: left-to-right, the bubble ends 8dp left of the thumb; right-to-left, it
                // starts 8dp right of it.
                float bubbleRight = getLayoutDirection() == LAYOUT_DIRECTION_RTL ? thumb.right + width + 8 * density : thumb.left - 8 * density;
                RectF bubble = new RectF(bubbleRight - width, thumb.top, bubbleRight, thumb.bottom);
                c.drawRoundRect(bubble, 8 * density, 8 * density, paint);
                paint.setColor(Color.WHITE);
                // Subtracting half of ascent plus descent centers the text vertically on the
                // bubble's middle.
                c.drawText(name, bubble.centerX(), bubble.centerY() - (paint.ascent() + paint.descent()) / 2, paint);
            }
        }
    }

    private int firstVisiblePosition() {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        return child == null ? NO_POSITION : getChildAdapterPosition(child);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && showsThumb()) {
            layoutThumb();
            // The touch area is wider than the thumb so it is easy to catch.
            float slop = 16 * density;
            // Height is checked exactly, while sideways the 16dp margin is added on both sides.
            if (e.getY() >= thumb.top && e.getY() <= thumb.bottom && e.getX() >= thumb.left - slop && e.getX() <= thumb.right + slop) {
                thumbPressed = true;
                // Keeps parents from taking the gesture while the thumb is held.
                getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                // Claiming the down sends the rest of the gesture to onTouchEvent; this runs
                // before the scrollEnabled check, so the thumb still works while scrolling is off.
                return true;
            }
        }
        // With scrolling off the list never intercepts, leaving touches to its children.
        return scrollEnabled && super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (thumbPressed) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // Maps the finger to the thumb's center by removing half a thumb and dividing
                    // by the track length. Example: height 1000, density 2, y 500 gives 452 / 904
                    // = 0.5.
                    scrollToFraction((e.getY() - 24 * density) / (getHeight() - 48 * density));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    thumbPressed = false;
                    invalidate();
                    break;
                default:
                    break;
            }
            // While the thumb is held every event is consumed, so the list does not also scroll.
            return true;
        }
        // Returns false when scrolling is off, so touches the list would have scrolled with go
        // unconsumed.
        return scrollEnabled && super.onTouchEvent(e);
    }

    private void scrollToFraction(float fraction) {
        Adapter adapter = getAdapter();
        // Without items there is nothing to jump to, and the position math below would have no
        // valid index.
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        fraction = Math.max(0, Math.min(1, fraction));
        // Example: fraction 0.5 of 200 items gives 100; fraction 1 gives 200, clamped to the last
        // index 199.
        int position = Math.min(adapter.getItemCount() - 1, (int) (fraction * adapter.getItemCount()));
        // Offset 0 puts the target row at the top edge; other layout managers fall back to
        // scrollToPosition.
        if (getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            scrollToPosition(position);
        }
        invalidate();
    }
}
