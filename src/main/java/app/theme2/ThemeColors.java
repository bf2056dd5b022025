package app.theme2;

import app.resources.StringRes;

public abstract class ThemeColors {
    /**
     * The order of the entries is the index order callers see.
     */
    public static final int[] colors = new int[]{
            StringRes.firstColor,
            StringRes.secondColor,
            StringRes.thirdColor,
    };

    /**
     * The theme names by theme mode (0 follow the system, 1 light, 2 dark): the same table.
     */
    public static final int[] themeNameIds = colors;
}
