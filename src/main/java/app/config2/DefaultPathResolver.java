package app.config2;

import ads.request.Resolver;

/**
 * Default resolver for content rooted in the AppPaths.rootDir directory.
 */
public class DefaultPathResolver implements Resolver {
    @Override
    public String resolve(String url) {
        // Reads rootDir on each call, so a later AppPaths.setRootDir changes where new requests
        // land.
        return AppPaths.rootDir.concat("/" + AppUpdater.normalizedHash(url));
    }
}
