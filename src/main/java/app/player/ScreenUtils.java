/*
 * Static helpers that size video surfaces from the screen's pixel size. getScreenSize asks the
 * display for its real metrics through reflection. It falls back to ScreenUtil on each axis that
 * comes back zero or negative. fitToAspect fits a width-to-height ratio inside that size;
 * fitVideoSize and the fixed-ratio helpers build on it. The status and navigation bar heights come
 * from platform dimension resources.
 */
package app.player;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;

import util.ScreenUtil;

public abstract class ScreenUtils {
    public static int[] getScreenSize(Activity activity) {
        int[] iArr = new int[2];
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getRealMetrics is called by reflection; if it throws, both entries stay 0 and the
        // fallbacks below fill them.
        try {
            // real display size, including system decorations
            Class cls = Class.forName("android.view.Display");
            cls.getMethod("getRealMetrics", new Class[]{DisplayMetrics.class})
                    .invoke(defaultDisplay, new Object[]{displayMetrics});
            iArr[0] = displayMetrics.widthPixels;
            iArr[1] = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each axis falls back separately, so one bad reading does not discard the other.
        if (iArr[0] <= 0) {
            iArr[0] = ScreenUtil.getScreenWidth(activity);
        }
        if (iArr[1] <= 0) {
            iArr[1] = ScreenUtil.getScreenHeight(activity);
        }
        return iArr;
    }

    public static float[] fitToAspect(Activity activity, float f, float f2) {
        float f3 = getScreenSize(activity)[0];
        float f4 = getScreenSize(activity)[1];
        // The ratio decides which side fills the screen. On a 1080x1920 screen (ratio 0.5625), f =
        // 1.7778 keeps width 1080 and gives height 607.5. With f = 0.5, height stays 1920 and
        // width becomes 960.
        if (f >= f3 / f4) {
            f4 = f3 / f;
        } else {
            f3 = f4 * f;
        }
        return new float[]{f3, f4};
    }

    public static float[] fitVideoSize(Activity activity, int i, int i2) {
        float f = getScreenSize(activity)[0];
        float f2 = getScreenSize(activity)[1];
        float f3 = (float) i;
        // A video no larger than the screen on both axes is returned at its own size, unscaled;
        // otherwise it is shrunk to fit by its own ratio. For example, 1920x1080 on a 1080x1920
        // screen becomes 1080x607.5.
        if (f >= f3) {
            float f4 = (float) i2;
            if (f2 >= f4) {
                return new float[]{f3, f4};
            }
        }
        return fitToAspect(activity, f3 / ((float) i2), f / f2);
    }

    public static float[] getSizeFor16x9(Activity activity, float f) {
        return fitToAspect(activity, 1.7777778f, f);
    }

    public static float[] getSizeFor2x1(Activity activity, float f) {
        return fitToAspect(activity, 2.0f, f);
    }

    public static float[] getSizeFor4x3(Activity activity, float f) {
        return fitToAspect(activity, 1.3333334f, f);
    }

    public static float[] getSizeForSquare(Activity activity, float f) {
        return fitToAspect(activity, f, f);
    }

    public static float[] getScreenSizeF(Activity activity) {
        return new float[]{(float) getScreenSize(activity)[0], (float) getScreenSize(activity)[1]};
    }

    /**
     * Width is the full screen width and height is width divided by the ratio, so the height can
     * exceed the screen. On a 1080-wide screen, ratio 0.5 gives a height of 2160.
     */
    public static float[] getWidthForRatio(Activity activity, float f) {
        float f2 = getScreenSize(activity)[0];
        return new float[]{f2, f2 / f};
    }

    /**
     * Height is the full screen height and width is ratio times height, which is likewise not
     * clamped to the screen width.
     */
    public static float[] getHeightForRatio(Activity activity, float f) {
        float f2 = getScreenSize(activity)[1];
        return new float[]{f * f2, f2};
    }

    public static int getNavigationBarHeight(Context context) {
        // The platform dimension is looked up by name; when no such resource exists, the
        // identifier is 0 and the method returns 0.
        int identifier = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return identifier > 0 ? context.getResources().getDimensionPixelSize(identifier) : 0;
    }

    public static int getStatusBarHeight(Context context) {
        int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return identifier > 0 ? context.getResources().getDimensionPixelSize(identifier) : 0;
    }
}
