/*
 * Hosts one overlay view at a time in a frame that blocks touches, and dismisses it by notifying
 * the overlay and removing the view.
 */
package app.editor.panel2;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.editor.overlay.Overlay;

public class OverlayContainer {
    private FrameLayout container;
    private Overlay listener;

    public OverlayContainer(FrameLayout container) {
        this.container = container;
        // Swallow touches so they do not reach the views underneath
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    /**
     * The overlay is kept so hide can notify it; a second show before hide adds another child and
     * replaces the kept overlay.
     */
    public void show(Overlay listener, View view) {
        this.listener = listener;
        container.addView(view);
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true when a view was removed and false when the frame was empty; only the first
     * child is removed, after the overlay's onBackPressed has run.
     */
    public boolean hide() {
        View view = container.getChildAt(0);
        if (view != null) {
            if (listener != null) {
                listener.onBackPressed();
            }
            container.setVisibility(View.GONE);
            container.removeView(view);
            return true;
        }
        return false;
    }
}
