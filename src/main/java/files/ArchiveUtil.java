/*
 * Unpacks a zip file into a folder and removes both on request, with all extracting and deleting
 * serialized on one lock. unzip writes into dirPath plus ".tmp", swaps that folder in by rename
 * only after every entry is written, and deletes the temporary folder on any IOException. The four
 * async entry points differ only in their listener type. Each hands unzip to the
 * BackgroundExecutor general pool and posts its listener to the main looper only when unzip
 * returned true, so a failure reaches no listener at all.
 */
package files;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import executor.BackgroundExecutor;

/**
 * Unpacks downloaded resource archives (zip) into their folders. An archive is unpacked into a
 * temporary sibling folder that is renamed to the target once complete, so a folder that exists
 * is always a finished extraction; isExtracted therefore only checks for the folder. The async
 * forms unpack on the background pool and report on the main thread once the folder is ready.
 */
public final class ArchiveUtil {

    private static final String TAG = "ArchiveUtil";
    /**
     * One lock shared by unzip and delete, so a delete cannot run while a rename swaps a folder
     * in, and two unzips of the same target never share the temporary folder.
     */
    private static final Object LOCK = new Object();
    /**
     * Bound to the main looper, so success listeners always run on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Told on the main thread after a successful extraction. */
    public interface OnExtractListener {
        void onExtracted();
    }

    /** Told on the main thread after a successful extraction. */
    public interface ExtractCallback {
        void onExtracted();
    }

    /** Told on the main thread after a successful unzip. */
    public interface Callback {
        void onUnzipped();
    }

    /** Told on the main thread after a successful unzip. */
    public interface UnzipCallback {
        void onUnzipped();
    }

    private ArchiveUtil() {
    }

    /** True when the archive's folder exists, that is, a complete extraction is in place. */
    public static boolean isExtracted(String zipPath, String dirPath) {
        // Only dirPath is examined; zipPath does not affect the result.
        return !TextUtils.isEmpty(dirPath) && new File(dirPath).isDirectory();
    }

    /** Same as isExtracted. */
    public static boolean isUnzipped(String zipPath, String dirPath) {
        return isExtracted(zipPath, dirPath);
    }

    /**
     * Unpacks the archive now unless its folder already exists; true when the folder is there
     * afterwards.
     */
    public static boolean ensureUnzipped(String zipPath, String dirPath) {
        // Short-circuits, so unzip runs only when the folder is missing; an existing folder
        // returns true without opening the archive.
        return isExtracted(zipPath, dirPath) || unzip(zipPath, dirPath);
    }

    /** Same as unzip. */
    public static boolean extract(String zipPath, String dirPath) {
        return unzip(zipPath, dirPath);
    }

    /**
     * Unpacks the archive into dirPath on the calling thread, replacing what was there; true on
     * success. A missing or broken archive leaves no folder behind.
     */
    public static boolean unzip(String zipPath, String dirPath) {
        // Checked before taking the lock. A zip path that is missing or is a directory returns
        // false and leaves dirPath untouched.
        if (TextUtils.isEmpty(zipPath) || TextUtils.isEmpty(dirPath) || !new File(zipPath).isFile()) {
            return false;
        }
        synchronized (LOCK) {
            File dir = new File(dirPath);
            // A sibling of the target, for example "/x/res" unpacks first into "/x/res.tmp", so
            // the finished folder only needs renaming within the same parent.
            File temp = new File(dirPath + ".tmp");
            // Clears anything left by an earlier failed run, so stale entries never mix into this
            // extraction.
            deleteFile(temp);
            try {
                InputStream in = new FileInputStream(zipPath);
                try {
                    unpack(in, temp);
                } finally {
                    // Closed before the swap whether unpack finished or threw.
                    in.close();
                }
                // The old folder is removed only after the new content is fully written; a failure
                // before this point leaves the previous extraction in place.
                deleteFile(dir);
                // renameTo returns false if, for example, deleteFile could not remove every child
                // of dir; that case is turned into an IOException so the catch discards the new
                // temporary folder.
                if (!temp.renameTo(dir)) {
                    throw new IOException("cannot rename " + temp + " to " + dir);
                }
                return true;
            } catch (IOException e) {
                Log.e(TAG, "unzip " + zipPath, e);
                // Removes partial output so no half-filled temporary folder stays on disk. When
                // the rename itself failed, dir has already been deleted, so neither folder
                // remains.
                deleteFile(temp);
                return false;
            }
        }
    }

