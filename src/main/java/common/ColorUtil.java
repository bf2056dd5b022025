/*
 * Builds two- and three-colour ColorStateLists for tints; every named variant returns the
 * two-colour list. It also holds two shared state arrays, one for a pressed handle and one for a
 * handle at rest.
 */
package common;

import android.content.res.ColorStateList;

/**
 * Builds colour state lists for tinting icons and text: one colour normally and another while
 * the view is selected, checked, activated or pressed.
 */
public final class ColorUtil {

    /** Drawable state of a handle that is being dragged. */
    public static final int[] PRESSED_STATE_SET = {android.R.attr.state_pressed};
    /** Drawable state of a handle at rest. */
    public static final int[] NORMAL_STATE_SET = {};

    private ColorUtil() {
    }

    /** normalColor by default, selectedColor while selected, checked, activated or pressed. */
    public static ColorStateList createColorStateList(int normalColor, int selectedColor) {
        // A ColorStateList takes the colour of the first spec the view's state matches. The empty
        // spec matches any state, so it must stay last; placed earlier, it would hide every spec
        // after it. Example: a pressed, unselected view skips selected, checked and activated,
        // matches pressed, and gets selectedColor.
        return new ColorStateList(new int[][]{
                {android.R.attr.state_selected},
                {android.R.attr.state_checked},
                {android.R.attr.state_activated},
                {android.R.attr.state_pressed},
                {}
        }, new int[]{selectedColor, selectedColor, selectedColor, selectedColor, normalColor});
    }

    /** As the two-colour list, with disabledColor first whenever the view is disabled. */
    public static ColorStateList createColorStateList(int normalColor, int selectedColor, int disabledColor) {
        // The negated enabled entry matches only when the view is not enabled. Being first, it
        // wins over every other state: a disabled but selected view gets disabledColor, while an
        // enabled selected view gets selectedColor.
        return new ColorStateList(new int[][]{
                {-android.R.attr.state_enabled},
                {android.R.attr.state_selected},
                {android.R.attr.state_checked},
                {android.R.attr.state_activated},
                {android.R.attr.state_pressed},
                {}
        }, new int[]{disabledColor, selectedColor, selectedColor, selectedColor, selectedColor, normalColor});
    }

    /**
     * This and the methods below are other names for the two-colour list, with the same arguments
     * and result.
     */
    public static ColorStateList createStateList(int normalColor, int selectedColor) {
        return createColorStateList(normalColor, selectedColor);
    }

    public static ColorStateList createSelectedList(int normalColor, int selectedColor) {
        return createColorStateList(normalColor, selectedColor);
    }

    public static ColorStateList createSelectedStateList(int normalColor, int selectedColor) {
        return createColorStateList(normalColor, selectedColor);
    }

    public static ColorStateList createSelectedColorStateList(int normalColor, int selectedColor) {
        return createColorStateList(normalColor, selectedColor);
    }

    public static ColorStateList createSelectorColors(int normalColor, int selectedColor) {
        return createColorStateList(normalColor, selectedColor);
    }

    public static ColorStateList createTintList(int normalColor, int selectedColor) {
        return createColorStateList(normalColor, selectedColor);
    }
}
