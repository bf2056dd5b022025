/*
 * Describes a download of a list of files, with chained setters that return the same request.
 */
package ads.request;

import java.util.List;
import java.util.concurrent.Executor;

public class ListRequest extends BaseRequest {
    private List files;
    private long timestamp;

    @Override
    public String getKey() {
        // The key is derived once from the list's hash and then kept, so a later setFiles does not
        // change it; an empty list hashes to 1, giving key "1", and a null list throws
        // NullPointerException here.
        if (key == null) key = String.valueOf(files.hashCode());
        return key;
    }

    @Override
    public Callback getCallback() {
        return callback;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public List getFiles() {
        return files;
    }

    public ListRequest setExecutor(Executor executor) {
        this.executor = executor;
        return this;
    }

    public ListRequest setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public ListRequest setResolver(Resolver resolver) {
        this.resolver = resolver;
        return this;
    }

    public ListRequest setKey(String key) {
        this.key = key;
        return this;
    }

    public ListRequest setFiles(List files) {
        this.files = files;
        return this;
    }

    /**
     * The first argument is stored as the group, so type keeps its previous value; the second
     * becomes path, which getPath and getFolder return.
     */
    public ListRequest setTypeAndPath(int type, String path) {
        this.group = type;
        this.path = path;
        return this;
    }
}
