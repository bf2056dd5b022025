/*
 * Holds the fixed table of two-colour gradients and turns an entry either back into its index or
 * into a diagonal LinearGradient shader. Drafts keep only the index, so reordering or removing
 * rows changes which gradient an existing draft shows.
 */
package app.theme;

import android.graphics.LinearGradient;
import android.graphics.Shader;

/**
 * The built-in two-colour gradients offered as collage and freestyle backgrounds. An entry is
 * stored in drafts by its index in GRADIENTS.
 */
public class GradientPalette {

    public static final int[][] GRADIENTS = {
            {0xFFFF9A9E, 0xFFFAD0C4},
            {0xFFA18CD1, 0xFFFBC2EB},
            {0xFFFFECD2, 0xFFFCB69F},
            {0xFF84FAB0, 0xFF8FD3F4},
            {0xFFA1C4FD, 0xFFC2E9FB},
            {0xFFD4FC79, 0xFF96E6A1},
            {0xFFFCCB90, 0xFFD57EEB},
            {0xFFE0C3FC, 0xFF8EC5FC},
            {0xFFF093FB, 0xFFF5576C},
            {0xFF4FACFE, 0xFF00F2FE},
            {0xFF43E97B, 0xFF38F9D7},
            {0xFFFA709A, 0xFFFEE140},
            {0xFF30CFD0, 0xFF330867},
            {0xFF667EEA, 0xFF764BA2},
            {0xFFFDFBFB, 0xFFEBEDEE},
            {0xFF232526, 0xFF414345},
    };

    /** Index of the colours in GRADIENTS (compared by content), or -1. */
    public static int indexOf(int[] colors) {
        for (int i = 0; i < GRADIENTS.length; i++) {
            // Arrays.equals compares element by element, so a copy of a row matches. A null array
            // or one of a different length gives -1.
            if (java.util.Arrays.equals(GRADIENTS[i], colors)) {
                return i;
            }
        }
        return -1;
    }

    /** A top-left to bottom-right gradient of the colours over a width x height area. */
    public static Shader createShader(int[] colors, int width, int height) {
        // Math.max keeps the end point at least 1 away on each axis, so an area of zero size (not
        // yet laid out) still yields a shader. CLAMP repeats the end colours past the ends.
        return new LinearGradient(0, 0, Math.max(1, width), Math.max(1, height), colors, null, Shader.TileMode.CLAMP);
    }
}
