/*
 * Builds three unmodifiable lists once in the private constructor and returns the same lists to
 * every caller; the Context overloads ignore the context. The full list's indices are fixed by
 * order: 0 and 1 are placeholders, 2 to 31 are the 30 solids, then one entry per GradientPalette
 * row.
 */
package color;

import android.content.Context;

import app.theme.GradientPalette;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The editor's colour palette, built once: solid colours, gradients (from
 * {@link GradientPalette}) and the full list the colour rows show, which starts with two (0, 0)
 * placeholders (none, custom pick) followed by the solids and then the gradients.
 */
public class ColorRepository {
    private static final int[] SOLIDS = {
            0xFFFFFFFF, 0xFF000000, 0xFF9E9E9E, 0xFFF44336, 0xFF607D8B, 0xFFE91E63, 0xFF9C27B0,
            0xFF673AB7, 0xFF3F51B5, 0xFF2196F3, 0xFF03A9F4, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50,
            0xFF8BC34A, 0xFFCDDC39, 0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800, 0xFFFF5722, 0xFF795548,
            0xFFFFCDD2, 0xFFF8BBD0, 0xFFE1BEE7, 0xFFBBDEFB, 0xFFB2EBF2, 0xFFC8E6C9, 0xFFFFF9C4,
            0xFFFFE0B2, 0xFFD7CCC8
    };
    /**
     * volatile, together with the double-checked lock, keeps any thread from seeing a half-built
     * repository.
     */
    private static volatile ColorRepository instance;

    private final List<ColorValue> solidColors;
    private final List<ColorValue> gradientColors;
    private final List<ColorValue> colors;

    private ColorRepository() {
        List<ColorValue> solids = new ArrayList<>();
        for (int c : SOLIDS) {
            solids.add(new ColorValue(ColorValue.TYPE_SOLID, c));
        }
        List<ColorValue> gradients = new ArrayList<>();
        for (int[] g : GradientPalette.GRADIENTS) {
            // Every gradient is linear (type 0) at 45 degrees, and the GradientPalette row array
            // itself is stored in the value.
            gradients.add(new ColorValue(g, 0, 45));
        }
        List<ColorValue> all = new ArrayList<>();
        // The two placeholders are equal ColorValues, so a lookup by equals finds index 0 for
        // either; only their position tells them apart.
        all.add(new ColorValue(0, 0));
        all.add(new ColorValue(0, 0));
        all.addAll(solids);
        all.addAll(gradients);
        solidColors = Collections.unmodifiableList(solids);
        gradientColors = Collections.unmodifiableList(gradients);
        colors = Collections.unmodifiableList(all);
    }

    public static ColorRepository getInstance() {
        if (instance == null) {
            synchronized (ColorRepository.class) {
                if (instance == null) {
                    instance = new ColorRepository();
                }
            }
        }
        return instance;
    }

    public static ColorRepository getInstance(Context context) {
        return getInstance();
    }

    public static ColorRepository from(Context context) {
        return getInstance();
    }

    /** Placeholders, solids and gradients, in display order. */
    public List getColors() {
        return colors;
    }

    public List getColorValues() {
        return colors;
    }

    public List getValues() {
        return colors;
    }

    public List getSolidColors() {
        return solidColors;
    }

    public List getGradientColors() {
        return gradientColors;
    }
}
