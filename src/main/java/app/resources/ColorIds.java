/*
 * Copies two colour ids from the R class in this package into mutable static fields.
 */
package app.resources;

/**
 * The colour resources that callers read by name, each field the id aapt gave the resource of
 * that name.
 */
public abstract class ColorIds {
    public static int editorBackground = R.color.editorBackground;
    public static int popupItemPressed = R.color.popupItemPressed;
}
