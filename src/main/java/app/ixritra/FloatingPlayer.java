/*
 * Shows the current playlist video in a movable, resizable overlay window above other apps, plus a
 * second full-screen, non-touchable overlay with a hint area that appears only while a finger is
 * down on the player. Touch callbacks come from a MediaRepository built with this object, and
 * onMove changes the shared layoutParams before pushing them to the WindowManager. Dragging the
 * player's bottom edge to the display bottom sets atBottom, and lifting the finger there ends the
 * playlist. show() adds the player view and registers the configuration and screen-off receivers;
 * release() undoes both and expects show() to have run first.
 */
package app.ixritra;

import media.IoUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import math.MathUtil;

import common.AppContext;
import util.DensityUtil;
import util.ScreenUtil;

import res.Layouts;
import app.resources.ResGroupE;
import app.resources.ResourceIds;

import app.player.PlaylistPlayer;

/**
 * Implements the touch callbacks that MediaRepository reports for the player view and its resize
 * handle.
 */
public class FloatingPlayer implements MediaRepository.TouchCallback {

    private final Context context;

    private final WindowManager windowManager;
    /**
     * Position and size of the player window; with START|TOP gravity, x and y are the window's
     * top-left corner in pixels.
     */
    private final WindowManager.LayoutParams layoutParams;

    /**
     * The hint overlay is FLAG_NOT_TOUCHABLE, so touches fall through to the player and other
     * windows beneath it.
     */
    private final WindowManager.LayoutParams controlParams;
    private FrameLayout controlLayout;
    private TextView hintView;

    private final WindowManager controlWindowManager;

    /**
     * Read once at construction and not refreshed on rotation; it is the upper bound for the width
     * in onMove, and minWidth is half of it.
     */
    private final int screenWidth;
    private final int minWidth;

    /**
     * Set by onMove when the player's bottom edge reaches the display height, and read by
     * onTouchUp to decide whether to end playback.
     */
    private boolean atBottom;
    /**
     * Last dragged position, kept so that ConfigChangeReceiver can put the window back after a
     * configuration change.
     */
    private int lastX;
    private int lastY;

    private ConfigChangeReceiver configReceiver;
    private ScreenOffReceiver screenOffReceiver;

    private VideoPlayerView playerView;

