/*
 * Holds app-wide options and their option values as public static, non-final fields, so any class
 * can read or change them and a change is seen at once everywhere in the process. Nothing in this
 * class saves or loads them, so each field starts again from the value written here whenever the
 * process starts.
 */
package app.gallery.util;

public abstract class Settings2 {
    public static int autoHideSeconds = 30;
    public static boolean confirmDelete = false;
    public static boolean showNames = false;
    public static boolean mediaSynced = false;
    public static boolean keepExif = false;
    public static boolean lockOrientation = false;
    public static boolean vibrateOnAction = false;
    public static boolean showTips = true;
    public static boolean slideshowEnabled = false;
    public static boolean showHidden = false;
    public static int maxSelection = 8;
    public static int sortOrder = 1;
    public static int sortByDate = 2;
    public static int sortByName = 1;
    public static int viewMode = 0;
    public static int gridMode = 1;
    public static int listMode = 2;
    public static int columnCountSmall = 3;
    public static int columnCountLarge = 4;
    public static int columnCountPhone = 3;
    public static int sortDirection = 2;
    public static int zoomLevel = 0;
    public static int pageIndex = 0;
    /**
     * NORMAL and GROUPED are the option values of the privacy album view mode (flat or grouped
     * pages).
     */
    public static int NORMAL = 0;
    public static int GROUPED = 1;
}
