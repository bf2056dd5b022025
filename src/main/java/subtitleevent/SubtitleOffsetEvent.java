/*
 * Bus event with no fields; only its type matters.
 */
package subtitleevent;

/**
 * The subtitle offset of the current video changed, so the shown line has to be looked up again.
 */
public class SubtitleOffsetEvent {
    /**
     * Returns a new instance on each call, since the event carries no data.
     */
    public static SubtitleOffsetEvent create() {
        return new SubtitleOffsetEvent();
    }
}
