/*
 * Shows a brief seek indicator that adds up repeated presses into one offset from the playback
 * position captured on the first press, in either direction. Each call to seek shows the overlay,
 * counts the press and builds a bracketed "[+time]" or "[-time]" label. The label is capped at the
 * clip's end or start. The call then starts the frame animation and schedules fadeRunnable. When
 * the fade ends, hide resets the counters so the next press captures a fresh base position.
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

public class FastForwardOverlay extends PlayOverlay {
    private TextView timeText;
    private FrameLayout container;
    private AnimationDrawable frameAnimation;
    /**
     * pressCount, baseTime and firstPress describe one burst of presses: firstPress makes seek
     * read baseTime only once per burst, and hide restores all three.
     */
    private int pressCount = 0;
    private long baseTime = 0;
    private boolean firstPress = true;
    /**
     * True from the moment seek runs until the fade animation starts.
     */
    private boolean shown;
    /**
     * Seconds added or removed per press; it stays 10 until createView replaces it with the stored
     * preference.
     */
    private int stepSeconds = 10;

    public FastForwardOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    /**
     * Returns false when the target reaches the clip end or start, otherwise true; isShown picks
     * the direction, with false meaning forward and true meaning backward.
     */
    public boolean seek(boolean isShown) {
        show();
        shown = true;
        // Restores full opacity in case an earlier fade left the container partly or fully
        // transparent.
        container.setAlpha(1);
        if (firstPress) {
            firstPress = false;
            baseTime = PlaylistPlayer.getInstance().getCurrentPosition();
        }
        pressCount += 1;
        String text;
        boolean isEnd = false;
        if(!isShown) {
            // The target is measured from baseTime rather than the live position, e.g. base 30000
            // with a 10 s step on the third press gives 30000 + 3 * 10 * 1000 = 60000.
            long seekTo = baseTime + pressCount * stepSeconds * 1000L;
            if(seekTo < PlaylistPlayer.getInstance().getCurrentEntity().getDuration()) {
                text = "[+" + TimeFormatter.formatTime(stepSeconds * pressCount * 1000L) + "]";
            } else {
                // At or past the duration the label shows only what remains, e.g. duration 50000
                // minus base 30000 shows 20000. pressCount drops to 0, so the next press counts
                // from one again on the same baseTime.
                text = "[+" + TimeFormatter.formatTime(PlaylistPlayer.getInstance().getCurrentEntity().getDuration() - baseTime) + "]";
                ToastUtil.show(activity, StringRes.video_seek_end);
                isEnd = true;
                pressCount = 0;
            }
        } else {
            // Backward presses stop at zero, e.g. base 25000 with three 10 s presses gives -5000,
            // so the else branch shows the whole 25000; pressCount is kept in that case.
            long seekTo = baseTime - pressCount * stepSeconds * 1000L;
            if (seekTo > 0L) {
                text = "[-" + TimeFormatter.formatTime(stepSeconds * pressCount * 1000L) + "]";
            } else {
                text = "[-" + TimeFormatter.formatTime(baseTime) + "]";
                ToastUtil.show(activity, StringRes.video_seek_start);
                isEnd = true;
            }

        }
        timeText.setText(text);
        if (frameAnimation != null) {
            frameAnimation.start();
        }
        // Posts fadeRunnable with a 600 ms delay on every press.
        ThreadUtils.postDelayed("FastForwardOverlay", fadeRunnable, 600);
        return !isEnd;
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
        View view = activity.getLayoutInflater().inflate(ResourceIdsMain.video_fast_forward_overlay, null);
        timeText = view.findViewById(ResourceIds.fast_forward_time);
        ImageView imageView = view.findViewById(ResourceIds.fast_forward_image);
        container = view.findViewById(ResourceIds.fast_forward_container);
        frameAnimation = (AnimationDrawable) imageView.getBackground();
        // The step is read once per view creation, so a changed preference applies only to a newly
        // created view.
        stepSeconds = PlayerPrefs.getInstance().getFastForwardTime();
        return view;
    }

    private final Runnable fadeRunnable = this::fadeOut;

    /**
     * Fades the container from alpha 1 to 0 over 250 ms, then stops the frame animation and calls
     * hide.
     */
    private void fadeOut() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(container, "alpha", 1, 0);
        animator.setDuration(250);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (frameAnimation != null) {
                    frameAnimation.stop();
                }
                FastForwardOverlay.this.hide();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Clears shown as soon as fading begins, so isShown reports false while the
                // container is still fading.
                FastForwardOverlay.this.shown = false;
            }
        });
        animator.start();
    }

    @Override
    public void hide() {
        // Clears the burst state before the base hide, so a later seek captures a new baseTime.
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

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }
}
