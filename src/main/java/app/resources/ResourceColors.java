/*
 * Holds the ids of the accent, font thumb tint, selected border and text button tint colours,
 * copied from R.color when the class loads.
 */
package app.resources;

/**
 * The colour resources that callers read by name, each field the id aapt gave the resource of
 * that name.
 */
public abstract class ResourceColors {
    public static int accent = R.color.accent;
    public static int fontThumbTint = R.color.fontThumbTint;
    public static int selected_border = R.color.selected_border;
    public static int textButtonTint = R.color.textButtonTint;
}
