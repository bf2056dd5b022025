/*
 * Wraps the slideshow's views so that each new gesture first fires a callback and is then
 * dispatched as usual. The only state is one listener, which may be null or replaced at any time.
 */
package com.prisario.gallery.module.slide.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The layer over a running slideshow: a touch on it tells the listener (which pauses the show)
 * and goes on to the views inside.
 */
public class SlideTouchLayout extends FrameLayout {

    /** Told when the slideshow layer is touched. */
    public interface OnSlideTouchListener {
        void onSlideTouch();
    }

    private OnSlideTouchListener listener;

    public SlideTouchLayout(Context context) {
        super(context);
    }

    public SlideTouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSlideTouchListener(OnSlideTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first finger down of a gesture fires the listener, so a drag or a second
        // pointer does not call it again.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onSlideTouch();
        }
        // Always passed on, so children still get the touch whether or not the listener ran.
        return super.dispatchTouchEvent(ev);
    }
}
