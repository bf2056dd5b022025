/*
 * Holds one boolean, built only through of() and read from the final field enabled.
 */
package app.gallery.event;

public class ToggleState {
    public final boolean enabled;

    private ToggleState(boolean enabled) {
        this.enabled = enabled;
    }

    public static ToggleState of(boolean enabled) {
        return new ToggleState(enabled);
    }
}
