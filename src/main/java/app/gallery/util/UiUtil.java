/*
 * Unrelated helpers used by gallery screens; the only shared state is the time of the last
 * accepted click, kept for the whole process and shared by every caller of isDoubleClick,
 * isFastClick and resetClickTime. Both progress bar builders go through one private method that
 * stacks a rounded track under a clipped rounded bar, differing only in colours.
 */
package app.gallery.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.prisario.gallery.entity.GroupEntity;

import app.resources.ResourceIds;
import app.theme2.ThemeManager;
import util.DensityUtil;
import util.ScreenUtil;

/**
 * Small view helpers of the gallery screens: click throttling, recursive alpha and visibility,
 * the keyboard, empty-view text and progress bar drawables.
 */
public final class UiUtil {

    /** Two clicks closer than this count as one. */
    private static final long CLICK_INTERVAL_MS = 500;

    /**
     * Uptime in ms of the last accepted click; 0 means none yet, or that resetClickTime was
     * called.
     */
    private static long lastClickTime;

    private UiUtil() {
    }

    /**
     * True when the previous call came less than 500 ms ago, so the click should be dropped. The
     * time of every accepted click is remembered.
     */
    public static boolean isDoubleClick() {
        // elapsedRealtime is not moved by wall clock changes, so the gap never runs backwards.
        long now = SystemClock.elapsedRealtime();
        // Zero skips the check, so the first click is always accepted. E.g. accepted at 10000 ms,
        // a click at 10300 is dropped and one at 10600 accepted; dropped clicks leave the time
        // unchanged, so tapping every 300 ms accepts only every second tap.
        if (lastClickTime != 0 && now - lastClickTime < CLICK_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** Forgets the last click, so the next one is accepted at once. */
    public static void resetClickTime() {
        lastClickTime = 0;
    }

    /**
     * Uses the same timestamp, so a click accepted here also blocks isDoubleClick for the next 500
     * ms.
     */
    public static boolean isFastClick() {
        return isDoubleClick();
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtil.getScreenWidth(context);
    }

    /** Sets the alpha on the view and on every view inside it. */
    public static void setAlphaRecursive(View view, float alpha) {
        if (view == null) {
            return;
        }
        view.setAlpha(alpha);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Recursion reaches every level of the tree, not just direct children.
                setAlphaRecursive(group.getChildAt(i), alpha);
            }
        }
    }

    /** Sets the visibility on the view and on every view inside it. */
    public static void setVisibilityRecursive(View view, int visibility) {
        if (view == null) {
            return;
        }
        view.setVisibility(visibility);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Every descendant gets the same value, so showing the parent again also shows
                // children that had been hidden on their own before.
                setVisibilityRecursive(group.getChildAt(i), visibility);
            }
        }
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        // With no focused view the decor view's token is used; it belongs to the same window, so
        // the keyboard is still closed.
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 hides the keyboard whether the user or code opened it.
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Puts the group's name into the empty view's text; a group without a name leaves the
     * layout's own text.
     */
    public static void bindAlbumHeader(View emptyView, GroupEntity group) {
        if (emptyView == null || group == null) {
            return;
        }
        TextView textView = emptyView.findViewById(ResourceIds.empty_text);
        // Null or empty names fall through, so the text from the layout or an earlier call stays.
        if (textView != null && !TextUtils.isEmpty(group.getBucketName())) {
            textView.setText(group.getBucketName());
        }
    }

    /** A 4dp round progress bar: light grey track, progress in the theme's accent colour. */
    public static Drawable createDefaultProgressDrawable(Context context) {
        int accent = ThemeManager.getInstance().getCurrentTheme().getAccentColor();
        // 0x33808080 is mid grey at 20% alpha (0x33 of 0xFF); the accent is read when called, so a
        // drawable made before a theme change keeps the old colour.
        return createProgressDrawable(context, 0x33808080, accent);
    }

    /** The progress bar of the bottom overlays: white progress on a translucent white track. */
    public static Drawable createBottomProgressDrawable(Context context) {
        // 0x4DFFFFFF is white at about 30% alpha.
        return createProgressDrawable(context, 0x4DFFFFFF, Color.WHITE);
    }

    private static Drawable createProgressDrawable(Context context, int trackColor, int progressColor) {
        // A 2dp radius rounds the ends fully when the bar is 4dp tall.
        float radius = DensityUtil.dp2px(context, 2);
        GradientDrawable track = new GradientDrawable();
        track.setColor(trackColor);
        track.setCornerRadius(radius);
        GradientDrawable progress = new GradientDrawable();
        progress.setColor(progressColor);
        progress.setCornerRadius(radius);
        // The clip shows part of the bar from the start edge in proportion to its level, which
        // ProgressBar sets from the progress; START means the right edge in right-to-left layouts.
        ClipDrawable clip = new ClipDrawable(progress, Gravity.START, ClipDrawable.HORIZONTAL);
        LayerDrawable layers = new LayerDrawable(new Drawable[]{track, clip});
        // ProgressBar finds the track and the moving bar by these ids, so both layers must carry
        // them.
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        return layers;
    }
}
