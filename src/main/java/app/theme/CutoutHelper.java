/*
 * Static entry point that starts the cutout editor for a photo by passing every argument unchanged
 * to ImageIntents.openCutout.
 */
package app.theme;

import android.app.Activity;

/**
 * Opens the cutout editor for a photo; its result comes back under the request code.
 */
public class CutoutHelper {

    public static void openCutout(Activity activity, String path, int type, int requestCode) {
        ImageIntents.openCutout(activity, path, type, requestCode);
    }
}
