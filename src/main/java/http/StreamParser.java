package http;

import java.io.InputStream;

/**
 * Turns a response body into a result.
 */
public interface StreamParser<T> {

    /**
     * @param charset the charset named by the response, or null
     */
    T parse(InputStream inputStream, String charset);
}
