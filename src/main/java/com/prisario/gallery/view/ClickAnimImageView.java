/*
 * Image view that plays a two-step scale animation on demand: 90 ms down to 0.92 of its size, then
 * 90 ms back to full size. Every public method leads to playClickAnim, so callers can use any of
 * the names.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image (a cover or thumbnail) that gives a click a short press-in animation: it shrinks a
 * little and springs back. Adapters start it when they handle the click.
 */
public class ClickAnimImageView extends AppCompatImageView {
    private static final float PRESSED_SCALE = 0.92f;
    private static final long HALF_DURATION = 90;

    public ClickAnimImageView(Context context) {
        super(context);
    }

    public ClickAnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickAnimImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void playClickAnim() {
        // Cancelling also drops the pending spring-back end action, so the scale is reset here. A
        // quick second click then restarts from full size instead of from a half-shrunk scale.
        animate().cancel();
        setScaleX(1f);
        setScaleY(1f);
        // The spring-back is started from the end action, so it runs only if the shrink finishes
        // without being cancelled. The whole animation takes 180 ms.
        animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(HALF_DURATION)
                .withEndAction(() -> animate().scaleX(1f).scaleY(1f).setDuration(HALF_DURATION).start())
                .start();
    }

    public void playClickAnimation() {
        playClickAnim();
    }

    public void startClickAnim() {
        playClickAnim();
    }

    public void startClickAnimation() {
        playClickAnim();
    }

    /** Called by a click handler; plays the click animation. */
    public void onClickHandled() {
        playClickAnim();
    }
}
