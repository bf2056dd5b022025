/*
 * Stateless class whose private constructor leaves create() as the only outside way to instantiate
 * it.
 */
package app.gallery.event;

public class GalleryPreferences {
    public static GalleryPreferences create() {
        return new GalleryPreferences();
    }

    private GalleryPreferences() {
    }
}
