/*
 * Holds two colour ids, itemBackground and selectedTint, which point to the same R.color entries
 * that ColorRes also exposes.
 */
package app.resources;

/**
 * The colour resources that callers read by name, each field the id aapt gave the resource of
 * that name.
 */
public abstract class ResColors {
    public static int itemBackground = R.color.itemBackground;
    public static int selectedTint = R.color.selectedTint;
}
