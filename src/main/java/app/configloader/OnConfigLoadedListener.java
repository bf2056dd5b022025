package app.configloader;

/**
 * Told on the main thread each time a config has been read, from the asset, the cache or the
 * server.
 */
public interface OnConfigLoadedListener<T> {

    void onConfigLoaded(FontsLoadResult<T> loadResult);
}
