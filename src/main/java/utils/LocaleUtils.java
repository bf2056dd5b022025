/*
 * Reports whether the given context's current configuration uses a right-to-left layout direction.
 */
package utils;

import android.content.Context;
import android.view.View;

/**
 * Locale-dependent layout checks.
 */
public abstract class LocaleUtils {

    /**
     * True when the context's configuration lays out right to left.
     */
    public static boolean isLayoutRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
