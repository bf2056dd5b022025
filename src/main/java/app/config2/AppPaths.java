/*
 * Holds process-wide download directories and resource base URLs as mutable statics, set up once
 * when the class loads. The static block points every directory at a Download path resolved by
 * EditorPaths and builds the filter lookup URLs from PHOTO_BASE. setRootDir can be called again
 * later to move all directories together, but lutUrls keeps the URLs it was built with.
 */
package app.config2;

import app.theme.EditorPaths;

/**
 * Base URLs and local directories for downloadable resources.
 */
public abstract class AppPaths {

    public static String rootDir;
    public static String backgroundDir;
    public static String stickerDir;
    public static String fontDir;
    public static String groupDir;
    public static String borderDir;
    public static String drawDir;
    public static String frameDir;
    public static String templateDir;
    public static String imageDir;

    /**
     * All four bases and the update feed read the same system property, so when it is set they
     * share one value and only the built-in defaults tell them apart; AppUpdater.normalizedHash
     * maps each regular base to its OSS pair.
     */
    public static String OSS_EDIT_BASE = System.getProperty("gallery.resource.server", "https://cdn-edit.example/");
    public static String OSS_PHOTO_BASE = System.getProperty("gallery.resource.server", "https://cdn-photo.example/");

    public static String EDIT_BASE = System.getProperty("gallery.resource.server", "https://edit-res.example/");
    public static String PHOTO_BASE = System.getProperty("gallery.resource.server", "https://photo-res.example/");
    /** The app update feed (an item element carrying app_version), app_update.xml of the resource server. */
    public static String APP_UPDATE_URL = System.getProperty("gallery.resource.server", "https://updates.example/photoeditor/") + "app_update.xml";

    public static String[] lutUrls;

    static {
        // Static initialisers run in textual order before this block, so PHOTO_BASE already has
        // its value when lutUrls is built here.
        setRootDir(EditorPaths.resolvePath("Download"));
        lutUrls = new String[]{PHOTO_BASE + "filters/lut_adore",
                PHOTO_BASE + "filters/lut_fairy_tale",
                PHOTO_BASE + "filters/lut_vintage",
                PHOTO_BASE + "filters/lut_washout",
                PHOTO_BASE + "filters/lut_washout_color",
                PHOTO_BASE + "filters/lut_bleach",
                PHOTO_BASE + "filters/lut_blue_crush",
                PHOTO_BASE + "filters/lut_instant",
                PHOTO_BASE + "filters/lut_process",
                PHOTO_BASE + "filters/lut_punch"};
    }

    /**
     * Derives each subfolder as dir plus "/Name/", so dir should carry no trailing slash; for
     * example "/data/Download" gives stickerDir "/data/Download/Sticker/".
     */
    public static void setRootDir(String dir) {
        rootDir = dir;
        backgroundDir = dir + "/Background/";
        stickerDir = dir + "/Sticker/";
        fontDir = dir + "/Font/";
        groupDir = dir + "/Group/";
        borderDir = dir + "/Border/";
        drawDir = dir + "/Draw/";
        frameDir = dir + "/Frame/";
        templateDir = dir + "/Template/";
        imageDir = dir + "/Image/";
    }
}
