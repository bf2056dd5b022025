/*
 * A FrameLayout that watches touches over its list. onInterceptTouchEvent takes over a downward
 * drag once the target can no longer scroll up, and onTouchEvent then moves and turns the spinner
 * with the finger. A release past the threshold shows the spinner and starts a media rescan. The
 * refreshing, selectMode and pulling flags are shared by these paths, and canPull checks them
 * before every new pull.
 */
package com.prisario.gallery.view.refresh;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.gallery.data.CursorMapper;
import app.theme2.ThemeManager;

/**
 * Pull-to-refresh around a scrolling list: pulling down while the list is at its top shows a
 * spinner, and letting go past the threshold rescans the device's media. The page hides the
 * spinner with setRefreshing(false) when its data reloads (or it hides by itself after a few
 * seconds). Pulling is off while the page is in select mode.
 */
public class AutoRefreshLayout extends FrameLayout {
    /**
     * Fallback: a spinner still showing this long after setRefreshing(true) is hidden by
     * stopRefresh.
     */
    private static final long MAX_REFRESH_MILLIS = 3000;
    private final ProgressBar spinner;
    private final int touchSlop;
    /**
     * 72 dp in pixels; at density 3 it is 216 px, which the spinner reaches only after a 432 px
     * drag because it moves at half speed.
     */
    private final float threshold;
    private View target;
    private boolean selectMode;
    private boolean refreshing;
    private boolean pulling;
    private float downY;
    private final Runnable stopRefresh = () -> setRefreshing(false);

    public AutoRefreshLayout(Context context) {
        this(context, null);
    }

    public AutoRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 72 * getResources().getDisplayMetrics().density;
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        spinner.setVisibility(View.GONE);
        LayoutParams params = new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // The spinner is 36 dp square, kept at the top centre and hidden until a pull or a
        // refresh.
        addView(spinner, params);
    }

    /** The scrolling child that must be at its top for a pull to start. */
    public void setTargetView(View target) {
        this.target = target;
    }

    public void setRecyclerView(View target) {
        setTargetView(target);
    }

    public void attachRecyclerView(View target) {
        setTargetView(target);
    }

    public void attachTarget(View target) {
        setTargetView(target);
    }

    /** In select mode pulling does nothing. */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        if (selectMode) {
            // Drops any pull in progress, so the rest of the gesture goes to the child; a running
            // refresh keeps its spinner.
            pulling = false;
            spinner.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        }
    }

    public void setRefreshLocked(boolean selectMode) {
        setSelectMode(selectMode);
    }

    public void onSelectModeChanged(boolean selectMode) {
        setSelectMode(selectMode);
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        // Removing the callback first means each true restarts the three-second timer and each
        // false cancels it.
        removeCallbacks(stopRefresh);
        if (refreshing) {
            spinner.setIndeterminateTintList(ColorStateList.valueOf(ThemeManager.getInstance().getCurrentTheme().getAccentColor()));
            // The refreshing spinner rests at half the threshold rather than where the drag left
            // it.
            spinner.setTranslationY(threshold / 2);
            spinner.setVisibility(View.VISIBLE);
            postDelayed(stopRefresh, MAX_REFRESH_MILLIS);
        } else {
            spinner.setVisibility(View.GONE);
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    private boolean canPull() {
        // With no target set, the list is taken to be at its top.
        return !selectMode && !refreshing && isEnabled() && (target == null || !target.canScrollVertically(-1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move longer than the touch slop counts; returning true takes the
                // rest of the gesture away from the child.
                if (canPull() && ev.getY() - downY > touchSlop) {
                    pulling = true;
                    spinner.setVisibility(View.VISIBLE);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            return super.onTouchEvent(ev);
        }
        // Clamped at 0 so that dragging back above the starting point does not move the spinner
        // up.
        float distance = Math.max(0, ev.getY() - downY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The spinner follows the finger at half speed, up to the threshold.
                spinner.setTranslationY(Math.min(distance / 2, threshold));
                // One degree of turn per pixel of drag.
                spinner.setRotation(distance);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                // A cancelled gesture never refreshes, however far it went.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && distance / 2 >= threshold) {
                    setRefreshing(true);
                    CursorMapper.getInstance().scanAll();
                } else {
                    spinner.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
        // Consumes every event of a pull so the gesture stays with this layout.
        return true;
    }
}
