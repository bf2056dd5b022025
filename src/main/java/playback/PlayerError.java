/*
 * Immutable value that pairs a failure type, one of the two TYPE constants, with an error code.
 * The constructor checks neither value, so it accepts any pair of ints.
 */
package playback;

/**
 * A playback failure. Type 0 is a failure to open the source, type 1 an error reported by
 * MediaPlayer; code is the MediaPlayer error code (for example -38 for a call in the wrong state,
 * Integer.MIN_VALUE for a system error).
 */
public class PlayerError {
    public static final int TYPE_SOURCE = 0;
    public static final int TYPE_PLAYER = 1;

    private final int type;
    private final int code;

    public PlayerError(int type, int code) {
        this.type = type;
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public int getCode() {
        return code;
    }
}
