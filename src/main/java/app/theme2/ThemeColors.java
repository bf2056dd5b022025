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
}
