/*
 * Resolves an album name against GalleryPaths.getAlbumDir; it only builds the File path and
 * creates nothing on disk.
 */
package util;

import java.io.File;

import app.gallery.util.GalleryPaths;

/**
 * Folders of the gallery's own albums.
 */
public final class AlbumFolders {

    private AlbumFolders() {
    }

    /** The folder of the album of that name in the gallery's album folder. */
    public static File getAlbumFolder(String name) {
        return new File(GalleryPaths.getAlbumDir(), name);
    }
}
