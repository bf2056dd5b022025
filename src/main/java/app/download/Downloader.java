/*
 * execute checks the request, creates the parent folder and opens the connection. Only on status
 * 200 does it copy the body into the temp file in 16 KiB chunks, then remove any old target and
 * rename the temp file onto it. I/O and runtime errors, and a target that cannot be deleted,
 * return Boolean.FALSE after removing the temp file.
 */
package app.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a file over HTTP(S) on the calling thread. The body goes to "path.tmp" first and is
 * renamed when complete, so a broken download never leaves a partial file at the path.
 */
public final class Downloader {

    /**
     * Used for both the connect and the read timeout, so a stalled read fails after 15 seconds
     * without data.
     */
    private static final int TIMEOUT_MS = 15000;

    private Downloader() {
    }

    /**
     * Boolean.TRUE when the file now lies at the request's path.
     */
    public static Boolean execute(DownloadRequest request) {
        if (request == null || request.getUrl() == null || request.getPath() == null) {
            return Boolean.FALSE;
        }
        File target = new File(request.getPath());
        File parent = target.getParentFile();
        // Missing folders are created first; a path with no parent folder skips this step.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return Boolean.FALSE;
        }
        File temp = new File(request.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setInstanceFollowRedirects(true);
            // Any status other than 200 is a failure, and nothing has been written at that point.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return Boolean.FALSE;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            // An old file is removed before the rename, so the rename never has to replace an
            // existing file.
            if (target.exists() && !target.delete()) {
                temp.delete();
                return Boolean.FALSE;
            }
            return temp.renameTo(target);
        } catch (IOException | RuntimeException e) {
            temp.delete();
            return Boolean.FALSE;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
