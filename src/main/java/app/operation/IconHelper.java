/*
 * A static factory for option-dialog sizing and rounded GradientDrawable backgrounds. It reads the
 * screen size and dp scale from the application context on every call, so radii follow the current
 * display density.
 */
package app.operation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import common.AppContext;
import util.DensityUtil;

/**
 * Window size and backgrounds of the small option dialogs (sort, view mode, grid columns): bottom
 * sheets with rounded top corners, and centred dialogs with all corners rounded.
 */
public final class IconHelper {

    /**
     * Both colours are fully opaque, so a sheet hides whatever lies behind it.
     */
    private static final int DARK_BACKGROUND = 0xFF2B2B2B;
    private static final int LIGHT_BACKGROUND = 0xFFFFFFFF;

    private IconHelper() {
    }

    /** Width of a bottom sheet: the shorter side of the screen, so it fits in both orientations. */
    public static int getIconSize() {
        Context context = AppContext.getInstance().getContext();
        // For example, a 1080x2340 portrait screen gives 1080, and the same device in landscape
        // (2340x1080) still gives 1080.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        return Math.min(width, height);
    }

    /** Bottom sheet background in the given colour, top corners rounded by 16dp. */
    public static Drawable createIcon(int color) {
        float r = DensityUtil.dp2px(AppContext.getInstance().getContext(), 16);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // Radii come in (x, y) pairs clockwise from top-left: top-left and top-right get r, while
        // bottom-right and bottom-left get 0.
        drawable.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
        return drawable;
    }

    /** Bottom sheet background, white in light mode and dark grey otherwise. */
    public static Drawable createIconDrawable(boolean lightMode) {
        return createIcon(lightMode ? LIGHT_BACKGROUND : DARK_BACKGROUND);
    }

    /** Centred dialog background in the given colour, all corners rounded by 8dp. */
    public static Drawable createDialogBackground(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(DensityUtil.dp2px(AppContext.getInstance().getContext(), 8));
        return drawable;
    }
}
