/*
 * Reports whether the default locale lays out right to left.
 */
package support;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/**
 * Layout direction of the default locale.
 */
public abstract class LayoutUtil {

    public static boolean isRtl() {
        // Reads Locale.getDefault() on every call, so the answer follows a locale change without
        // caching.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
