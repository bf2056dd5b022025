package app.editor.model;

import android.content.Context;

import color.ColorRepository;
import color.ColorValue;
import app.theme.ColorPalette;
import app.theme.GradientPalette;
import c9.PatternEntity;
import c9.PatternRepository;

public abstract class PositionUtils {
    /**
     * Returns -1 when the value is not in the repository's list, using the value's equals.
     */
    public static int indexOfValue(Context context, ColorValue value) {
        return ColorRepository.getInstance(context).getValues().indexOf(value);
    }

    // Falls back to the first palette entry when the color is not in the palette
    public static int indexOfPalette(int argb) {
        // The first exact ARGB match wins, so a duplicate color later in the palette is never
        // returned.
        for (int i = 0; i < ColorPalette.COLORS.length; i++) {
            if (argb == ColorPalette.COLORS[i]) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Position of the pattern in PatternRepository's list, for a collage draft. Falls back to 0
     * when it is not found, since loadDraft reads the list at that position.
     */
    public static int indexOfPattern(Context context, PatternEntity pattern) {
        return Math.max(0, PatternRepository.getInstance(context).indexOf(pattern));
    }

    /**
     * Position of the gradient colours in GradientPalette.GRADIENTS (compared by content); falls
     * back to 0 for colours not in the table, including null.
     */
    public static int indexOfGradient(int[] colors) {
        return Math.max(0, GradientPalette.indexOf(colors));
    }

    /**
     * Position of the palette colour value in ColorRepository's list, for a freestyle draft; falls
     * back to 0 when it is not found.
     */
    public static int toPosition(Context context, ColorValue value) {
        return Math.max(0, indexOfValue(context, value));
    }

    /** Same as indexOfGradient: the gradient of a freestyle background as its table position. */
    public static int toShaderInfo(int[] colors) {
        return indexOfGradient(colors);
    }
}
