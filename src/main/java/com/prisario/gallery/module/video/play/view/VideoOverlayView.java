/*
 * Builds the player's control overlay in code: a top bar and a bottom bar stacked in a
 * FrameLayout, each over a fading gradient. Every button press goes through dispatch, which
 * restarts the hide timer before telling the Listener, so each interaction keeps the bars up for
 * another 4 s. The player pushes state in through setPlaying, setProgress, setSpeed, setTitle and
 * setRatioText, and setPlaying also starts or stops the timer. The fields playing and seeking are
 * shared by the seek bar callbacks and scheduleHide, which posts hideTask only while playing and
 * not dragging. hideTask is removed on detach so it does not run on a detached view.
 */
package com.prisario.gallery.module.video.play.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.R;

import format.TimeFormatter;

/**
 * The controls over the full-screen video: a top bar (back, title) and a bottom bar (position,
 * seek bar, duration, then previous, play/pause, next and the ratio, speed, subtitle, screenshot
 * and floating-window buttons). It is built in code and hands every press to a Listener. Touches
 * outside the bars pass through to the views below. While playing, the bars hide themselves 4 s
 * after they were shown.
 */
public class VideoOverlayView extends FrameLayout {
    /**
     * Labels of the loop types 0 (stop after the video), 1 (repeat the video) and 2 (play the list
     * in order), indexed by PlayerPrefs.getLoopType().
     */
    public static final int[] scaleLabels = {R.string.video_loop_stop, R.string.video_loop_single, R.string.video_loop_all};

    /**
     * Action codes passed to Listener.onAction; the constructor binds each to one button through
     * icon() or a click listener that calls dispatch.
     */
    public static final int ACTION_BACK = 0;
    public static final int ACTION_PLAY = 1;
    public static final int ACTION_PREVIOUS = 2;
    public static final int ACTION_NEXT = 3;
    public static final int ACTION_RATIO = 4;
    public static final int ACTION_SPEED = 5;
    public static final int ACTION_SUBTITLE = 6;
    public static final int ACTION_SCREENSHOT = 7;
    public static final int ACTION_FLOATING = 8;

    /**
     * Milliseconds from the last show or interaction until hideControls runs.
     */
    private static final long AUTO_HIDE_DELAY = 4000L;

    /**
     * Receives the presses and seek bar drags.
     */
    public interface Listener {
        void onAction(int action);

        void onSeekStart();

        /**
         * Called for every user move of the thumb, with the new position in the same units as
         * setProgress; updates from setProgress do not call it.
         */
        void onSeekChanged(int position);

        /**
         * Called when the finger leaves the bar, with the final progress; the hide timer restarts
         * after it.
         */
        void onSeekEnd(int position);
    }

    private final LinearLayout topBar;
    private final LinearLayout bottomBar;
    private final TextView titleText;
    private final TextView positionText;
    private final TextView durationText;
    private final TextView ratioText;
    private final TextView speedText;
    private final ImageView playButton;
    private final android.widget.SeekBar seekBar;
    /**
     * A single shared instance, so removeCallbacks cancels exactly the pending hide before a new
     * one is posted.
     */
    private final Runnable hideTask = this::hideControls;
    private Listener listener;
    private boolean playing;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; it stops setProgress from moving
     * the thumb under the finger and stops auto-hide.
     */
    private boolean seeking;

    public VideoOverlayView(Context context) {
        this(context, null);
    }

    public VideoOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp in pixels, used as padding for the bars and the text buttons.
        int pad = dp(8);
        topBar = new LinearLayout(context);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.setPadding(pad, pad, pad, pad);
        topBar.setBackground(gradient(GradientDrawable.Orientation.TOP_BOTTOM));
        // A clickable bar consumes touches that land on it, so a tap on a bar's empty part does
        // not reach the gesture layer beneath, unlike the rest of this overlay.
        topBar.setClickable(true);
        topBar.addView(icon(android.R.drawable.ic_menu_revert, ACTION_BACK));
        titleText = text("");
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        // Width 0 with weight 1 gives the title all the space left after the back icon, and
        // ellipsize cuts long names at the end.
        topBar.addView(titleText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(topBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.VERTICAL);
        bottomBar.setPadding(pad, pad, pad, pad);
        bottomBar.setBackground(gradient(GradientDrawable.Orientation.BOTTOM_TOP));
        bottomBar.setClickable(true);
        LinearLayout progressRow = new LinearLayout(context);
        progressRow.setGravity(Gravity.CENTER_VERTICAL);
        // Both times read formatTime(0) until the first setProgress with a positive duration.
        positionText = text(TimeFormatter.formatTime(0));
        durationText = text(TimeFormatter.formatTime(0));
        seekBar = new android.widget.SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar bar, int progress, boolean fromUser) {
                // Only user drags update the label and the listener here; setProgress sets the
                // label itself.
                if (fromUser) {
                    positionText.setText(TimeFormatter.formatTime(progress));
                    if (listener != null) {
                        listener.onSeekChanged(progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar bar) {
                seeking = true;
                // The bars must stay up while dragging; onStopTrackingTouch schedules the hide
                // again.
                removeCallbacks(hideTask);
                if (listener != null) {
                    listener.onSeekStart();
                }
            }

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar bar) {
                seeking = false;
                if (listener != null) {
                    listener.onSeekEnd(bar.getProgress());
                }
                // Restarts the 4 s countdown from the release; seeking was cleared first,
                // otherwise scheduleHide would post nothing.
                scheduleHide();
            }
        });
        progressRow.addView(positionText);
        progressRow.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        progressRow.addView(durationText);
        bottomBar.addView(progressRow);