    public FloatingPlayer() {
        atBottom = false;
        context = AppContext.getInstance().getContext();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        screenWidth = ScreenUtil.getScreenWidth(context);
        // For a 1080 px wide screen: minWidth 540, starting width 648, and heightForWidth gives a
        // starting height of 364.
        minWidth = (int) (screenWidth * 0.5f);
        int width = (int) (screenWidth * 0.6f);
        lastX = DensityUtil.dp2px(context, 6);
        lastY = DensityUtil.dp2px(context, 60);
        layoutParams.x = DensityUtil.dp2px(context, 6);
        layoutParams.y = DensityUtil.dp2px(context, 60);
        layoutParams.width = width;
        layoutParams.height = heightForWidth(width);

        controlWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        controlParams = new WindowManager.LayoutParams();
        controlParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        controlParams.format = PixelFormat.RGBA_8888;
        controlParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // Below API 26 overlays use TYPE_PHONE; from API 26 the platform requires
        // TYPE_APPLICATION_OVERLAY for windows drawn over other apps.
        if (Build.VERSION.SDK_INT < 26) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            controlParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else { // O之后
            // 8.0新特性
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            controlParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        if (controlWindowManager != null) {
            Display display = controlWindowManager.getDefaultDisplay();
            Point outPoint = new Point();
            display.getRealSize(outPoint);
            controlParams.width = outPoint.x;
            // The overlay is taller than the real display by 64 dp when a navigation bar is
            // present and by 24 dp otherwise.
            controlParams.height = ScreenUtil.hasNavigationBar(context) ? outPoint.y + DensityUtil.dp2px(context, 64) : outPoint.y + DensityUtil.dp2px(context, 24);
        } else {
            controlParams.width = ScreenUtil.getDisplayWidth(context);
            controlParams.height = ScreenUtil.getDisplayHeight(context);
        }
    }


    /**
     * On ACTION_CONFIGURATION_CHANGED, moves the player back to lastX/lastY, clamped against the
     * current display width, and pushes the layout.
     */
    class ConfigChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
                if (windowManager != null) {
                    // the last position is restored
                    layoutParams.x = lastX;
                    layoutParams.y = lastY;
                    if (layoutParams.x <= 0) {
                        layoutParams.x = 0;
                    }
                    // Runs after the left clamp, so a window wider than the display ends up with a
                    // negative x.
                    if (layoutParams.x + layoutParams.width >= ScreenUtil.getDisplayWidth(FloatingPlayer.this.context)) {
                        layoutParams.x = ScreenUtil.getDisplayWidth(FloatingPlayer.this.context) - layoutParams.width;
                    }
                    if (layoutParams.y <= 0) {
                        layoutParams.y = 0;
                    }
                    windowManager.updateViewLayout(playerView, layoutParams);
                }
            }
        }
    }

    /**
     * Static, so it reaches the player only through the PlaylistPlayer singleton; the check and
     * cancel run on a new thread, off the broadcast callback.
     */
    static class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                new Thread() {
                    @Override
                    public void run() {
                        // The task is cancelled only when the player state value is 2.
                        if (PlaylistPlayer.getInstance().getPlayerState().getValue() == 2) {
                            PlaylistPlayer.getInstance().cancelPlayTask();
                        }
                    }
                }.start();
            }
        }
    }


    /**
     * Builds the player view once and reuses it on later show() calls; it is added only while it
     * has no parent, and a failed addView is swallowed, leaving the view detached.
     */
    private void addPlayerView() {
        if (playerView == null) {
            playerView = new VideoPlayerView(context);
            playerView.setTouchListener(new MediaRepository(this));
        }
        if (playerView.getParent() == null) {
            // The player receives an IoUtils.ofSurface(null) state before the window exists;
            // VideoPlayerView supplies a real Surface once its texture becomes available.
            PlaylistPlayer.getInstance().setPlayerState(IoUtils.ofSurface(null));
            try {
                windowManager.addView(playerView, layoutParams);
                // Every show puts the window back at the 6 dp / 60 dp default, whatever position
                // was left by an earlier drag, and lastX/lastY follow.
                layoutParams.x = DensityUtil.dp2px(context, 6);
                layoutParams.y = DensityUtil.dp2px(context, 60);
                lastX = layoutParams.x;
                lastY = layoutParams.y;
                windowManager.updateViewLayout(playerView, layoutParams);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Inflates the hint overlay once; hintView stays null until the first showControls().
     */
    private void initControls() {
        if (controlLayout == null) {
            controlLayout = (FrameLayout) LayoutInflater.from(context).inflate(Layouts.float_lower, null);
            hintView = controlLayout.findViewById(ResourceIds.gallery_float_view_hint);
        }
    }

    /**
     * Keeps a 16:9 box using integer division, e.g. 648 * 9 / 16 = 364 after truncation.
     */
    private int heightForWidth(int w) {
        return w * 9 / 16;
    }

    /**
     * Dereferences playerView, so show() must have run first. One try covers both unregisters, so
     * if the first throws, the second receiver is not unregistered.
     */
    private void removeViews() {
        try {
            if (configReceiver != null) {
                context.unregisterReceiver(configReceiver);
            }
            if (screenOffReceiver != null) {
                context.unregisterReceiver(screenOffReceiver);
            }
        } catch (Exception ignored) {
        }
        if (playerView.getParent() != null) {
            try {
                windowManager.removeView(playerView);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Always hides the hint overlay on release; if the drag ended at the bottom edge, the state is
     * emptied and the playlist is ended.
     */
    @Override
    public void onTouchUp() {
        hideControls();
        if (atBottom) {
            hideControls();
            PlaylistPlayer.getInstance().setPlayerState(IoUtils.empty());
            PlaylistPlayer.getInstance().onPlaylistEmpty();
        }
    }

    @Override
    public void onTouchDown() {
        showControls();
    }

    /**
     * Taps on the resize handle are ignored so that resizing never toggles the controls.
     */
    @Override
    public void onTap(View view) {
        if (view.getId() != ResourceIds.gallery_float_view_bottom_bar_resize) {
            playerView.toggleControls();
        }
    }

    /**
     * The resize handle changes only the size, with the top-left corner fixed: width 648 with dx =
     * 100 gives 748 and height 420, clamped to [minWidth, screenWidth]. Any other view moves the
     * window and is clamped like ConfigChangeReceiver.
     */
    @Override
    public void onMove(View view, int dx, int dy) {
        if (view.getId() == ResourceIds.gallery_float_view_bottom_bar_resize) {
            int newWidth = MathUtil.clamp(layoutParams.width + dx, minWidth, screenWidth);
            if (layoutParams.width != newWidth) {
                layoutParams.width = newWidth;
                layoutParams.height = heightForWidth(newWidth);
                windowManager.updateViewLayout(playerView, layoutParams);
            }
        } else {
            layoutParams.x += dx;
            layoutParams.y += dy;
            if (layoutParams.x <= 0) {
                layoutParams.x = 0;
            }
            if (layoutParams.x + layoutParams.width >= ScreenUtil.getDisplayWidth(context)) {
                layoutParams.x = ScreenUtil.getDisplayWidth(context) - layoutParams.width;
            }
            if (layoutParams.y <= 0) {
                layoutParams.y = 0;
            }
            // Worked out after clamping, so only the bottom edge can reach the display height
            // here: with y = 1900, height 364 and display height 2200, atBottom is true.
            atBottom = layoutParams.y + layoutParams.height >= ScreenUtil.getDisplayHeight(context);
            if (atBottom && controlLayout != null) {
                hintView.setBackgroundResource(ResGroupE.hint_background_active);
            } else {
                hintView.setBackgroundResource(ResGroupE.hint_background_normal);
            }
            // Records the clamped position for ConfigChangeReceiver.
            lastX = layoutParams.x;
            lastY = layoutParams.y;
            windowManager.updateViewLayout(playerView, layoutParams);
        }
    }

    public void release() {
        removeViews();
    }

    /**
     * removeView throws when the overlay is not attached; the exception is swallowed, so this can
     * run whether or not the overlay is shown.
     */
    public void hideControls() {
        try {
            controlWindowManager.removeView(controlLayout);
        } catch (Exception ignored) {
        }
    }

    /**
     * If the overlay is already attached, addView throws and the resize below is skipped.
     * Otherwise the real display size is read again so the overlay fits the current orientation.
     */
    public void showControls() {
        initControls();
        try {
            controlWindowManager.addView(controlLayout, controlParams);
            Display display = controlWindowManager.getDefaultDisplay();
            Point outPoint = new Point();
            display.getRealSize(outPoint);
            controlParams.width = outPoint.x;
            controlParams.height = ScreenUtil.hasNavigationBar(context) ? outPoint.y + DensityUtil.dp2px(context, 64) : outPoint.y + DensityUtil.dp2px(context, 24);
            controlWindowManager.updateViewLayout(controlLayout, controlParams);
        } catch (Exception ignored) {
        }
    }


    /**
     * Resets atBottom and the hint background left by an earlier drag; each call registers new
     * receiver instances, and release() unregisters the latest ones.
     */
    public void show() {
        atBottom = false;
        addPlayerView();

        if (hintView != null) {
            hintView.setBackgroundResource(ResGroupE.hint_background_normal);
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED);
        configReceiver = new ConfigChangeReceiver();
        context.registerReceiver(configReceiver, filter);
        IntentFilter f = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        screenOffReceiver = new ScreenOffReceiver();
        context.registerReceiver(screenOffReceiver, f);
    }
}
