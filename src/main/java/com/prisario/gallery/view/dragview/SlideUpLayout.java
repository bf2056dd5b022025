/*
 * Intercepts a mostly vertical, single-finger move on its target view and handles the rest of the
 * gesture itself. Moves translate and scale the target, and the fade of the background and follow
 * views tracks the drag distance. Lifting the finger chooses between dismiss, details and
 * spring-back, and a cancel springs back. One VelocityTracker follows the whole gesture; it is
 * cleared on each down and recycled when a drag ends. Both listener interfaces are kept side by
 * side, and both are told of each outcome.
 */
package com.prisario.gallery.view.dragview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame of a full-screen preview that reacts to vertical drags: dragging the image down moves and
 * shrinks it, fades the background and the follow views (the bars), and past a threshold (or on a
 * downward fling) asks the listener to dismiss; dragging up past a threshold (or an upward fling)
 * asks for the details. Otherwise the image springs back. Horizontal moves are left to the pager,
 * and a child that disallows interception (a zoomed image) keeps its drags.
 */
public class SlideUpLayout extends FrameLayout {
    /**
     * Dismissing needs a downward drag of more than a fifth of the layout height, while the
     * details need only a tenth upward.
     */
    private static final float DISMISS_FRACTION = 0.2f;
    private static final float DETAIL_FRACTION = 0.1f;
    /**
     * Smallest scale, reached when the drag covers the full layout height.
     */
    private static final float MIN_SCALE = 0.6f;
    private static final long RESTORE_DURATION = 200;

    /** Told what a finished drag asks for (see {@link #setSlideListener(SlideListener)}). */
    public interface SlideListener {
        void onDismiss();

        void onDetail();
    }

    /** Told what a finished drag asks for (see {@link #setOnSlideListener(OnSlideListener)}). */
    public interface OnSlideListener {
        void onDismiss();

        void onShowDetail();
    }

    /**
     * Views faded together with the background. addFollowView keeps out null and duplicates.
     */
    private final List<View> followViews = new ArrayList<>();
    private final int touchSlop;
    private final int minFlingVelocity;
    private SlideListener slideListener;
    private OnSlideListener onSlideListener;
    private View dragView;
    private View pager;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private boolean dragging;

    public SlideUpLayout(Context context) {
        this(context, null);
    }

