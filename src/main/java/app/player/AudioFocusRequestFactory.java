/*
 * Builds an AudioFocusRequest.Builder for the focus-gain type given as i.
 */
package app.player;

import android.media.AudioFocusRequest;

public abstract class AudioFocusRequestFactory {
    public static AudioFocusRequest.Builder createBuilder(int i) {
        return new AudioFocusRequest.Builder(i);
    }
}
