/*
 * Shows an accumulated seek indicator, with seek's isForward flag choosing the direction. Presses
 * add up from the playback position captured on the first press, and the label is bracketed
 * "[+time]" or "[-time]". Each call shows the overlay, starts the frame animation and schedules
 * rewindRunnable to fade out after 600 ms. Later presses in the same burst also call
 * removeCallbacks on rootView for that runnable. Once the fade ends, hide clears the press state
 * so the next burst captures a new base position.
 */
package app.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.activity.VideoPlayActivity;

import common.ToastUtil;

import thread.ThreadUtils;

import app.player.PlayerPrefs;
import app.player.PlaylistPlayer;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;
import format.TimeFormatter;

public class RewindOverlay extends PlayOverlay {
    /**
     * pressCount, baseTime and firstPress track one burst of presses; hide restores all three.
     */
    private int pressCount = 0;
    private long baseTime = 0;
    private boolean firstPress = true;
    private TextView timeText;
    /**
     * Kept from createView so that later presses can call removeCallbacks on it.
     */
    private View rootView;
    private FrameLayout container;
    private AnimationDrawable frameAnimation;
    /**
     * Seconds per press; createView replaces the default 10 with the fast-forward time preference.
     */
    private int stepSeconds = 10;
    private boolean shown;

    public RewindOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    /**
     * Returns false when the target reaches the clip end or start and true otherwise.
     */
    public boolean seek(boolean isForward) {
        show();
        shown = true;
        container.setAlpha(1);
        if (firstPress) {
            firstPress = false;
            baseTime = PlaylistPlayer.getInstance().getCurrentPosition();
        } else {
            rootView.removeCallbacks(rewindRunnable);
        }
        pressCount += 1;
        boolean isOSDVisible = true;
        String osdText;
        if(isForward) {
            // Measured from baseTime, e.g. base 30000 with a 10 s step on the second press targets
            // 50000.
            long seekTo = baseTime + pressCount * stepSeconds * 1000L;
            if(seekTo < PlaylistPlayer.getInstance().getCurrentEntity().getDuration()) {
                osdText = "[+" + TimeFormatter.formatTime(stepSeconds * pressCount * 1000L) + "]";
            } else {
                // Past the end the label shows the remaining duration minus baseTime and
                // pressCount restarts at 0, while baseTime is kept.
                isOSDVisible = false;
                osdText = "[+" + TimeFormatter.formatTime(PlaylistPlayer.getInstance().getCurrentEntity().getDuration() - baseTime) + "]";
                ToastUtil.show(activity, StringRes.video_seek_end);
                pressCount = 0;
            }

        } else {
            // Backward targets at or below zero show the whole baseTime, e.g. base 15000 on the
            // second 10 s press shows 15000; pressCount is not reset then.
            long seekTo = baseTime - pressCount * stepSeconds * 1000L;
            if (seekTo > 0L) {
                osdText = "[-" + TimeFormatter.formatTime(stepSeconds * pressCount * 1000L) + "]";
            } else {
                isOSDVisible = false;
                osdText = "[-" + TimeFormatter.formatTime(baseTime) + "]";
                ToastUtil.show(activity, StringRes.video_seek_start);
            }

        }
        timeText.setText(osdText);
        if (frameAnimation != null) {
            frameAnimation.start();
        }
        // Schedules the fade 600 ms after this press.
        ThreadUtils.postDelayed("RewindOverlay", rewindRunnable, 600);
        return isOSDVisible;
    }

    public boolean isShown() {
        return shown;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected View createView() {
        rootView = activity.getLayoutInflater().inflate(ResourceIdsMain.video_rewind_overlay, null);
        timeText = rootView.findViewById(ResourceIds.rewind_time);
        ImageView imageView = rootView.findViewById(ResourceIds.rewind_image);
        frameAnimation = (AnimationDrawable) imageView.getBackground();
        container = rootView.findViewById(ResourceIds.rewind_container);
        stepSeconds = PlayerPrefs.getInstance().getFastForwardTime();
        return rootView;
    }

    private final Runnable rewindRunnable = this::fadeOut;

    private void fadeOut() {
        // Fades the container from alpha 1 to 0 over 250 ms before hiding the overlay.
        ObjectAnimator animator = ObjectAnimator.ofFloat(container, "alpha", 1, 0);
        animator.setDuration(250);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (frameAnimation != null) {
                    frameAnimation.stop();
                }
                RewindOverlay.this.hide();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Clears shown when the fade starts, not when it ends.
                RewindOverlay.this.shown = false;
            }
        });
        animator.start();
    }

    @Override
    public void hide() {
        // Resets the burst before the base hide, so the next seek reads a new baseTime.
        pressCount = 0;
        baseTime = 0;
        firstPress = true;
        super.hide();
    }

    @Override
    protected Drawable createBackground() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    protected boolean isTouchBlocking() {
        return false;
    }
}
