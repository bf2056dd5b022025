/*
 * Immutable value returned by ShortcutRepository.query and passed back to its remove. Only
 * STATE_LIMIT results carry an id and label; the others have both null.
 */
package permission;

/**
 * Result of checking whether another home-screen shortcut can be pinned: state 0 means it can,
 * 1 that the limit of pinned shortcuts is reached (label and id name the oldest one), 2 that the
 * launcher does not let the app pin shortcuts.
 */
public class ShortcutStatus {

    public static final int STATE_OK = 0;
    public static final int STATE_LIMIT = 1;
    public static final int STATE_NOT_ALLOWED = 2;

    private final int state;
    private final String id;
    /**
     * Empty, not null, for a limit result whose shortcut has no short label.
     */
    private final String label;

    public ShortcutStatus(int state, String id, String label) {
        this.state = state;
        this.id = id;
        this.label = label;
    }

    public int getState() {
        return state;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}
