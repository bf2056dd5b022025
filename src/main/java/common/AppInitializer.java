/*
 * Runs once-per-process set-up. It fixes the storage root from the application, then makes sure
 * that folder exists. If the folder cannot be created, it logs a warning instead of failing.
 */
package common;

import android.app.Application;

import java.io.File;

/**
 * Process start-up work that must run once before any screen: prepares the app's working folders
 * under its external files directory.
 */
public class AppInitializer {

    private static final AppInitializer INSTANCE = new AppInitializer();

    private boolean initialized;

    public static AppInitializer getInstance() {
        return INSTANCE;
    }

    private AppInitializer() {
    }

    /**
     * Later calls do nothing.
     */
    public synchronized void init(Application application) {
        if (initialized) {
            return;
        }
        // The flag is set before the work, so a step that throws is not retried by later calls.
        initialized = true;
        AppStorage.init(application);
        File root = new File(AppStorage.getRootPath());
        if (!root.exists() && !root.mkdirs()) {
            android.util.Log.w("AppInitializer", "cannot create " + root);
        }
    }
}
