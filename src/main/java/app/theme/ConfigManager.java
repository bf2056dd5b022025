/*
 * Builds one fixed list of stamp sets and hands the same unmodifiable list to every caller. A
 * bundled set is given only its asset folder. A downloadable set is given its remote zip path,
 * local zip file, unpack folder, preview asset and a true flag.
 */
package app.theme;

import app.config2.AppPaths;
import app.doodle.pen.BrushOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The stamp sets offered for the pattern pen of the doodle panels: first the sets bundled in the
 * assets (folders brush/1, brush/2, ... each holding "icon" and the stamp pictures), then the sets
 * that are downloaded from the resource server (brush/&lt;n&gt;.zip with the preview
 * brush/&lt;n&gt;_preview.png) and unpacked under AppPaths.drawDir.
 */
public final class ConfigManager {
    /** How many sets the assets hold, numbered from 1. */
    private static final int BUNDLED_COUNT = 2;
    /** How many sets the server offers, numbered on after the bundled ones. */
    private static final int DOWNLOADABLE_COUNT = 10;

    private static volatile ConfigManager instance;

    private final List<BrushOption> brushOptions;

    private ConfigManager() {
        // The index in the list is the set number minus 1; for example, set 3, the first
        // downloadable one, is at index 2.
        List<BrushOption> options = new ArrayList<>();
        for (int i = 1; i <= BUNDLED_COUNT; i++) {
            options.add(new BrushOption("brush/" + i));
        }
        for (int i = BUNDLED_COUNT + 1; i <= BUNDLED_COUNT + DOWNLOADABLE_COUNT; i++) {
            String name = "brush/" + i;
            // For set 5 the paths are EDIT_BASE + "brush/5.zip", drawDir + "5.zip", drawDir + "5"
            // and "brush/5_preview.png"; no separator is added, so each is a plain concatenation
            // onto EDIT_BASE or drawDir.
            options.add(new BrushOption(AppPaths.EDIT_BASE + name + ".zip",
                    AppPaths.drawDir + i + ".zip",
                    AppPaths.drawDir + i,
                    name + "_preview.png",
                    true));
        }
        // Wrapped as unmodifiable, so getBrushOptions can return it without copying; it holds 12
        // entries in all, 2 bundled and 10 downloadable.
        brushOptions = Collections.unmodifiableList(options);
    }

    public static ConfigManager getInstance() {
        // Double-checked locking: the first check skips the lock once the instance exists, and the
        // volatile field makes the fully built instance visible to threads that skip it.
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    /** The stamp sets, bundled ones first; never empty, so a panel can start with the first. */
    public List<BrushOption> getBrushOptions() {
        return brushOptions;
    }

    /** Same as {@link #getBrushOptions()}. */
    public List<BrushOption> getBrushGroups() {
        return getBrushOptions();
    }
}
