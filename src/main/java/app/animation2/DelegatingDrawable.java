/*
 * Adapts a LoadingAnimationBase into an Android Drawable that is also Animatable, so a view can
 * host and start it. Each Drawable call is forwarded: bounds, alpha and colour filter go into the
 * delegate, start, stop and isRunning drive its animator, and draw asks it for a frame. In the
 * other direction, the delegate's redraw and scheduling requests pass through the inner callback
 * to this drawable's own callback.
 */
package app.animation2;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public class DelegatingDrawable extends Drawable implements Animatable {
    private final LoadingAnimationBase delegate;
    /**
     * Installed on the delegate in the constructor; it ignores the drawable argument and always
     * acts on this wrapper, which is why the delegate can pass null when it asks for a redraw.
     */
    private final Callback callback = new Callback() {
        @Override
        public void invalidateDrawable(@NonNull Drawable drawable) {
            invalidateSelf();
        }

        @Override
        public void scheduleDrawable(@NonNull Drawable drawable, @NonNull Runnable runnable, long time) {
            scheduleSelf(runnable, time);
        }

        @Override
        public void unscheduleDrawable(@NonNull Drawable drawable, @NonNull Runnable runnable) {
            unscheduleSelf(runnable);
        }
    };

    public DelegatingDrawable(LoadingAnimationBase delegate) {
        this.delegate = delegate;
        delegate.setCallback(callback);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (!getBounds().isEmpty()) {
            delegate.drawFrame(canvas);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) delegate.width;
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) delegate.height;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        delegate.start();
    }

    @Override
    public void stop() {
        delegate.stop();
    }

    @Override
    public boolean isRunning() {
        return delegate.isAnimating();
    }

    @Override
    protected void onBoundsChange(@NonNull Rect bounds) {
        super.onBoundsChange(bounds);
        delegate.updateBounds(bounds);
    }

    @Override
    public void setAlpha(int i) {
        delegate.applyAlpha(i);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        delegate.applyColorFilter(colorFilter);
    }
}
