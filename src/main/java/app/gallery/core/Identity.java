/*
 * Passes an ad config builder through and returns the same instance it receives.
 */
package app.gallery.core;

import app.ids.AdConfigBuilder;

public abstract class Identity{
    public static AdConfigBuilder identity(AdConfigBuilder adConfig){
        return adConfig;
    }
}
