/*
 * Mutable boolean holder that stays false until setEnabled is called.
 */
package app.update;

public class FlagHolder {
    private boolean enabled;

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
