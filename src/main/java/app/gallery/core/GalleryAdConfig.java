/*
 * Adjusts an ad configuration builder after the shared ad setup: debug builds get it back with ads
 * disabled, and other builds get it back untouched.
 */
package app.gallery.core;

import app.ids.AdConfigBuilder;

import common.AppConfig;

/**
 * The gallery's own ad settings, applied on top of those GalleryAds sets.
 */
abstract class GalleryAdConfig {

    /**
     * Returns the same builder; debug builds turn ads off so no test device sees them.
     */
    static AdConfigBuilder apply(AdConfigBuilder builder) {
        return AppConfig.DEBUG ? builder.setEnabled(false) : builder;
    }
}
