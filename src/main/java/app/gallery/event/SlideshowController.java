/*
 * Stateless class; the private constructor leaves create() as the only factory.
 */
package app.gallery.event;

public class SlideshowController {

    public static SlideshowController create() {
        return new SlideshowController();
    }

    private SlideshowController() {
    }
}
