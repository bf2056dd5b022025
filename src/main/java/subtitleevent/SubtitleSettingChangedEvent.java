/*
 * Bus event with no fields, so listeners reread the settings themselves.
 */
package subtitleevent;

/**
 * A subtitle display setting (colour, size, border, shadow, alignment, on/off) changed.
 */
public class SubtitleSettingChangedEvent {
    /**
     * Returns a fresh instance on each call; the event carries no data.
     */
    public static SubtitleSettingChangedEvent create() {
        return new SubtitleSettingChangedEvent();
    }
}
