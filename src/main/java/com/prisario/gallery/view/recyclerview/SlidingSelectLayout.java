/*
 * FrameLayout wrapper that watches touches bound for a nested RecyclerView. Once selection is
 * enabled and a listener is set, it takes over a mostly sideways drag as a range selection.
 * onInterceptTouchEvent records the item under the down and claims the gesture past the slop.
 * onTouchEvent then reports ranges anchored at that item and runs autoScroll near the edges, and
 * stopSliding ends both. The list is found by searching this layout's children on each use.
 */
package com.prisario.gallery.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds a RecyclerView and, while selection is on, turns a sideways drag that starts on an item
 * into a range selection: the listener gets the start item, then the range from it to the item
 * under the finger as it moves, and the end. Near the top or bottom the list scrolls along.
 */
public class SlidingSelectLayout extends FrameLayout {

    /** Told about a slide selection; positions are adapter positions. */
    public interface OnSlideSelectListener {
        void onSelectionStart(int position);

        void onSelectRange(int start, int end);

        void onSelectionEnd();

        void onItemToggled(int position);

        /** Height of a row of the given view type, or 0 when not known. */
        default int getItemHeight(RecyclerView parent, int viewType) {
            // Falls back to getSectionDecorationSize, which is 0 unless overridden.
            return getSectionDecorationSize(parent, viewType);
        }

        default int getSectionDecorationSize(RecyclerView parent, int viewType) {
            return 0;
        }
    }

    /** The same listener under the name some adapters use. */
    public interface OnSlideTouchListener extends OnSlideSelectListener {
    }

    /**
     * Horizontal travel needed before a drag counts as a slide.
     */
    private final int touchSlop;
    private OnSlideSelectListener listener;
    private boolean selectEnabled;
    private boolean sliding;
    private float downX;
    private float downY;
    /**
     * Anchor of the current slide; recomputed on every down.
     */
    private int startPosition = RecyclerView.NO_POSITION;
    /**
     * Last position reported, so an unchanged position is not sent again.
     */
    private int lastPosition = RecyclerView.NO_POSITION;
    /**
     * Kept so autoScroll can recompute the range after scrolling, even with no new touch event.
     */
    private float lastX;
    private float lastY;
    /**
     * Pixels per frame; negative scrolls up, and 0 stops the loop.
     */
    private int scrollStep;
    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            RecyclerView recyclerView = findRecyclerView(SlidingSelectLayout.this);
            if (!sliding || scrollStep == 0 || recyclerView == null) {
                return;
            }
            recyclerView.scrollBy(0, scrollStep);
            // Scrolling moves a new item under the still finger, so the range is refreshed each
            // frame.
            updateRange(lastX, lastY);
            // Reposts itself until sliding ends or the step drops to 0.
            postOnAnimation(this);
        }
    };

    public SlidingSelectLayout(Context context) {
        this(context, null);
    }

    public SlidingSelectLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingSelectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSelectionListener(OnSlideSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectEnabled(boolean enabled) {
        this.selectEnabled = enabled;
        if (!enabled) {
            // Ends any slide in progress, which reports onSelectionEnd.
            stopSliding();
        }
    }

    public boolean isSelectEnabled() {
        return selectEnabled;
    }

    private static RecyclerView findRecyclerView(View view) {
        // Depth-first: this view itself, then the first RecyclerView found among the children;
        // null if there is none.
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The adapter position under a point given in this layout's coordinates. */
    private int positionAt(float x, float y) {
        RecyclerView recyclerView = findRecyclerView(this);
        if (recyclerView == null) {
            return RecyclerView.NO_POSITION;
        }
        int[] own = new int[2];
        int[] list = new int[2];
        getLocationInWindow(own);
        recyclerView.getLocationInWindow(list);
        // Converts from this layout's coordinates to the list's through their window positions.
        // Example: layout at window y 100, list at 160, touch y 300 gives list y 240.
        View child = recyclerView.findChildViewUnder(x + own[0] - list[0], y + own[1] - list[1]);
        return child == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(child);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!selectEnabled || listener == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startPosition = positionAt(downX, downY);
                // The down is not claimed, so the list still receives it and can scroll or click.
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // A mostly sideways move starting on an item starts the selection.
                if (startPosition != RecyclerView.NO_POSITION && dx > touchSlop && dx > dy) {
                    // Example: with slop 24, dx 30 and dy 10 starts a slide, while dx 30 and dy 40
                    // leaves the drag to the list.
                    sliding = true;
                    lastPosition = startPosition;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // Order sent: start, then a toggle of the anchor, then the one-item range.
                    listener.onSelectionStart(startPosition);
                    listener.onItemToggled(startPosition);
                    listener.onSelectRange(startPosition, startPosition);
                    // Returning true hands the rest of the gesture to onTouchEvent.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!sliding) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                lastX = ev.getX();
                lastY = ev.getY();
                updateRange(lastX, lastY);
                // Within a tenth of the height from the top or bottom the list scrolls that way.
                int zone = getHeight() / 10;
                int step = 0;
                if (lastY < zone) {
                    // Speed grows with depth into the zone. Example: height 1000 gives zone 100; y
                    // 40 gives -30, and y 99 halves to 0, which Math.max raises to 1, giving -1.
                    step = -Math.max(1, (int) (zone - lastY) / 2);
                } else if (lastY > getHeight() - zone) {
                    step = Math.max(1, (int) (lastY - getHeight() + zone) / 2);
                }
                // The runnable is posted when the step leaves 0; while it runs, later moves only
                // change the step it reads.
                if (step != 0 && scrollStep == 0) {
                    scrollStep = step;
                    postOnAnimation(autoScroll);
                } else {
                    scrollStep = step;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopSliding();
                break;
            default:
                break;
        }
        // Every event is consumed while sliding.
        return true;
    }

    private void updateRange(float x, float y) {
        int position = positionAt(x, y);
        // Gaps with no item keep the previous range; the end may be below start when sliding
        // upward.
        if (position != RecyclerView.NO_POSITION && position != lastPosition && listener != null) {
            lastPosition = position;
            listener.onSelectRange(startPosition, position);
        }
    }

    private void stopSliding() {
        removeCallbacks(autoScroll);
        scrollStep = 0;
        // onSelectionEnd is sent only if a slide was running, so calling this while idle reports
        // nothing.
        if (sliding) {
            sliding = false;
            if (listener != null) {
                listener.onSelectionEnd();
            }
        }
    }
}
