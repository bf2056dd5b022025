/*
 * Turns raw touches on the video area into a small set of player gestures. onTouchEvent resets the
 * per-gesture state on the first finger down and feeds every event to a GestureDetector, whose
 * callbacks decide the gesture. On up or cancel it sends the closing callbacks. The first scroll
 * fixes a drag's kind until the finger lifts, and a long press refuses scrolling for the rest of
 * that gesture, so the two never overlap.
 */
package com.prisario.gallery.module.video.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * The gesture layer over the video. It reports taps, double taps, long presses and drags: a drag
 * that starts sideways seeks, one that starts up or down changes brightness (left half) or volume
 * (right half). Drag distances are fractions of the view's width or height.
 */
public class SurfaceOverlayView extends View {
    /**
     * These are the values passed as type to the scroll callbacks; SCROLL_NONE means no drag is
     * under way.
     */
    public static final int SCROLL_NONE = 0;
    public static final int SCROLL_SEEK = 1;
    public static final int SCROLL_BRIGHTNESS = 2;
    public static final int SCROLL_VOLUME = 3;

    /**
     * Receives the gestures.
     */
    public interface GestureListener {
        void onSingleTap();

        /**
         * xFraction is where the tap was, 0 at the left edge and 1 at the right.
         */
        void onDoubleTap(float xFraction);

        void onLongPress();

        void onLongPressEnd();

        void onScrollStart(int type);

        /**
         * For SCROLL_SEEK the total sideways distance since the start (right positive); for the
         * others the upward distance since the last call.
         */
        void onScroll(int type, float fraction);

        void onScrollEnd(int type);
    }

    private final GestureDetector detector;
    private GestureListener listener;
    /**
     * Fixed at the first scroll of a gesture, and cleared on down, up and cancel.
     */
    private int scrollType = SCROLL_NONE;
    private boolean longPressing;
    private float downX;
    private float downY;

    public SurfaceOverlayView(Context context) {
        this(context, null);
    }

    public SurfaceOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true claims the gesture, so the detector goes on to report taps and
                // scrolls for it.
                return true;
            }

            // Waits until no second tap can follow, so a double tap does not also toggle the
            // controls.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    listener.onSingleTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Skipped until the view has a width, since x is divided by it; for example, x 270
                // on a 1080-wide view gives 0.25.
                if (listener != null && getWidth() > 0) {
                    listener.onDoubleTap(e.getX() / getWidth());
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Ignored once a drag has begun, so a press that has already scrolled never
                // becomes a long press.
                if (scrollType == SCROLL_NONE && listener != null) {
                    longPressing = true;
                    listener.onLongPress();
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // While a long press is held, every scroll is refused, so held fast play and drags
                // never mix.
                if (listener == null || longPressing || getWidth() == 0 || getHeight() == 0) {
                    return false;
                }
                if (scrollType == SCROLL_NONE) {
                    float dx = Math.abs(e2.getX() - downX);
                    float dy = Math.abs(e2.getY() - downY);
                    // Ties go to seeking. Example on a 1000x600 view: down at (200, 300) and first
                    // scroll at (210, 250) give dx 10 and dy 50, and 200 < 500, so the drag
                    // controls brightness.
                    scrollType = dx >= dy ? SCROLL_SEEK : (downX < getWidth() / 2f ? SCROLL_BRIGHTNESS : SCROLL_VOLUME);
                    listener.onScrollStart(scrollType);
                }
                if (scrollType == SCROLL_SEEK) {
                    // Seek sends the total offset from the down point, so the receiver can
                    // recompute the target from its start position each time; for example, 250 px
                    // right on a 1000 px width sends 0.25.
                    listener.onScroll(scrollType, (e2.getX() - downX) / getWidth());
                } else {
                    // distanceY is the previous y minus the current y, so moving up gives a
                    // positive step; for example, 30 px up on a 600 px height sends 0.05.
                    listener.onScroll(scrollType, distanceY / getHeight());
                }
                return true;
            }
        });
    }

    public void setGestureListener(GestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reset before the detector sees the down, so a gesture never inherits a drag kind or long
        // press from the previous one.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            scrollType = SCROLL_NONE;
            longPressing = false;
        }
        boolean handled = detector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Closing callbacks come after the detector, so any last scroll is delivered before
        // onScrollEnd.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (longPressing && listener != null) {
                listener.onLongPressEnd();
            }
            if (scrollType != SCROLL_NONE && listener != null) {
                listener.onScrollEnd(scrollType);
            }
            longPressing = false;
            scrollType = SCROLL_NONE;
        }
        // Every event after the down is claimed, and the down is claimed because onDown always
        // returns true, so the whole event stream keeps arriving here.
        return handled || action != MotionEvent.ACTION_DOWN;
    }
}
