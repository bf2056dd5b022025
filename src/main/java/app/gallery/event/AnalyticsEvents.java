/*
 * Holds no state; the private constructor makes create() the only outside way to get an instance.
 */
package app.gallery.event;

public class AnalyticsEvents {
    public static AnalyticsEvents create() {
        return new AnalyticsEvents();
    }

    private AnalyticsEvents() {
    }
}
