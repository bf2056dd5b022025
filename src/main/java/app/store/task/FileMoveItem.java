/*
 * Moves one image file from its path to its target path, and holds the static helpers that the
 * other items use. write passes both paths to moveFile. moveFile checks its preconditions, makes
 * the target's parent folder and tries renameTo, and when that fails uses copyFile followed by
 * deleting the source. CopyItem calls copyFile directly, RenameItem overrides write with a rename
 * only, and AlbumMoveItem inherits write as it is.
 */
package app.store.task;

import android.content.Context;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Moves an image's file from its path to its target path (set by the write operation's prepare),
 * creating the target folder when needed. A rename is tried first; across storage volumes the
 * file is copied and the source deleted.
 */
public class FileMoveItem extends WriteItem {

    public FileMoveItem(ImageEntity entity) {
        super(entity);
    }

    @Override
    public boolean write(Context context) {
        ImageEntity entity = (ImageEntity) getData();
        return moveFile(entity.getPath(), entity.getTargetPath());
    }

    /**
     * False when either path is missing, the source does not exist, or the target already does.
     */
    static boolean moveFile(String sourcePath, String targetPath) {
        // Equal paths are treated as a failure rather than as a move that succeeds without doing
        // anything.
        if (sourcePath == null || targetPath == null || sourcePath.equals(targetPath)) {
            return false;
        }
        File source = new File(sourcePath);
        File target = new File(targetPath);
        // An existing target is never overwritten, and makeParent runs before the rename because
        // renameTo cannot create missing folders.
        if (!source.exists() || target.exists() || !makeParent(target)) {
            return false;
        }
        // renameTo cannot move a file between different mounted volumes, for example from internal
        // storage to a memory card; such moves take the copy path below.
        if (source.renameTo(target)) {
            return true;
        }
        if (!copyFile(source, target)) {
            return false;
        }
        if (!source.delete()) {
            // Keep one copy only: the move failed as a whole.
            target.delete();
            return false;
        }
        return true;
    }

    /**
     * Copies the bytes and the modification time; a partly written target is removed.
     */
    static boolean copyFile(File source, File target) {
        // isFile rejects both a missing source and a directory; the parent folder is made here as
        // well because CopyItem calls this method without going through moveFile.
        if (!source.isFile() || !makeParent(target)) {
            return false;
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            // Streams the file in 64 KiB chunks (65536 bytes); try-with-resources closes both
            // streams before the modification time is set below.
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            target.delete();
            return false;
        }
        // The time is set after the output stream has closed, so the copy keeps the source's time;
        // the result of setLastModified is ignored and does not fail the copy.
        target.setLastModified(source.lastModified());
        return true;
    }

    static boolean makeParent(File file) {
        File parent = file.getParentFile();
        // True when the path has no parent (a bare file name), when the folder already exists, or
        // when mkdirs created it.
        return parent == null || parent.isDirectory() || parent.mkdirs();
    }
}
