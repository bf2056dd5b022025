/*
 * Performs a blocking GET and hands the open body stream, with the charset taken from the
 * Content-Type header, to a StreamParser. The status is checked before the body is opened, every
 * exception is logged and turned into null, and the stream and connection are released in finally
 * whatever happens. It can't run on Android's main thread, where network calls are refused.
 */
package http;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.common.StreamUtils;
import common.AppConfig;

/**
 * Blocking HTTP GET whose body is handed to a parser.
 */
public abstract class HttpUtil {

    /**
     * Fetches url and parses a 2xx body; returns null on any other status or on an error.
     * Timeouts are in milliseconds.
     */
    public static <T> T request(String url, int connectTimeout, int readTimeout, StreamParser<T> parser) {
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestMethod("GET");
            // getResponseCode sends the request and waits for the status line; for a non-2xx code
            // the body is never read and finally still disconnects.
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                return null;
            }
            in = connection.getInputStream();
            // A null from the parser can't be told apart from a failed request; exceptions thrown
            // by the parser are caught and logged below as well.
            return parser.parse(in, charsetOf(connection.getContentType()));
        } catch (Exception e) {
            AppConfig.logError("HttpUtil", e);
            return null;
        } finally {
            StreamUtils.close(in);
            // disconnect comes after the body stream is closed, once the parser has finished with
            // it.
            if (connection != null) connection.disconnect();
        }
    }

    /** The charset parameter of a content type, e.g. "utf-8" in "text/xml; charset=utf-8". */
    private static String charsetOf(String contentType) {
        if (contentType == null) return null;
        for (String part : contentType.split(";")) {
            part = part.trim();
            // regionMatches with ignoreCase true accepts Charset= or CHARSET= too. Example:
            // text/xml; charset="UTF-8" splits into text/xml and charset="UTF-8", and what follows
            // the first 8 characters loses its quotes, giving UTF-8.
            if (part.regionMatches(true, 0, "charset=", 0, 8)) {
                return part.substring(8).replace("\"", "").trim();
            }
        }
        return null;
    }
}
