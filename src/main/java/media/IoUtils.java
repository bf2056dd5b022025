/*
 * Builds player states: one wraps a floating-window surface, the other has type none and no
 * surface.
 */
package media;

import android.view.Surface;

import playback.PlayerState;

/**
 * States for the floating window player (type 2), and the empty state it leaves behind.
 */
public abstract class IoUtils {
    public static PlayerState ofSurface(Surface surface) {
        return new PlayerState(PlayerState.TYPE_FLOATING, surface);
    }

    public static PlayerState empty() {
        return new PlayerState(PlayerState.TYPE_NONE, null);
    }
}
