/*
 * Recolours every icon a toolbar shows with one tint from the theme, covering both the drawables
 * the toolbar holds itself and image views placed as its direct children.
 */
package app.gallery.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;

import app.theme2.ThemeStyle;
import theme.ThemeColors2;

/**
 * Tints a toolbar's icons (navigation, overflow and image buttons) with the theme's icon color.
 */
public abstract class ToolbarHelper {

    public static void tintToolbarImages(Toolbar toolbar, ThemeColors2 theme) {
        // Only a ThemeStyle supplies an icon colour, so any other theme, null included, leaves the
        // toolbar as it was.
        if (toolbar == null || !(theme instanceof ThemeStyle)) {
            return;
        }
        int color = ((ThemeStyle) theme).getIconColor();
        ColorStateList tint = ColorStateList.valueOf(color);
        Drawable navigation = toolbar.getNavigationIcon();
        if (navigation != null) {
            // mutate gives this drawable its own state, so the tint does not spread to other users
            // of the same resource; the wrapped drawable must be set back for the toolbar to show
            // the tint.
            navigation = DrawableCompat.wrap(navigation.mutate());
            DrawableCompat.setTintList(navigation, tint);
            toolbar.setNavigationIcon(navigation);
        }
        Drawable overflow = toolbar.getOverflowIcon();
        if (overflow != null) {
            overflow = DrawableCompat.wrap(overflow.mutate());
            DrawableCompat.setTintList(overflow, tint);
            toolbar.setOverflowIcon(overflow);
        }
        // Only direct children are checked; image views nested deeper inside a child group keep
        // their colour.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) child, tint);
            }
        }
    }
}
