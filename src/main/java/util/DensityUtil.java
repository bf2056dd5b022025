/*
 * dp2px is the single dp-to-pixel conversion, and dpToPx, dip2px and dp are aliases of it. The sp
 * conversions go through TypedValue and return unrounded floats.
 */
package util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts between dp, sp and pixels with the display metrics of the given context.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    /**
     * dp to whole pixels, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10dp at
        // density 2.625 gives 26.25 + 0.5 = 26.75, then 26. Negative values round toward zero
        // instead.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dp(Context context, float dp) {
        return dp2px(context, dp);
    }

    /**
     * sp to pixels; follows the user's font scale.
     */
    public static float sp2px(Context context, float sp) {
        // Returns a float without rounding, unlike dp2px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static float spToPx(Context context, float sp) {
        return sp2px(context, sp);
    }

    public static float pxToDp(Context context, float px) {
        // Inverse of the dp conversion, without rounding; e.g. 27px at density 3 is 9dp.
        return px / context.getResources().getDisplayMetrics().density;
    }
}
