/*
 * Gives empty bodies for all four Animator callbacks, so a subclass can override only
 * onAnimationEnd and still satisfy the interface.
 */
package util;

import android.animation.Animator;

/**
 * An {@link Animator.AnimatorListener} whose callbacks do nothing; override the ones needed.
 */
public class AnimatorCallbackAdapter implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