        LinearLayout buttonRow = new LinearLayout(context);
        buttonRow.setGravity(Gravity.CENTER_VERTICAL);
        ratioText = text("");
        ratioText.setOnClickListener(v -> dispatch(ACTION_RATIO));
        ratioText.setPadding(pad, pad, pad, pad);
        buttonRow.addView(ratioText);
        speedText = text("1.0x");
        speedText.setOnClickListener(v -> dispatch(ACTION_SPEED));
        speedText.setPadding(pad, pad, pad, pad);
        buttonRow.addView(speedText);
        // Zero-width weighted spacers on both sides centre previous, play and next between the
        // left text buttons and the right icons.
        buttonRow.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        buttonRow.addView(icon(android.R.drawable.ic_media_previous, ACTION_PREVIOUS));
        playButton = icon(android.R.drawable.ic_media_play, ACTION_PLAY);
        buttonRow.addView(playButton);
        buttonRow.addView(icon(android.R.drawable.ic_media_next, ACTION_NEXT));
        buttonRow.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        TextView subtitleButton = text("CC");
        subtitleButton.setPadding(pad, pad, pad, pad);
        subtitleButton.setOnClickListener(v -> dispatch(ACTION_SUBTITLE));
        buttonRow.addView(subtitleButton);
        buttonRow.addView(icon(android.R.drawable.ic_menu_camera, ACTION_SCREENSHOT));
        buttonRow.addView(icon(android.R.drawable.ic_menu_upload, ACTION_FLOATING));
        bottomBar.addView(buttonRow);
        addView(bottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setRatioText(String text) {
        ratioText.setText(text);
    }

    /**
     * The float's default string plus "x": 1.5f gives "1.5x" and 1f gives "1.0x", matching the
     * initial label.
     */
    public void setSpeed(float speed) {
        speedText.setText(speed + "x");
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        // The icon shows what a press would do: pause while playing, play while paused.
        playButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        if (playing) {
            scheduleHide();
        } else {
            // While paused the bars stay until hidden by hand or by a toggle.
            removeCallbacks(hideTask);
        }
    }

    /**
     * Ignored while the user drags the bar.
     */
    public void setProgress(int position, int duration) {
        if (seeking) {
            return;
        }
        // Max and duration label change only for a known (positive) duration that differs, so a
        // zero duration before the media is ready keeps the old max. E.g. setProgress(5000, 0)
        // then setProgress(6000, 120000) sets max 120000 on the second call only.
        if (duration > 0 && seekBar.getMax() != duration) {
            seekBar.setMax(duration);
            durationText.setText(TimeFormatter.formatTime(duration));
        }
        // Runs on every call; SeekBar clamps a position outside 0..max.
        seekBar.setProgress(position);
        positionText.setText(TimeFormatter.formatTime(position));
    }

    public boolean isControlsShown() {
        // Only the top bar is checked because showControls and hideControls always change both
        // bars together.
        return topBar.getVisibility() == VISIBLE;
    }

    public void showControls() {
        topBar.setVisibility(VISIBLE);
        bottomBar.setVisibility(VISIBLE);
        // When paused, scheduleHide posts nothing, so the bars stay.
        scheduleHide();
    }

    public void hideControls() {
        // Cancelling first keeps a pending task from firing after a manual hide; when this method
        // is the task itself, removing it does nothing.
        removeCallbacks(hideTask);
        topBar.setVisibility(GONE);
        bottomBar.setVisibility(GONE);
    }

    public void toggleControls() {
        if (isControlsShown()) {
            hideControls();
        } else {
            showControls();
        }
    }

    private void scheduleHide() {
        removeCallbacks(hideTask);
        // The task is cleared in every case, so at most one hide is pending and a restart moves
        // the deadline instead of adding a second one.
        if (playing && !seeking) {
            postDelayed(hideTask, AUTO_HIDE_DELAY);
        }
    }

    private void dispatch(int action) {
        // Any button press counts as activity and pushes the auto-hide back by 4 s.
        scheduleHide();
        if (listener != null) {
            listener.onAction(action);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The empty area between the bars is left to the gesture layer below.
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // A posted hideTask refers to this view; removing it stops it from running after the view
        // has left the window.
        removeCallbacks(hideTask);
        super.onDetachedFromWindow();
    }

    private ImageView icon(int resId, int action) {
        ImageView view = new ImageView(getContext());
        view.setImageResource(resId);
        int pad = dp(10);
        view.setPadding(pad, pad, pad, pad);
        view.setOnClickListener(v -> dispatch(action));
        // A 44 dp square with 10 dp padding on each side leaves 24 dp for the image.
        view.setLayoutParams(new LinearLayout.LayoutParams(dp(44), dp(44)));
        return view;
    }

    private TextView text(String value) {
        TextView view = new TextView(getContext());
        view.setText(value);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return view;
    }

    private GradientDrawable gradient(GradientDrawable.Orientation orientation) {
        // Semi-opaque black at the start of the given orientation fading to transparent, so each
        // bar darkens toward its outer edge.
        return new GradientDrawable(orientation, new int[]{0x99000000, 0x00000000});
    }

    private int dp(float value) {
        // Rounds dp times density; e.g. 8 dp at density 2.75 gives 22 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
