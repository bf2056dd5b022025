/*
 * Draws a draggable thumb along the right edge of an attached RecyclerView and maps between thumb
 * position and scroll offset. Until attachRecyclerView runs, canScroll is false, so nothing is
 * drawn and touches pass on. Scroll callbacks and drags call showThumb, which shows the thumb and
 * reschedules hideRunnable, so the thumb hides HIDE_DELAY after the last activity. onDraw places
 * the thumb from the list's scroll fraction, and scrollTo does the reverse, turning a touch y into
 * a scroll offset.
 */
package com.welmerix.common.view.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A fast-scroll thumb laid over the right edge of a RecyclerView. The thumb follows the list's
 * scroll position and can be dragged to jump through the list; it shows while the list scrolls
 * or is dragged and hides a moment after.
 */
public class FastScrollView extends View {
    /**
     * Milliseconds from the last scroll or drag until the thumb hides.
     */
    private static final long HIDE_DELAY = 1500;

    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF thumbRect = new RectF();
    private final float thumbWidth;
    private final float thumbHeight;
    private RecyclerView recyclerView;
    private boolean dragging;
    private boolean thumbShown;
    /**
     * Leaves the thumb up during a drag; the up or cancel that ends the drag calls showThumb,
     * which starts the delay again.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (!dragging) {
                thumbShown = false;
                invalidate();
            }
        }
    };

    public FastScrollView(Context context) {
        this(context, null);
    }

    public FastScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // The thumb is 6 by 48 dp, converted to pixels with the screen density.
        thumbWidth = 6 * density;
        thumbHeight = 48 * density;
        thumbPaint.setColor(0xAAFFFFFF);
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // Horizontal-only scrolls don't show the thumb, but every scroll redraws this view
                // so a visible thumb follows the offset.
                if (dy != 0 || dragging) {
                    showThumb();
                }
                invalidate();
            }
        });
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        attachRecyclerView(recyclerView);
    }

    private void showThumb() {
        thumbShown = true;
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, HIDE_DELAY);
        invalidate();
    }

    /** Scroll fraction 0..1 of the attached list. */
    private float scrollFraction() {
        // range is how far the list can scroll. For example, range 3000 with extent 1000 gives
        // 2000, and offset 500 then yields 0.25. A zero or negative range returns 0 instead of
        // dividing by it.
        int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        return range <= 0 ? 0f : Math.min(1f, recyclerView.computeVerticalScrollOffset() / (float) range);
    }

    private boolean canScroll() {
        return recyclerView != null
                && recyclerView.computeVerticalScrollRange() > recyclerView.computeVerticalScrollExtent();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!thumbShown || !canScroll()) {
            return;
        }
        // The thumb's top travels from 0 to height minus thumb height; a 1048 px view with a 48 px
        // thumb at fraction 0.25 puts the top at 250.
        float top = (getHeight() - thumbHeight) * scrollFraction();
        // The thumb sits one thumb width in from the right edge, with corners rounded by half its
        // width.
        thumbRect.set(getWidth() - thumbWidth * 2, top, getWidth() - thumbWidth, top + thumbHeight);
        canvas.drawRoundRect(thumbRect, thumbWidth / 2, thumbWidth / 2, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canScroll()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch on the shown thumb's strip starts a drag; the rest goes to the list.
                if (!thumbShown || event.getX() < getWidth() - thumbWidth * 4) {
                    return false;
                }
                dragging = true;
                // Keeps the parent from taking over the gesture once a drag has begun here.
                getParent().requestDisallowInterceptTouchEvent(true);
                scrollTo(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    scrollTo(event.getY());
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up or cancel always ends the drag and restarts the hide delay.
                dragging = false;
                showThumb();
                return true;
            default:
                return dragging;
        }
    }

    private void scrollTo(float y) {
        // Centres the thumb on the finger: y minus half the thumb, over the track length, clamped
        // to 0..1. Math.max(1, ...) keeps the divisor positive on views no taller than the thumb.
        // For example, height 1048, thumb 48 and y 524 give 500 / 1000 = 0.5.
        float fraction = Math.max(0f, Math.min(1f, (y - thumbHeight / 2) / Math.max(1f, getHeight() - thumbHeight)));
        int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        int target = (int) (range * fraction);
        // scrollBy takes the difference from the current offset, so the list lands at range times
        // fraction; range 2000 at 0.5 targets offset 1000.
        recyclerView.scrollBy(0, target - recyclerView.computeVerticalScrollOffset());
        showThumb();
    }
}
