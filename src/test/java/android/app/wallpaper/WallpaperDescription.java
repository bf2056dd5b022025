// Stands in for Android 16's WallpaperDescription, which Robolectric 4.18's own wallpaper shadow
// names in its fields and methods but the SDK 35 runtime (android-all 15) does not have; without it
// the shadow cannot load and WallpaperManager cannot start under Robolectric.
package android.app.wallpaper;

/** Never made: only the type has to exist. */
public final class WallpaperDescription {
    /**
     * The private empty constructor and the absence of members mean no code can create or use an
     * instance; only the class itself is ever loaded.
     */
    private WallpaperDescription() {
    }
}
