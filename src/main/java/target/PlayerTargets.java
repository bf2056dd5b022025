/*
 * Builds player states for the full-screen player and the empty state that replaces one.
 */
package target;

import android.view.Surface;

import playback.PlayerState;

/**
 * States for the full-screen player (type 1), and the empty state it leaves behind.
 */
public abstract class PlayerTargets {
    public static PlayerState of(Surface surface) {
        // Binds the given surface to the full-screen player type.
        return new PlayerState(PlayerState.TYPE_ACTIVITY, surface);
    }

    public static PlayerState empty() {
        // No surface and type none, used when the full-screen player lets go of its output.
        return new PlayerState(PlayerState.TYPE_NONE, null);
    }
}
