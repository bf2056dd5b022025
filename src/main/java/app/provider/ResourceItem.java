/*
 * An immutable holder of six location strings fixed at construction. Nothing is checked or
 * resolved here. getAssetPath, getGroupPath and getConfigAssetPath all return the same field, so
 * these three names always agree.
 */
package app.provider;

/**
 * Where one config resource lives. A grid config has six locations: its JSON as an asset, as a
 * cached copy and on the server, then the same three for its version text file. A plain config
 * names only its asset.
 */
public class ResourceItem {

    private final String configAssetPath;
    private final String configCachePath;
    private final String configUrl;
    private final String versionAssetPath;
    private final String versionCachePath;
    private final String versionUrl;

    public ResourceItem(String assetPath) {
        // The five other locations stay null, so callers must check them before use on a plain
        // config.
        this(assetPath, null, null, null, null, null);
    }

    public ResourceItem(String configAssetPath, String configCachePath, String configUrl,
                        String versionAssetPath, String versionCachePath, String versionUrl) {
        this.configAssetPath = configAssetPath;
        this.configCachePath = configCachePath;
        this.configUrl = configUrl;
        this.versionAssetPath = versionAssetPath;
        this.versionCachePath = versionCachePath;
        this.versionUrl = versionUrl;
    }

    /** The asset of the config file. */
    public String getAssetPath() {
        return configAssetPath;
    }

    /** The asset of a group list (such as the local stickers), the same as getAssetPath. */
    public String getGroupPath() {
        return configAssetPath;
    }

    public String getConfigAssetPath() {
        return configAssetPath;
    }

    public String getConfigCachePath() {
        return configCachePath;
    }

    public String getConfigUrl() {
        return configUrl;
    }

    public String getVersionAssetPath() {
        return versionAssetPath;
    }

    public String getVersionCachePath() {
        return versionCachePath;
    }

    public String getVersionUrl() {
        return versionUrl;
    }
}
