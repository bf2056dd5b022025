/*
 * Slides a panel in and out of the activity's panel container by animating the container's bottom
 * margin between minus its height (hidden) and zero (expanded), with a half state raised by a peek
 * height. Both animators feed the same onAnimationUpdate, which writes the value into the cached
 * layoutParams and reapplies them. layoutParams stays null until the first show, so until then
 * every state check reports hidden. Showing hides the host activity's bottom menu and hiding
 * restores it, and subclasses get a background load hook through loadAsync.
 */
package panel;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.TemplateActivity;

import executor.BackgroundExecutor;
import util.AnimatorCallbackAdapter;

import ui.BaseFragment;

import resources.Dimens;
import resources.Ids;

public abstract class AnimatedPanel extends BaseFragment implements ValueAnimator.AnimatorUpdateListener {
    protected ViewGroup.LayoutParams layoutParams;
    protected ValueAnimator showAnimator;
    protected ValueAnimator hideAnimator;
    protected ViewGroup container;

    public AnimatedPanel(AppCompatActivity context) {
        super(context);
        container = (ViewGroup) context.findViewById(Ids.panel_container);
        // Created without values; show and hide call setIntValues just before each run, so every
        // run starts from the current margin.
        showAnimator = ValueAnimator.ofInt();
        showAnimator.setDuration(200L);
        showAnimator.addUpdateListener(this);
        showAnimator.addListener(new AnimatorCallbackAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Makes the container visible as the slide starts, since a finished animated hide
                // leaves it GONE.
                container.setVisibility(View.VISIBLE);
            }
        });
        hideAnimator = ValueAnimator.ofInt();
        hideAnimator.setDuration(200L);
        hideAnimator.addUpdateListener(this);
        hideAnimator.addListener(new AnimatorCallbackAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the animated hide sets GONE; the immediate hide just moves the margin out
                // of view.
                container.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reads the margin for the three supported layout param types; any other type, or null, reads
     * as 0, and setBottomMargin ignores it.
     */
    private int getBottomMargin() {

        if (layoutParams instanceof FrameLayout.LayoutParams) {
            return ((FrameLayout.LayoutParams) layoutParams).bottomMargin;
        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
            return ((LinearLayout.LayoutParams) layoutParams).bottomMargin;
        } else if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            return ((ConstraintLayout.LayoutParams) layoutParams).bottomMargin;
        }
        return 0;
    }

    private void setBottomMargin(int margin) {
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParams).bottomMargin = margin;
        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).bottomMargin = margin;
        } else if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) layoutParams).bottomMargin = margin;
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The boxed Integer comes from setIntValues. Reassigning the params makes the container
        // lay out again with the new margin.
        setBottomMargin((Integer) animation.getAnimatedValue());
        container.setLayoutParams(layoutParams);
    }

    public void hide(boolean anim) {
        // Before the first show layoutParams is null, so hide does nothing.
        if (isHidden()) return;
        // A bottom margin of minus the panel height moves it fully out of view
        if (anim) {
            // Starts from the current margin; for example, an expanded panel of height 600
            // animates from 0 to -600.
            hideAnimator.setIntValues(getBottomMargin(), -container.getHeight());
            hideAnimator.start();
        } else {
            setBottomMargin(-container.getHeight());
            container.setLayoutParams(layoutParams);
        }

        // Each host activity type brings back its own bottom menu or options bar; other activities
        // get nothing.
        if (activity instanceof PhotoEditorActivity) {
            ((PhotoEditorActivity) activity).showBottomMenu();
        } else if (activity instanceof CollageActivity) {
            ((CollageActivity) activity).showBottomMenu();
        } else if (activity instanceof FreestyleActivity) {
            ((FreestyleActivity) activity).showOptions();
        } else if (activity instanceof TemplateActivity) {
            ((TemplateActivity) activity).showBottomMenu();
        }
    }

    /**
     * Runs loadInBackground(param) on a background thread, then onLoadComplete(param, result) on
     * the main thread.
     */
    protected void loadAsync(final Object param) {
        // The result is posted back with runOnUiThread so onLoadComplete may touch views; param
        // reaches both hooks so subclasses can dispatch on it.
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Object result = loadInBackground(param);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onLoadComplete(param, result);
                    }
                });
            }
        });
    }

    protected Object loadInBackground(Object param) {
        return null;
    }

    protected void onLoadComplete(Object param, Object data) {
    }

    public boolean isVisible() {
        // Any margin other than minus the height counts, a partial peek included; a zero height,
        // as before layout, is never visible.
        return layoutParams != null && container.getHeight() > 0 && getBottomMargin() != -container.getHeight();
    }

    public boolean isHidden() {
        return layoutParams == null || getBottomMargin() == -container.getHeight();
    }

    public boolean isExpanded() {
        // Only a margin of exactly 0 counts; a half-shown panel is visible but not expanded.
        return layoutParams != null && getBottomMargin() == 0;
    }

    public boolean tryHide() {
        if (isVisible()) {
            // Returns true whenever the panel is visible, even while a hide is already running, so
            // repeated calls don't restart the animation.
            if (!hideAnimator.isStarted() && !hideAnimator.isRunning()) {
                hide(true);
            }
            return true;
        }
        return false;
    }

    public void show(boolean half) {

        layoutParams = container.getLayoutParams();
        if (half) {
            if (isVisible()) return;
            // Half mode raises the panel by the peek height from where it stands: with height 600,
            // margin -600 and a 200 px peek, it animates -600 to -400.
            showAnimator.setIntValues(getBottomMargin(), (int) (getBottomMargin() + (activity.getResources().getDimension(Dimens.panel_peek_height))));
        } else {
            if (isExpanded()) return;
            showAnimator.setIntValues(getBottomMargin(), 0);
        }
        // Cancel before start: cancelling a started hide fires its end callback, which sets GONE,
        // and the show's start callback then sets VISIBLE again.
        hideAnimator.cancel();
        showAnimator.start();

        if (activity instanceof PhotoEditorActivity) {
            ((PhotoEditorActivity) activity).hideBottomMenu();
        } else if (activity instanceof CollageActivity) {
            ((CollageActivity) activity).hideBottomMenu();
        } else if (activity instanceof FreestyleActivity) {
            ((FreestyleActivity) activity).hideOptions();
        } else if (activity instanceof TemplateActivity) {
            ((TemplateActivity) activity).hideBottomMenu();
        }
    }
}
