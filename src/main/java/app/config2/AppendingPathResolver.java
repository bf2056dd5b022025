package app.config2;

import ads.request.Resolver;

/**
 * Appends the URL hash to the configured prefix path.
 */
public class AppendingPathResolver implements Resolver {
    private final String prefix;

    public AppendingPathResolver(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public String resolve(String url) {
        // The hash may be negative, so the name can begin with a minus sign; the prefix is used as
        // given, with no trailing slash trimmed.
        return prefix.concat("/" + AppUpdater.normalizedHash(url));
    }
}
