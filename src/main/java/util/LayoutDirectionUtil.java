/*
 * Uses the given context's resource configuration, so a context with an overridden locale can
 * answer differently from the device default.
 */
package util;

import android.content.Context;
import android.view.View;

/**
 * Layout direction checks.
 */
public abstract class LayoutDirectionUtil {
    /**
     * True when the context's configuration lays out right to left, as for Arabic or Hebrew.
     */
    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
