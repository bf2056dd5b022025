package app.editor.loading;

import android.app.Activity;
import android.content.Context;

import app.theme.EditorPaths;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.manager.params.SolnoRoParams;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.manager.params.StitchParams;

import media.scan.ImageScanner;

import loader.ImageLoaderBuilder;

/**
 * Static entry point that holds the loader settings and starts each editor screen.
 */
public abstract class AccountManager {

    private static ImageLoaderBuilder params;
    public static boolean ready = true;

    /**
     * Creates default settings lazily when init has not supplied any.
     */
    public static ImageLoaderBuilder getParams() {
        if (params == null) {
            params = new ImageLoaderBuilder();
        }
        return params;
    }

    /**
     * Replaces any settings made by getParams. The storage path is set up first, and only a
     * MediaMode data source gets the scanner observer registered.
     */
    public static void init(Context context, ImageLoaderBuilder params1) {
        params = params1;
        EditorPaths.initStoragePath(context, params1.getStoragePath());
        if (params1.getDataSource() instanceof MediaMode) {
            ImageScanner.getInstance().registerObserver(context);
        }

    }

    /**
     * Each launcher passes the activity, request code and params straight to its screen.
     */
    public static void startCollage(Activity activity, int requestCode, CollageParams struct) {
        CollageActivity.start(activity, requestCode, struct);
    }

    public static void startEditor(Activity activity, int requestCode, EditorParams struct) {
        PhotoEditorActivity.start(activity, requestCode, struct);
    }

    public static void startFreestyle(Activity activity, int requestCode, FreestyleParams struct) {
        FreestyleActivity.startFreestyle(activity, requestCode, struct);
    }

    public static void startSolnoRo(Activity activity, int requestCode, SolnoRoParams struct) {
        SolnoRoActivity.start(activity, requestCode, struct);
    }

    public static void startPhotoSelect(Activity activity, int requestCode, PhotoSelectParams struct) {
        PhotoSelectActivity.start(activity, requestCode, struct);
    }

    public static void startStitch(Activity activity, int requestCode, StitchParams struct) {
        StitchActivity.launch(activity, requestCode, struct);
    }
}
