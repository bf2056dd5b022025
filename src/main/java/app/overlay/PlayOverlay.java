/*
 * Base class for the overlays placed over the video screen. show() creates the view once through
 * createView. It can then add a touch-consuming listener and a rounded background, then adds the
 * view to the activity's overlay container. hide() only detaches the view, so the same view and
 * its cached child references are reused on the next show(). Subclasses change behavior through
 * createView, createBackground, usesBackground, isTouchBlocking and the size hooks. The pause,
 * resume and configuration hooks do nothing by default.
 */
package app.overlay;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prisario.gallery.activity.VideoPlayActivity;

import util.DensityUtil;
import app.util.ViewUtils;

public abstract class PlayOverlay {
    protected VideoPlayActivity activity;
    protected View view;

    public PlayOverlay(VideoPlayActivity videoPlayActivity) {
        this.activity = videoPlayActivity;
    }

    protected void attachToContainer() {
        ViewGroup viewGroup = (FrameLayout) this.activity.getOverlayContainer();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getWidth(), getHeight());
        layoutParams.gravity = 17;
        // Adding at the current child count puts the overlay last, so it draws above the
        // container's earlier children.
        viewGroup.addView(this.view, viewGroup.getChildCount());
    }

    protected abstract View createView();

    public boolean isAttached() {
        // True only when a view exists and currently has a parent, so it is false both before the
        // first show() and after hide().
        return (this.view == null || this.view.getParent() == null) ? false : true;
    }

    public void show() {
        // The view is built once per overlay instance. Later calls reuse it, so subclass fields
        // set in createView stay valid after hide().
        if (this.view == null) {
            this.view = createView();
            if (isTouchBlocking()) {
                this.view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Returning true consumes every touch, so views under the overlay receive
                        // none while it is attached.
                        return true;
                    }
                });
            }
            if (usesBackground()) {
                ViewUtils.setBackground(this.view, createBackground());
            }
        }
        // Checked separately so that a show() on an already attached overlay does not add the view
        // twice.
        if (this.view.getParent() == null) {
            attachToContainer();
        }
    }

    public boolean isShowing() {
        return isAttached();
    }

    public void hide() {
        // The view is kept after removal so that the next show() can attach it again without
        // rebuilding it.
        if (isAttached()) {
            ((ViewGroup) this.view.getParent()).removeView(this.view);
        }
    }

    protected Drawable createBackground() {
        // A 4dp corner radius with a fixed ARGB fill. Subclasses override this method or turn it
        // off through usesBackground.
        int a = DensityUtil.dpToPx(this.activity, 4.0f);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(1711276032);
        gradientDrawable.setCornerRadius(a);
        return gradientDrawable;
    }

    protected int getHeight() {
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT. BrightnessOverlay overrides both size hooks
        // with -2.
        return -1;
    }

    protected int getWidth() {
        return -1;
    }

    protected boolean isTouchBlocking() {
        return false;
    }

    protected boolean usesBackground() {
        return true;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onConfigurationChanged(Configuration configuration) {
    }
}
