/*
 * Exposes the generated colour ids under fixed names, read from R when the class initialises.
 */
package resources;

/**
 * The colour resources that callers read by name, each field the id aapt gave the resource of
 * that name.
 */
public abstract class Colors {
    /**
     * Each is a resource id, not a colour value, so it must be resolved through a Context first.
     */
    public static int accent = R.color.accent;
    public static int addBackground = R.color.addBackground;
    public static int highlight_dark = R.color.highlight_dark;
    public static int highlight_light = R.color.highlight_light;
    public static int normalText = R.color.normalText;
    public static int optionCheckBackground = R.color.optionCheckBackground;
    public static int photoPlaceholderBackground = R.color.photoPlaceholderBackground;
}
