/*
 * Immutable pair of a display-target type and an optional Surface. Receivers use it to learn where
 * frames should be drawn and whether a surface exists yet.
 */
package playback;

import android.view.Surface;

/**
 * Where the player's picture goes: a target type and the surface to draw on. Type 0 is no target,
 * 1 the full-screen player, 2 the floating window and 4 the idle state before any playlist. The
 * four getters return the same type under the names the callers use.
 */
public class PlayerState {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_ACTIVITY = 1;
    public static final int TYPE_FLOATING = 2;
    public static final int TYPE_IDLE = 4;

    private final int type;
    private final Surface surface;

    /**
     * Neither value is checked: type may lie outside the four constants, and surface may be null.
     * The fields are final, so a new target needs a new instance.
     */
    public PlayerState(int type, Surface surface) {
        this.type = type;
        this.surface = surface;
    }

    public int getType() {
        return type;
    }

    public int getValue() {
        return type;
    }

    public int getMode() {
        return type;
    }

    public int getState() {
        return type;
    }

    /**
     * May be null while the target view has no surface yet.
     */
    public Surface getSurface() {
        return surface;
    }
}