    /** Unpacks on the background pool; the listener hears of a successful extraction. */
    public static void extract(String zipPath, String dirPath, final OnExtractListener listener) {
        runAsync(zipPath, dirPath, new Runnable() {
            @Override
            public void run() {
                // A null listener is allowed; the extraction still runs, and nobody is told.
                if (listener != null) {
                    listener.onExtracted();
                }
            }
        });
    }

    /** Unpacks on the background pool; the callback hears of a successful extraction. */
    public static void extractAsync(String zipPath, String dirPath, final ExtractCallback callback) {
        runAsync(zipPath, dirPath, new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onExtracted();
                }
            }
        });
    }

    /** Unpacks on the background pool; the callback hears of a successful unzip. */
    public static void unzipAsync(String zipPath, String dirPath, final Callback callback) {
        runAsync(zipPath, dirPath, new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onUnzipped();
                }
            }
        });
    }

    /** Unpacks on the background pool; the callback hears of a successful unzip. */
    public static void unzipWithCallback(String zipPath, String dirPath, final UnzipCallback callback) {
        runAsync(zipPath, dirPath, new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onUnzipped();
                }
            }
        });
    }

    /** Removes the archive and its folder, so the resource counts as not downloaded. */
    public static void delete(String zipPath, String dirPath) {
        // Held under the same lock as unzip, so a resource being unpacked is not deleted halfway
        // through.
        synchronized (LOCK) {
            if (!TextUtils.isEmpty(zipPath)) {
                deleteFile(new File(zipPath));
            }
            if (!TextUtils.isEmpty(dirPath)) {
                deleteFile(new File(dirPath));
            }
        }
    }

    /**
     * Shared by the four async entry points. onSuccess is posted only when unzip returns true, so
     * on failure nothing is called.
     */
    private static void runAsync(final String zipPath, final String dirPath, final Runnable onSuccess) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (unzip(zipPath, dirPath)) {
                    MAIN.post(onSuccess);
                }
            }
        });
    }

    private static void unpack(InputStream source, File dir) throws IOException {
        // mkdirs returns false when the folder already exists, so isDirectory separates that case
        // from a real failure.
        if (!dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("cannot create " + dir);
        }
        // The trailing separator makes the prefix test exact; without it, a sibling such as
        // "res.tmp2" would pass as being inside "res.tmp".
        String root = dir.getCanonicalPath() + File.separator;
        ZipInputStream zip = new ZipInputStream(source);
        byte[] buffer = new byte[8192];
        ZipEntry entry;
        // Tracks whether any entry was read, so a file with no readable entries ends as an error
        // instead of an empty folder.
        boolean found = false;
        while ((entry = zip.getNextEntry()) != null) {
            found = true;
            // getCanonicalPath resolves ".." segments and links, so the prefix test below sees
            // where the entry would really land.
            File target = new File(dir, entry.getName());
            // An entry naming a place outside the folder ("../x") is not written.
            if (!target.getCanonicalPath().startsWith(root)) {
                continue;
            }
            if (entry.isDirectory()) {
                // Directory entries only create folders; nothing is written for them.
                target.mkdirs();
                continue;
            }
            File parent = target.getParentFile();
            if (parent != null) {
                // Parents are created for every file because a file entry may come before, or
                // without, an entry for its folder.
                parent.mkdirs();
            }
            OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
            try {
                int read;
                // Reads until the current entry ends (-1), not the whole archive, copying 8 KB at
                // a time.
                while ((read = zip.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
            zip.closeEntry();
        }
        if (!found) {
            throw new IOException("no entries in archive");
        }
    }

    private static void deleteFile(File file) {
        // Depth-first: children are removed before their folder, since File.delete only removes
        // empty directories.
        if (file.isDirectory()) {
            // listFiles returns null when the folder cannot be read; the folder itself is still
            // tried, and delete results are ignored throughout.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }
}
