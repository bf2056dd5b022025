/*
 * Image view that is scaled about its centre to mark selection. startScale picks a target scale
 * that keeps a fixed margin inside a container, then either animates to it over 150 ms or sets it
 * at once. Deselecting always returns to a scale of 1.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A thumbnail that shrinks inside its container while it is selected, leaving a margin of
 * SELECTED_MARGIN_DP on each side, and grows back when it is deselected; with animate false the
 * scale is set at once (for binding).
 */
public class ScaleAnimImageView extends AppCompatImageView {
    private static final float SELECTED_MARGIN_DP = 10f;
    private static final float DEFAULT_SELECTED_SCALE = 0.85f;
    private static final long DURATION = 150;

    public ScaleAnimImageView(Context context) {
        super(context);
    }

    public ScaleAnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleAnimImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Scales to the selected or normal size. The selected scale keeps the margin inside the
     * container: a 300px square at density 3 gives (300 - 60) / 300 = 0.8.
     */
    public void startScale(View container, boolean selected, boolean animate) {
        float scale = selected ? selectedScale(container) : 1f;
        // Cancels any running animation first. A direct set is then not overwritten by it, and a
        // new animation starts from the current scale.
        animate().cancel();
        if (animate) {
            animate().scaleX(scale).scaleY(scale).setDuration(DURATION).start();
        } else {
            setScaleX(scale);
            setScaleY(scale);
        }
    }

    private float selectedScale(View container) {
        // The smaller side decides, so the margin holds on both axes. A null container counts as
        // size 0.
        int size = container != null ? Math.min(container.getWidth(), container.getHeight()) : 0;
        float margin = SELECTED_MARGIN_DP * getResources().getDisplayMetrics().density;
        // Before the first layout the container has no size yet, so a fixed scale is used.
        if (size <= 2 * margin) {
            // Also used when the container is no larger than two margins, where the formula would
            // give a scale of zero or less.
            return DEFAULT_SELECTED_SCALE;
        }
        return (size - 2 * margin) / size;
    }
}
