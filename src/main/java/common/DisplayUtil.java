/*
 * Reads the layout direction from the context's resource configuration; true only for
 * right-to-left.
 */
package common;

import android.content.Context;
import android.view.View;

/**
 * Display direction checks.
 */
public abstract class DisplayUtil {

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
