/*
 * Thin wrapper over ContextCompat.getDrawable, which resolves the resource against the context's
 * theme.
 */
package drawables;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Loads drawables in the context's theme.
 */
public abstract class ResourceLoader {

    public static Drawable loadDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
