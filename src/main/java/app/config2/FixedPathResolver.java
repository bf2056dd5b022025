package app.config2;

import ads.request.Resolver;

/**
 * Returns the same path for every request URL.
 */
public class FixedPathResolver implements Resolver {
    private final String value;

    public FixedPathResolver(String value) {
        this.value = value;
    }

    @Override
    public String resolve(String url) {
        // Ignores the URL, so every request handled by this resolver maps to the same path.
        return value;
    }
}
