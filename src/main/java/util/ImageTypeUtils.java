/*
 * The entity checks accept either a MIME match or a file-extension match, so a file with a wrong
 * or missing MIME type is still recognised by its name. isGifByHeader reads the file's content
 * instead, for files whose names mislead.
 */
package util;

import com.prisario.gallery.entity.ImageEntity;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Image kinds that need a special viewer (animated GIF, SVG), judged by MIME type and name, or by
 * the file's first bytes.
 */
public abstract class ImageTypeUtils {

    public static boolean isGifImage(ImageEntity entity) {
        // A null entity gives false. The MIME type is compared ignoring case, and the path is
        // lowercased before the suffix check.
        return entity != null && (matchesMime(entity, "image/gif") || hasExtension(entity.getPath(), ".gif"));
    }

    public static boolean isSvgImage(ImageEntity entity) {
        return entity != null && (matchesMime(entity, "image/svg+xml") || hasExtension(entity.getPath(), ".svg"));
    }

    /**
     * True when the file starts with the GIF signature ("GIF87a" or "GIF89a"), whatever its name.
     */
    public static boolean isGifByHeader(String path) {
        if (path == null) {
            return false;
        }
        byte[] header = new byte[6];
        try (InputStream in = new FileInputStream(path)) {
            // A file shorter than six bytes cannot carry the signature, and a single read
            // returning fewer bytes also counts as not GIF.
            if (in.read(header) != header.length) {
                return false;
            }
        } catch (IOException e) {
            // A missing or unreadable file is reported as not GIF instead of throwing.
            return false;
        }
        // US-ASCII decoding turns the six header bytes into text that can be compared with the
        // signatures.
        String text = new String(header, java.nio.charset.StandardCharsets.US_ASCII);
        return text.equals("GIF87a") || text.equals("GIF89a");
    }

    private static boolean matchesMime(ImageEntity entity, String mime) {
        return entity.getMimeType() != null && entity.getMimeType().equalsIgnoreCase(mime);
    }

    private static boolean hasExtension(String path, String ext) {
        // Lowercases with Locale.ROOT, so "IMG.GIF" matches ".gif".
        return path != null && path.toLowerCase(Locale.ROOT).endsWith(ext);
    }
}
