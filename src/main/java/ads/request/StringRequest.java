/*
 * Describes a single-path download whose path also serves as its default key, with chained
 * setters.
 */
package ads.request;

import java.util.concurrent.Executor;

public class StringRequest extends BaseRequest {
    private String path2;

    @Override
    public String getKey() {
        // Falls back to path2 when no key has been set.
        return key != null ? key : path2;
    }

    @Override
    public Callback getCallback() {
        return callback;
    }

    public String getPath2() {
        return path2;
    }

    public String getUrl() {
        return path2;
    }

    public StringRequest setExecutor(Executor executor) {
        this.executor = executor;
        return this;
    }

    public StringRequest setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public StringRequest setResolver(Resolver resolver) {
        this.resolver = resolver;
        return this;
    }

    public StringRequest setCache(boolean useCache) {
        // Stores the flag in type: true gives 1 and false gives 0, which getType and getMode then
        // return.
        this.type = useCache ? 1 : 0;
        return this;
    }

    public StringRequest setPath(String path) {
        this.path2 = path;
        // Only the first path becomes the key: setPath("a") then setPath("b") leaves getKey at "a"
        // while getUrl returns "b".
        if (key == null) key = path;
        return this;
    }

    public StringRequest setTypeAndGroup(int type, String path) {
        this.group = type;
        this.path = path;
        return this;
    }
}
