/*
 * getType takes the lowercase extension from the last path segment and asks the platform
 * MimeTypeMap for its MIME type. When the platform has no entry, it falls back to a built-in table
 * of common media extensions. The kind is then derived from the MIME prefix. Each call returns a
 * new object with final fields.
 */
package u4;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * Kind of a media file judged from its name's extension: type 1 audio, 2 video, 4 image, 0 any
 * other file. mimeType is the extension's MIME type, or null when unknown.
 */
public class FileType {

    public static final int TYPE_OTHER = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_VIDEO = 2;
    /**
     * The values are distinct bits, yet getType always yields exactly one of them, never a
     * combination.
     */
    public static final int TYPE_IMAGE = 4;

    public final int type;
    public final String mimeType;

    private FileType(int type, String mimeType) {
        this.type = type;
        this.mimeType = mimeType;
    }

    /**
     * Works on a bare file name or a whole path; a name without an extension is TYPE_OTHER.
     */
    public static FileType getType(String name) {
        String ext = getExtension(name);
        // No extension means no MIME lookup at all, and mimeType stays null.
        if (ext.isEmpty()) {
            return new FileType(TYPE_OTHER, null);
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mime == null) {
            // The fallback is used only when the platform table has no entry; otherwise the
            // table's answer wins, even if fallbackMime would differ.
            mime = fallbackMime(ext);
        }
        int type = TYPE_OTHER;
        // A MIME type outside image, video and audio still leaves TYPE_OTHER, but mimeType is
        // filled in.
        if (mime != null) {
            if (mime.startsWith("image/")) {
                type = TYPE_IMAGE;
            } else if (mime.startsWith("video/")) {
                type = TYPE_VIDEO;
            } else if (mime.startsWith("audio/")) {
                type = TYPE_AUDIO;
            }
        }
        return new FileType(type, mime);
    }

    private static String getExtension(String name) {
        if (name == null) {
            return "";
        }
        // Takes the last separator of either kind, or -1 when there is none, so a dot inside a
        // folder name is not taken as the extension.
        int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        int dot = name.lastIndexOf('.');
        // Examples: "a/b.c/file" has dot 3 <= slash 5, so no extension. "photo." ends in the dot,
        // so none. ".nomedia" yields "nomedia" since dot 0 > slash -1.
        if (dot <= slash || dot == name.length() - 1) {
            return "";
        }
        // Locale.ROOT keeps the lowercasing the same in every device language, so "x/IMG.JPG"
        // gives "jpg".
        return name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * Common media extensions, for when the platform's table lacks them.
     */
    private static String fallbackMime(String ext) {
        // Keys are the lowercase extensions getExtension returns; an unlisted one gives null and
        // leaves the file TYPE_OTHER.
        switch (ext) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "webp":
                return "image/webp";
            case "bmp":
                return "image/bmp";
            case "heic":
            case "heif":
                return "image/heif";
            case "svg":
                return "image/svg+xml";
            case "mp4":
            case "m4v":
                return "video/mp4";
            case "3gp":
                return "video/3gpp";
            case "mkv":
                return "video/x-matroska";
            case "webm":
                return "video/webm";
            case "avi":
                return "video/x-msvideo";
            case "mov":
                return "video/quicktime";
            case "mp3":
                return "audio/mpeg";
            case "m4a":
            case "aac":
                return "audio/aac";
            case "wav":
                return "audio/x-wav";
            case "ogg":
                return "audio/ogg";
            case "flac":
                return "audio/flac";
            default:
                return null;
        }
    }
}
