/*
 * Each tap becomes a stored change: the delay is written into the current video's ImageEntity and
 * saved off the main thread, and the other settings go to PlayerPrefs. After every change an event
 * is delivered on EventBus so the player applies it without waiting. The root covers the screen
 * and closes on a tap, while the panel on the end edge takes its own taps.
 */
package panel;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.gallery.entity.ImageEntity;

import app.R;
import app.belnefen.ImageDataManager;
import app.gallery.event.EventBus;
import app.player.PlayerPrefs;
import app.player.PlaylistPlayer;

import executor.BackgroundExecutor;

import playfragment.PlayFragment;

import subtitleevent.SubtitleOffsetEvent;
import subtitleevent.SubtitleSettingChangedEvent;

/**
 * The player's subtitle settings, opened from the subtitle menu: show or hide the subtitles, the
 * current video's subtitle delay (saved in its row, as the subtitle path is), and the text size,
 * colour and alignment (player preferences, for every video). Each change reaches the player at
 * once through SubtitleOffsetEvent or SubtitleSettingChangedEvent. A tap beside the panel closes it.
 */
public class SubtitleSettingPanel extends PlayFragment {
    /**
     * Delay step, in ms.
     */
    private static final int DELAY_STEP = 500;
    /**
     * Bounds for changeSize: a step past either end stays at the bound, e.g. 40 + 2 gives 40.
     */
    private static final int MIN_SIZE = 10;
    private static final int MAX_SIZE = 40;
    /**
     * COLORS and COLOR_NAMES are parallel: the button for index i shows the name at i and is drawn
     * in the colour at i, so both arrays must keep the same length and order.
     */
    private static final int[] COLORS = {Color.WHITE, Color.YELLOW, Color.CYAN, Color.GREEN};
    private static final int[] COLOR_NAMES = {R.string.subtitle_setting_white, R.string.subtitle_setting_yellow,
            R.string.subtitle_setting_cyan, R.string.subtitle_setting_green};
    /**
     * The index of each name is the value saved with setSubtitleAlignment, so reordering this
     * array changes which number each button stores.
     */
    private static final int[] ALIGN_NAMES = {R.string.subtitle_setting_left, R.string.subtitle_setting_centre,
            R.string.subtitle_setting_right};

