/*
 * Reads the direction from the JVM's default Locale, not from a Context's configuration, so it
 * follows the process-wide locale.
 */
package tools;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/**
 * Layout direction of the current locale.
 */
public abstract class RtlUtils {

    /**
     * True when the default locale is written right to left (Arabic, Hebrew, Persian, Urdu ...).
     */
    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
