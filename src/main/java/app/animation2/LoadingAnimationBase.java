/*
 * Base for looping loading animations: a ValueAnimator runs from 0 to 1 linearly over duration
 * milliseconds and restarts without end. Each frame hands the fraction to onProgress, then asks
 * the host callback to redraw. Subclasses turn the progress into state and paint it in drawFrame
 * within bounds, which the host keeps updated. setCallback must be called before the animator
 * runs, because every frame dereferences callback.
 */
package app.animation2;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import util.DensityUtil;

public abstract class LoadingAnimationBase {
    protected long duration;
    protected float width, height;
    protected final Rect bounds = new Rect();

    private final ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(@NonNull ValueAnimator animator) {
            onProgress((float) animator.getAnimatedValue());
            notifyFrame(LoadingAnimationBase.this);
        }
    };

    private ValueAnimator animator;
    private Drawable.Callback callback;

    public LoadingAnimationBase(Context context) {
        // initSize comes first because initAnimator reads duration, which is zero until initSize
        // sets it to 1333.
        initSize(context);
        initAnimator();
    }

    static void notifyFrame(LoadingAnimationBase loadingAnimator) {
        loadingAnimator.invalidate();
    }

    private void initSize(Context context) {
        width = DensityUtil.dpToPx(context, 56.0F);
        height = DensityUtil.dpToPx(context, 56.0F);
        duration = 1333;
    }

    private void invalidate() {
        callback.invalidateDrawable(null);
    }

    private void initAnimator() {
        animator = ValueAnimator.ofFloat(0F, 1F);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(updateListener);
    }

    protected void addListener(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    boolean isAnimating() {
        return animator.isRunning();
    }

    void updateBounds(Rect rect) {
        bounds.set(rect);
    }

    void setCallback(Drawable.Callback callback) {
        this.callback = callback;
    }

    /**
     * stop zeroes the repeat count and duration, so both are restored here, and the update
     * listener that stop removed is added back.
     */
    void start() {
        onStart();
        animator.addUpdateListener(updateListener);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(duration);
        animator.start();
    }

    void stop() {
        // Removing the listener before end() means the final value that end() sets is not passed
        // to onProgress and no redraw is requested.
        animator.removeUpdateListener(updateListener);
        animator.setRepeatCount(0);
        animator.setDuration(0);
        animator.end();
    }

    protected abstract void onProgress(float progress);

    protected abstract void drawFrame(Canvas canvas);

    protected abstract void onStart();

    protected abstract void applyAlpha(int alpha);

    protected abstract void applyColorFilter(ColorFilter colorFilter);
}
