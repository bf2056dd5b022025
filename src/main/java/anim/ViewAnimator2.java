/*
 * Cross-fades two views that share a slot. toggle decides which one is showing, and swap fades
 * that one out while fading the other in, both over 200 ms. switchViews and animate are plain
 * aliases of toggle.
 */
package anim;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Swaps two views that share one place in a panel (e.g. a category row and the list it opens):
 * the one showing fades out and goes GONE while the other fades in.
 */
public class ViewAnimator2 {
    private static final long DURATION = 200;

    /** Shows whichever of the two views is hidden and hides the other. */
    public static void toggle(View first, View second) {
        // Only VISIBLE counts as showing. If first is INVISIBLE or GONE, second is hidden and
        // first is shown.
        if (first.getVisibility() == View.VISIBLE) {
            swap(first, second);
        } else {
            swap(second, first);
        }
    }

    public static void switchViews(View first, View second) {
        toggle(first, second);
    }

    public static void animate(View first, View second) {
        toggle(first, second);
    }

    private static void swap(View hide, View show) {
        // Clearing cancels a fade still running from an earlier toggle, so each new fade starts
        // from its own opening alpha.
        hide.clearAnimation();
        show.clearAnimation();
        AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setDuration(DURATION);
        hide.startAnimation(fadeOut);
        hide.setVisibility(View.GONE);
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(DURATION);
        show.setVisibility(View.VISIBLE);
        show.startAnimation(fadeIn);
    }
}
