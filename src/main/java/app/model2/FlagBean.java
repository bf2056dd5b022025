/*
 * Wraps one boolean fixed at construction and read back through getEnabled.
 */
package app.model2;

public class FlagBean {
    private boolean enabled;

    public FlagBean(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
