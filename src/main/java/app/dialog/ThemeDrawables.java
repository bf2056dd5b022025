/*
 * Holds six drawable ids, dark and light variants for background, dialog and panel. They sit in
 * public static fields that are not final, so any code may reassign them at run time.
 */
package app.dialog;

import app.R;

/**
 * The drawable resources that callers read by name, each field the id aapt gave the resource of
 * that name.
 */
public abstract class ThemeDrawables {
    public static int backgroundDark = R.drawable.background_dark;
    public static int backgroundLight = R.drawable.background_light;
    public static int dialogDark = R.drawable.dialog_dark;
    public static int dialogLight = R.drawable.dialog_light;
    public static int panelDark = R.drawable.panel_dark;
    public static int panelLight = R.drawable.panel_light;
}
