/*
 * Wraps one android Configuration in a final field, built only through of(); getConfiguration
 * returns the very reference that was passed in, with no copy or check for null.
 */
package app.gallery.event;

import android.content.res.Configuration;

public class ConfigChangeEvent {

    private final Configuration configuration;

    public static ConfigChangeEvent of(Configuration configuration) {
        return new ConfigChangeEvent(configuration);
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    private ConfigChangeEvent(Configuration configuration) {
        this.configuration = configuration;
    }
}
