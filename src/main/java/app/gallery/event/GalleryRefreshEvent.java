/*
 * Has no fields; each create() call builds a fresh instance through the private constructor.
 */
package app.gallery.event;

public class GalleryRefreshEvent {

    public static GalleryRefreshEvent create() {
        return new GalleryRefreshEvent();
    }

    private GalleryRefreshEvent() {
    }
}
