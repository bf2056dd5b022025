/*
 * Closes any number of Closeables, skipping nulls and swallowing every exception thrown by close.
 */
package common;

import java.io.Closeable;

/**
 * Closes cursors (and other closeables) without failing on null, already closed or broken ones.
 */
public final class CursorUtils {

    private CursorUtils() {
    }

    public static void close(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            closeQuietly(closeable);
        }
    }

    /**
     * Catching Exception, not only IOException, keeps one failing close from stopping the rest in
     * close(...).
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