    public SlideUpLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideUpLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        // Eight times the system minimum, so only a clearly fast flick counts as a fling without
        // reaching the distance threshold.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 8;
    }

    public void setSlideListener(SlideListener listener) {
        this.slideListener = listener;
    }

    public void setOnSlideListener(OnSlideListener listener) {
        this.onSlideListener = listener;
    }

    /**
     * The view that moves with the finger (by default the first child) and the pager whose
     * horizontal swipes are left alone (may be null).
     */
    public void setDragView(View dragView, View pager) {
        this.dragView = dragView;
        this.pager = pager;
    }

    /** A view (a bar) that fades out while the image is dragged down. */
    public void addFollowView(View view) {
        if (view != null && !followViews.contains(view)) {
            followViews.add(view);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, or with no drag view and no child, nothing is intercepted.
        if (!isEnabled() || getTarget() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down is never intercepted, so children still get the start of the gesture and
                // can claim it.
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                trackVelocity(ev, true);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Two fingers zoom the image; they never drag the preview.
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                // A second finger, or a pager already scrolling, leaves the move to them.
                if (ev.getPointerCount() > 1 || isPagerScrolling()) {
                    return false;
                }
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // A move counts as vertical only past the touch slop and when it is more than
                // twice the horizontal distance. With a slop of 16, 30 px down and 10 px across
                // qualifies; 30 down and 20 across does not.
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > 2 * Math.abs(dx)) {
                    dragging = true;
                    // downY moves to the current point, so the target starts from zero there
                    // instead of jumping by the slop.
                    downY = ev.getY();
                    trackVelocity(ev, false);
                    // Returning true sends the rest of the gesture to onTouchEvent. A child that
                    // called requestDisallowInterceptTouchEvent never reaches this method.
                    return true;
                }
                trackVelocity(ev, false);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            // With no drag in progress, touches are handled as in a plain FrameLayout.
            return super.onTouchEvent(event);
        }
        trackVelocity(event, false);
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveTo(dy);
                return true;
            case MotionEvent.ACTION_UP:
                finishDrag(dy);
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                restore();
                return true;
            default:
                // Any other action during a drag, such as a second finger, is consumed and
                // ignored.
                return true;
        }
    }

    private View getTarget() {
        if (dragView != null) {
            return dragView;
        }
        // Falls back to the first child when no drag view was set.
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean isPagerScrolling() {
        if (pager instanceof androidx.viewpager2.widget.ViewPager2) {
            // Only ViewPager2 is recognised; any other pager is treated as idle.
            return ((androidx.viewpager2.widget.ViewPager2) pager).getScrollState() != androidx.viewpager2.widget.ViewPager2.SCROLL_STATE_IDLE;
        }
        return false;
    }

    private void trackVelocity(MotionEvent event, boolean reset) {
        if (velocityTracker == null) {
            // Obtained lazily. After finishDrag recycles it, the next event obtains a new one.
            velocityTracker = VelocityTracker.obtain();
        } else if (reset) {
            velocityTracker.clear();
        }
        velocityTracker.addMovement(event);
    }

    /** Down (dy > 0) moves, shrinks and fades; up moves at half speed. */
    private void moveTo(float dy) {
        View target = getTarget();
        if (target == null) {
            return;
        }
        if (dy > 0) {
            // Progress is the drag as a fraction of the height, capped at 1. Math.max avoids
            // dividing by zero before layout. Example: 400 px down on a 1,000 px layout gives 0.4,
            // a scale of 1 - 0.4 * 0.4 = 0.84 and a fade of 0.6.
            float progress = Math.min(1f, dy / Math.max(1, getHeight()));
            float scale = 1f - (1f - MIN_SCALE) * progress;
            target.setTranslationY(dy);
            target.setScaleX(scale);
            target.setScaleY(scale);
            setFade(1f - progress);
        } else {
            // Upward drags move half the finger's distance and never scale or fade.
            target.setTranslationY(dy / 2);
            target.setScaleX(1f);
            target.setScaleY(1f);
            setFade(1f);
        }
    }

    private void finishDrag(float dy) {
        dragging = false;
        float velocity = 0;
        if (velocityTracker != null) {
            // 1000 gives the velocity in pixels per second; positive is downward.
            velocityTracker.computeCurrentVelocity(1000);
            velocity = velocityTracker.getYVelocity();
            // Recycled here, so the next gesture starts with a new tracker.
            velocityTracker.recycle();
            velocityTracker = null;
        }
        int height = Math.max(1, getHeight());
        // Dismiss on distance (more than 200 px on a 1,000 px layout) or on a fast downward fling
        // that passed the slop. This check comes first and returns, so one drag never asks for
        // both outcomes.
        if (dy > height * DISMISS_FRACTION || (dy > touchSlop && velocity > minFlingVelocity)) {
            if (slideListener != null) {
                slideListener.onDismiss();
            }
            if (onSlideListener != null) {
                onSlideListener.onDismiss();
            }
            // The host closes the preview; it starts from its place when shown again.
            reset();
            return;
        }
        // The upward test mirrors the dismiss test with the smaller 0.1 fraction. After the
        // listeners are told, the image still springs back, since the layout stays open.
        if (-dy > height * DETAIL_FRACTION || (-dy > touchSlop && -velocity > minFlingVelocity)) {
            if (slideListener != null) {
                slideListener.onDetail();
            }
            if (onSlideListener != null) {
                onSlideListener.onShowDetail();
            }
        }
        restore();
    }

    /** Springs the image back and shows the background and follow views again. */
    private void restore() {
        View target = getTarget();
        if (target != null) {
            // The target animates back over 200 ms, while the fade is restored at once.
            target.animate().translationY(0).scaleX(1f).scaleY(1f).setDuration(RESTORE_DURATION).start();
        }
        setFade(1f);
    }

    private void reset() {
        View target = getTarget();
        if (target != null) {
            // Cancels a running spring-back so the values set right after it stick.
            target.animate().cancel();
            target.setTranslationY(0);
            target.setScaleX(1f);
            target.setScaleY(1f);
        }
        setFade(1f);
    }

    private void setFade(float alpha) {
        Drawable background = getBackground();
        if (background != null) {
            // mutate keeps the alpha change off other views that share the drawable. A fade of 1
            // maps back to 255.
            background.mutate().setAlpha((int) (255 * alpha));
        }
        for (View view : followViews) {
            view.setAlpha(alpha);
        }
    }
}
