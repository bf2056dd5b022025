/*
 * Write item that copies the source file to its target path through a temporary file, then asks
 * the media scanner to index the target. write reports false and skips the scan when copying
 * fails. A successful copy returns true whether or not a context was given for the scan.
 */
package request;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.store.task.WriteItem;
import source.FileSource;

/**
 * Writes one file of a WriteTask: copies its source's file to the source's target path,
 * replacing what is there, and has the media scanner index the written file.
 */
public class FileItem extends WriteItem {

    public FileItem(FileSource source) {
        super(source);
    }

    public FileSource getSource() {
        return (FileSource) getData();
    }

    @Override
    public boolean write(Context context) {
        String targetPath = getSource().getTargetPath();
        if (!copy(getSource().getPath(), targetPath)) {
            return false;
        }
        if (context != null) {
            MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{targetPath}, null, null);
        }
        return true;
    }

    /**
     * Writes to "target.tmp" first and renames, so a failed copy leaves an existing target alone.
     */
    private static boolean copy(String sourcePath, String targetPath) {
        if (sourcePath == null || targetPath == null) {
            return false;
        }
        File source = new File(sourcePath);
        File target = new File(targetPath);
        // Copying a file onto itself counts as done when the file exists. This also avoids
        // truncating the file by opening it for writing.
        if (source.getAbsolutePath().equals(target.getAbsolutePath())) {
            return source.exists();
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        // e.g. a target of /a/b.jpg is written first as /a/b.jpg.tmp.
        File temp = new File(targetPath + ".tmp");
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            // Removes a partial temp file after any read or write failure, including a missing
            // source.
            temp.delete();
            return false;
        }
        // The old target is deleted before renaming because File.renameTo may fail on some
        // platforms when the destination exists.
        if (target.exists() && !target.delete()) {
            temp.delete();
            return false;
        }
        return temp.renameTo(target);
    }
}