    private TextView delayView;
    private TextView sizeView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        root.setClickable(true);
        root.setOnClickListener(v -> close());

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xE6202020);
        // Because the panel is clickable it consumes its own taps, so only taps on the uncovered
        // part of the root reach close().
        panel.setClickable(true);
        int pad = dp(context, 12);
        panel.setPadding(pad, pad, pad, pad);
        // The panel is 280 dp wide, full height and pinned to the end edge; the rest of the root
        // stays uncovered for the closing tap.
        root.addView(panel, new FrameLayout.LayoutParams(dp(context, 280), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));

        CheckBox show = new CheckBox(context);
        show.setText(R.string.subtitle_setting_show);
        show.setTextColor(Color.WHITE);
        show.setChecked(PlayerPrefs.getInstance().isSubtitleEnabled());
        show.setOnCheckedChangeListener((button, checked) -> {
            PlayerPrefs.getInstance().setSubtitleEnabled(checked);
            EventBus.getInstance().deliver(SubtitleSettingChangedEvent.create());
        });
        panel.addView(show);

        LinearLayout delayRow = row(panel, R.string.subtitle_setting_delay);
        button(delayRow, R.string.subtitle_setting_earlier, v -> changeDelay(-DELAY_STEP));
        delayView = label(delayRow);
        button(delayRow, R.string.subtitle_setting_later, v -> changeDelay(DELAY_STEP));
        // showDelay writes into delayView, so it has to follow the label() call that creates it,
        // or it would throw.
        showDelay();

        LinearLayout sizeRow = row(panel, R.string.subtitle_setting_size);
        button(sizeRow, R.string.subtitle_setting_smaller, v -> changeSize(-2));
        sizeView = label(sizeRow);
        button(sizeRow, R.string.subtitle_setting_larger, v -> changeSize(2));
        sizeView.setText(String.valueOf(PlayerPrefs.getInstance().getSubtitleSize()));

        LinearLayout colorRow = row(panel, R.string.subtitle_setting_color);
        for (int i = 0; i < COLORS.length; i++) {
            // i changes on every pass and can't be captured, so the colour is copied into an
            // effectively final local for the lambda.
            int color = COLORS[i];
            button(colorRow, COLOR_NAMES[i], v -> {
                PlayerPrefs.getInstance().setSubtitleColor(color);
                EventBus.getInstance().deliver(SubtitleSettingChangedEvent.create());
            }).setTextColor(color);
        }

        LinearLayout alignRow = row(panel, R.string.subtitle_setting_align);
        for (int i = 0; i < ALIGN_NAMES.length; i++) {
            int alignment = i;
            button(alignRow, ALIGN_NAMES[i], v -> {
                PlayerPrefs.getInstance().setSubtitleAlignment(alignment);
                EventBus.getInstance().deliver(SubtitleSettingChangedEvent.create());
            });
        }
        return root;
    }

    /**
     * A positive delay shows every line later, a negative one earlier. It belongs to the playing
     * video and is saved where the video's row lives.
     */
    private void changeDelay(int step) {
        // The offset is changed on the entity object itself, so showDelay reads the new value at
        // once, e.g. 0 ms and two taps on earlier give -1000 ms; a null current entity would throw
        // here.
        ImageEntity entity = PlaylistPlayer.getInstance().getCurrentEntity();
        entity.setSubtitleOffset(entity.getSubtitleOffset() + step);
        showDelay();
        // The write runs on BackgroundExecutor, off the UI thread, and the event below is
        // delivered without waiting for it.
        BackgroundExecutor.getInstance().execute(() -> ImageDataManager.getInstance().save(entity));
        EventBus.getInstance().deliver(SubtitleOffsetEvent.create());
    }

    private void showDelay() {
        // Turns milliseconds into seconds for the format string, e.g. -1500 ms is shown as -1.5.
        float seconds = PlaylistPlayer.getInstance().getCurrentEntity().getSubtitleOffset() / 1000f;
        delayView.setText(getString(R.string.subtitle_setting_delay_value, seconds));
    }

    private void changeSize(int step) {
        // The size is clamped before it is saved: 12 - 2 gives 10, 10 - 2 stays 10, 39 + 2 gives
        // 40.
        int size = Math.max(MIN_SIZE, Math.min(MAX_SIZE, PlayerPrefs.getInstance().getSubtitleSize() + step));
        PlayerPrefs.getInstance().setSubtitleSize(size);
        sizeView.setText(String.valueOf(size));
        EventBus.getInstance().deliver(SubtitleSettingChangedEvent.create());
    }

    /**
     * Adds a grey title and an empty horizontal row under it to the panel, and returns the row so
     * that buttons and labels can be added to it.
     */
    private static LinearLayout row(LinearLayout panel, int title) {
        Context context = panel.getContext();
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(0xFFBBBBBB);
        titleView.setPadding(0, dp(context, 12), 0, dp(context, 4));
        panel.addView(titleView);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        panel.addView(row);
        return row;
    }

    /**
     * A button is a label with text and a click listener; it is returned so the caller can style
     * it further.
     */
    private static TextView button(LinearLayout row, int text, View.OnClickListener listener) {
        TextView button = label(row);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * Appends a centred white 14 sp text view to the row, at least 40 dp tall with 8 dp side
     * padding.
     */
    private static TextView label(LinearLayout row) {
        Context context = row.getContext();
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(dp(context, 40));
        view.setPadding(dp(context, 8), 0, dp(context, 8), 0);
        row.addView(view);
        return view;
    }

    /**
     * Converts dp to pixels with rounding, e.g. 280 dp at density 3.0 gives 840 px.
     */
    private static int dp(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
