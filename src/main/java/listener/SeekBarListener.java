/*
 * Only onProgressChanged is abstract, so a lambda can implement the interface.
 */
package listener;

import com.welmerix.common.view.seekbar.SeekBar;

/**
 * Told by the app's SeekBar about progress changes (fromUser is true for a drag) and the start and
 * end of a drag; most listeners need only the progress.
 */
public interface SeekBarListener {

    void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

    /**
     * The touch callbacks forward to onStartTracking and onStopTracking, which do nothing by
     * default, so a listener overrides either pair; overriding a Touch method bypasses the short
     * name unless it calls it.
     */
    default void onStartTrackingTouch(SeekBar seekBar) {
        onStartTracking(seekBar);
    }

    default void onStopTrackingTouch(SeekBar seekBar) {
        onStopTracking(seekBar);
    }

    /** Same as onStartTrackingTouch, for listeners that implement this name. */
    default void onStartTracking(SeekBar seekBar) {
    }

    /** Same as onStopTrackingTouch, for listeners that implement this name. */
    default void onStopTracking(SeekBar seekBar) {
    }
}
