package app.configloader;

/**
 * One delivery of an online config: where it was read from (ListFilter.FROM_ASSET, FROM_CACHE or
 * FROM_NETWORK), the result (1 read, 0 failed), the parsed data (null on failure) and the error
 * that made the load fail, if any.
 */
public class FontsLoadResult<T> {
    private final int from;
    private final int result;
    private final T data;
    private final Exception error;

    public FontsLoadResult(int from, int result, T data, Exception error) {
        this.from = from;
        this.result = result;
        this.data = data;
        this.error = error;
    }

    public int getFrom() {
        return from;
    }

    public int getResult() {
        return result;
    }

    /** Same as getResult. */
    public int getStatus() {
        return result;
    }

    public T getData() {
        return data;
    }

    public Exception getConfigException() {
        return error;
    }
}
