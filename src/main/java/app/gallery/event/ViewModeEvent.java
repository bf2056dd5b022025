/*
 * Holds no data; instances come only from create(), never from outside construction.
 */
package app.gallery.event;

public class ViewModeEvent {

    public static ViewModeEvent create() {
        return new ViewModeEvent();
    }

    private ViewModeEvent() {
    }
}
