/*
 * Two size sources are used. The resource DisplayMetrics give the app's usable area, and the
 * default display's real size from WindowManager includes the system bars. hasNavigationBar
 * compares the two, and the dialog height limits are fractions of the usable height. The
 * orientation, tablet, size-class and night checks read the Configuration.
 */
package util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Screen size, orientation and bar facts read from the context's resources and display.
 */
public final class ScreenUtil {

    private ScreenUtil() {
    }

    /** Width in pixels of the area the app can use (without system bars). */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Height in pixels of the area the app can use (without system bars). */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Full width of the default display in pixels, system bars included. */
    public static int getDisplayWidth(Context context) {
        return getRealSize(context).x;
    }

    /** Full height of the default display in pixels, system bars included. */
    public static int getDisplayHeight(Context context) {
        return getRealSize(context).y;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(Context context) {
        // Anything not landscape counts as portrait, including ORIENTATION_UNDEFINED, so
        // isPortrait is always the opposite of isLandscape.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /** A tablet has a smallest width of 600dp or more. */
    public static boolean isTablet(Context context) {
        // E.g. a device with a smallest width of 411dp is not a tablet; one at 600dp is.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** Large or extra-large screen size class. */
    public static boolean isLargeScreen(Context context) {
        // The mask keeps only the size-class bits. Those constants rise from small through normal
        // and large to xlarge, so >= LARGE covers both large and xlarge.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isNightMode(Configuration configuration) {
        // Masking isolates the night bits from the rest of uiMode, so the other mode bits don't
        // change the result.
        return (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // Looks up the framework's own dimen by name; if it is not found, the id is 0 and the
        // method returns 0.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** True when the display is larger than the app area, that is, a navigation bar takes room. */
    public static boolean hasNavigationBar(Context context) {
        Point real = getRealSize(context);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // E.g. a real size of 1080x2400 against metrics of 1080x2274 gives true. Either axis
        // counts, so a bar along the side in landscape is caught too.
        return real.y > metrics.heightPixels || real.x > metrics.widthPixels;
    }

    /** Tallest a list in a dialog may be in portrait: half the screen height. */
    public static int getPortraitMaxHeight(Context context) {
        // E.g. a usable height of 2274 gives 1137.
        return getScreenHeight(context) / 2;
    }

    /** Tallest a list in a dialog may be in landscape: 40% of the screen height. */
    public static int getLandscapeMaxHeight(Context context) {
        // Multiplying before the integer division keeps precision: 2274 * 2 / 5 = 909.
        return getScreenHeight(context) * 2 / 5;
    }

    private static Point getRealSize(Context context) {
        Point point = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            // getRealSize fills the point with the full display size in pixels.
            display.getRealSize(point);
        } else {
            // Without a WindowManager the usable area is used instead, so both sizes come out
            // equal and hasNavigationBar reports false.
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            point.set(metrics.widthPixels, metrics.heightPixels);
        }
        return point;
    }
}
