/*
 * Answers locale questions from Locale.getDefault, read afresh on each call.
 */
package locale;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/**
 * Facts about the current locale.
 */
public final class LocaleUtil {

    private LocaleUtil() {
    }

    /** True when the default locale is written right to left (Arabic, Hebrew, Persian ...). */
    public static boolean isRtl() {
        // Compares with View.LAYOUT_DIRECTION_RTL, so any locale whose script runs right to left
        // counts, not a fixed list.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
