/*
 * Wraps a view group that hosts panels. It edits height and bottom margin on the container's own
 * layout params object and sets it back so the change takes effect, and it toggles visibility. It
 * also consumes every touch on itself.
 */
package app.panel;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class PanelContainer implements View.OnTouchListener {

    protected ViewGroup container;
    protected ViewGroup.LayoutParams layoutParams;
    /**
     * True while the container counts as open; PanelAnimator sets it, not show or hide.
     */
    protected boolean visible;


    public PanelContainer(ViewGroup container) {
        this.container = container;

        layoutParams = container.getLayoutParams();
        this.container.setOnTouchListener(this);
    }

    /**
     * Adds the view without removing existing children, then sizes the container to the given
     * height.
     */
    public void showView(View view, int height) {
        container.addView(view);
        layoutParams.height = height;
        container.setLayoutParams(layoutParams);
    }

    public void hide() {
        container.setVisibility(View.GONE);
    }

    public void clear() {
        container.removeAllViews();
        layoutParams.height = 0;

        if (layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParams).bottomMargin = 0;
        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).bottomMargin = 0;
        }

        container.setLayoutParams(layoutParams);
    }

    public void setBottomMargin(int margin) {
        // Only FrameLayout and LinearLayout params carry a margin here; params of any other type
        // are reapplied unchanged.
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParams).bottomMargin = margin;
        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).bottomMargin = margin;
        }

        container.setLayoutParams(layoutParams);
    }

    public void show() {
        container.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // intercept all touch events from source view and stop propagation
        return true;
    }
}
