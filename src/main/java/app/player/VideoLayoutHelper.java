/*
 * Sizes the video TextureView and sets up the full-screen video window. computeVideoSize turns the
 * player's video size and a screen mode into a width and a height. layoutVideoView scales that
 * size by a zoom level and applies it to the texture view, and also to its container when the
 * activity asks. The other helpers set system bar flags and colors and the ad container size. They
 * also set an orientation icon and lock, both read from the same PlayerPrefs value.
 */
package app.player;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import resources.Drawables;

import com.prisario.adv.NativeAdsContainer;
import com.prisario.gallery.activity.VideoPlayActivity;

import util.ScreenUtil;

public abstract class VideoLayoutHelper {
    public static float[] computeVideoSize(VideoPlayActivity videoPlayActivity, int screenMode) {
        PlaylistPlayer exoPlayerManager = PlaylistPlayer.getInstance();
        int videoWidth = exoPlayerManager.getVideoWidth();
        int videoHeight = exoPlayerManager.getVideoHeight();
        // A video that is not yet measured gives {0, 0}, which layoutVideoView turns into the full
        // screen size.
        if (videoHeight == 0 || videoWidth == 0) {
            return new float[]{0.0f, 0.0f};
        }

        // Example: 1920 × 1080 gives about 1.778. Only modes 3 and up use the ratio, and any mode
        // outside 1 to 7 takes the default branch.
        float aspectRatio = (float) videoWidth / (float) videoHeight;
        switch (screenMode) {
            case 1:
                return ScreenUtils.getScreenSizeF(videoPlayActivity);
            case 2:
                return ScreenUtils.fitVideoSize(videoPlayActivity, videoWidth, videoHeight);
            case 3:
                return ScreenUtils.getSizeFor2x1(videoPlayActivity, aspectRatio);
            case 4:
                return ScreenUtils.getSizeFor16x9(videoPlayActivity, aspectRatio);
            case 5:
                return ScreenUtils.getSizeFor4x3(videoPlayActivity, aspectRatio);
            case 6:
                return ScreenUtils.getWidthForRatio(videoPlayActivity, aspectRatio);
            case 7:
                return ScreenUtils.getHeightForRatio(videoPlayActivity, aspectRatio);
            default:
                return ScreenUtils.getSizeForSquare(videoPlayActivity, aspectRatio);
        }
    }

    public static void adjustAdContainerSize(Activity activity, NativeAdsContainer ad) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ad.getLayoutParams();
        // Both sides derive from the screen width: a screen 1080 pixels wide gives 720 × 540. The
        // cast requires the ad to sit in a LinearLayout.
        params.width = ScreenUtil.getScreenWidth(activity) * 2 / 3;
        params.height = ScreenUtil.getScreenWidth(activity) / 2;
        ad.setLayoutParams(params);
    }

    public static void applyImmersiveMode(Activity activity, boolean needHideStatusBar) {
        SystemUiHelper.setLowProfile(activity, needHideStatusBar);
        SystemUiHelper.setHideNavigation(activity, needHideStatusBar);
        SystemUiHelper.setImmersiveSticky(activity, needHideStatusBar);
    }


    public static void setSystemBarsColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // 1024, 512 and 256 are View's SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, LAYOUT_HIDE_NAVIGATION
        // and LAYOUT_STABLE, so content extends under both bars.
        int systemUiVisibility = window.getDecorView().getSystemUiVisibility() | 1024 | 512 | 256;
        window.getDecorView().setSystemUiVisibility(systemUiVisibility);
        // Integer.MIN_VALUE is FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS. Without it, or with the
        // translucent flags still set, the two color calls below have no effect.
        window.addFlags(Integer.MIN_VALUE);
        window.setStatusBarColor(color);
        window.setNavigationBarColor(color);
    }


    public static void setOrientationIcon(ImageView imageView) {
        PlayerPrefs preference = PlayerPrefs.getInstance();
        int orientation = preference.getScreenOrientation();
        int resId;
        // setOrientationLock maps the same preference values the same way: 1 is portrait, 2 is
        // landscape, and anything else is automatic. Change both together.
        if (orientation == 1) {
            resId = Drawables.ic_orientation_portrait;
        } else if (orientation == 2) {
            resId = Drawables.ic_orientation_landscape;
        } else {
            resId = Drawables.ic_orientation_auto;
        }
        imageView.setImageResource(resId);
    }

    public static void setOrientationLock(VideoPlayActivity videoPlayActivity) {
        int desiredOrientation;
        PlayerPrefs playerPrefs = PlayerPrefs.getInstance();
        int currentOrientation = playerPrefs.getScreenOrientation();
        if (currentOrientation == 1) {
            desiredOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        } else if (currentOrientation == 2) {
            desiredOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        } else {
            desiredOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        }
        videoPlayActivity.setRequestedOrientation(desiredOrientation);
    }

    public static void layoutVideoView(VideoPlayActivity videoPlayActivity, TextureView textureView, View containerView, int screenMode, float zoomLevel) {
        if (textureView == null) {
            return;
        }
        float[] size = computeVideoSize(videoPlayActivity, screenMode);
        // The cast requires the texture view to sit in a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textureView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        // Each axis is checked on its own. A zero falls back to that side of the screen size,
        // without zoom. Otherwise the computed size is scaled and truncated, e.g. 1280 × 720 at
        // zoom 1.5 becomes 1920 × 1080.
        if (size[0] == 0.0f) {
            layoutParams.width = ScreenUtils.getScreenSize(videoPlayActivity)[0];
        } else {
            layoutParams.width = (int) (size[0] * zoomLevel);
        }
        if (size[1] == 0.0f) {
            layoutParams.height = ScreenUtils.getScreenSize(videoPlayActivity)[1];
        } else {
            layoutParams.height = (int) (size[1] * zoomLevel);
        }
        // The container copies the texture's final size before the texture's own params are
        // applied; its params must be FrameLayout ones.
        if (videoPlayActivity.shouldMatchVideoSize()) {
            FrameLayout.LayoutParams containerLayoutParams = (FrameLayout.LayoutParams) containerView.getLayoutParams();
            containerLayoutParams.width = layoutParams.width;
            containerLayoutParams.height = layoutParams.height;
            containerView.setLayoutParams(containerLayoutParams);
        }
        textureView.setLayoutParams(layoutParams);
    }
}
