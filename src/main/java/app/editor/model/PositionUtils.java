package app.editor.model;

import android.content.Context;

import color.ColorRepository;
import color.ColorValue;
import app.theme.ColorPalette;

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
}
