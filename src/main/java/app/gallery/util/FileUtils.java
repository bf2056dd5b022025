/*
 * Collects stateless file and storage helpers for the gallery: splitting paths into parent, name,
 * base name and extension; telling GIF, SVG, TIF and video files apart by extension, and GIF also
 * by its first bytes; creating and deleting files and folder trees; and picking folders such as
 * the album folder, the cache folder and the target of a copy. Album paths come from GalleryPaths,
 * and candidate album names are checked against MediaDatabase's bucket albums through
 * AlbumManager, while volume and free-space questions go to StorageUtils. Many public methods
 * return another method's result unchanged, so several names give the same answer.
 */
package app.gallery.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.prisario.gallery.entity.ImageEntity;

import common.AppConfig;
import common.AppContext;
import app.storage.StorageUtils;
import common.ToastUtil;

import app.gallery.core.AlbumManager;
import app.gallery.data.MediaDatabase;
import app.resources.StringRes;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public abstract class FileUtils {
    /**
     * Any image up to 10000 px on both sides passes; a larger one passes only up to 80000 px per
     * side and only when its path ends in lower-case ".jpg", e.g. 12000×9000 passes as "x.jpg" but
     * fails as "x.JPG" or "x.png".
     */
    public static boolean isSizeAllowed(ImageEntity entity) {
        return (entity.getWidth() <= 10000 && entity.getHeight() <= 10000) ||
                (entity.getHeight() <= 80000 && entity.getWidth() <= 80000 &&
                        entity.getPath().endsWith(".jpg"));
    }

    /**
     * Lists only the folders directly inside the album folder and calls File.delete on each, which
     * removes only empty folders; files and non-empty folders stay. A missing album folder makes
     * listFiles return null and nothing happens.
     */
    public static void deleteSubDirectories() {
        File[] dirs = new File(GalleryPaths.getAlbumDir())
                .listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        return file.isDirectory();
                    }
                });
        if (dirs != null && dirs.length != 0) {
            for (File dir : dirs) {
                if (dir.isDirectory()) {
                    dir.delete();
                }
            }
        }
    }

    public static String getParentPath(String filePath) {
        // A null path gives "", but a path with no parent segment, such as "a.jpg", gives null
        // from File.getParent.
        return filePath == null ? "" : new File(filePath).getParent();
    }

    public static File getAlbumFolder(String folderName) {
        return new File(GalleryPaths.getAlbumDir(), folderName + File.separator);
    }

    public static long getLastModified(String filePath) {
        // Returns the modification time of the folder holding the file, not of the file itself,
        // and 0 when that folder does not exist; a path with no parent makes new File(null) throw
        // NullPointerException.
        return new File(new File(filePath).getParent()).lastModified();
    }

    public static String newAlbumName(Context context) {
        List bucketAlbums = MediaDatabase.getInstance()
                .getBucketAlbums(false);
        // Tries the localized default name with the suffixes 1 to 999 and returns the first whose
        // album-folder path is not among the bucket albums, e.g. with "<name> 1" taken it returns
        // "<name> 2"; "" only when all 999 are taken.
        for (int i = 1; i < 1000; i++) {
            String albumName = context.getString(StringRes.default_album_name) + " " + i;
            if (!AlbumManager.containsAlbumPath(bucketAlbums,
                    GalleryPaths.getAlbumDir() + albumName)) {
                return albumName;
            }
        }
        return "";
    }

    public static String getFileName(String filePath) {
        return filePath == null ? "" : new File(filePath).getName();
    }

    public static String getCacheDir(String packageName) {
        File cacheDir;
        Context context = AppContext.getInstance().getContext();
        // Builds <external storage>/Android/data/<this app's package>/cache/ and creates it if
        // needed; only when it is absent and mkdirs fails does it switch to
        // Context.getExternalCacheDir, keeping the first path if that is null.
        cacheDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() +
                "/Android/data/" + context.getPackageName() + "/cache/");
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            try {
                File externalCacheDir = context.getExternalCacheDir();
                if (externalCacheDir != null) {
                    cacheDir = externalCacheDir;
                }
            } catch (Exception ex) {
                AppConfig.logError("GiftUtils", ex);
            }
        }
        // The packageName argument becomes only the last folder, e.g. "x" gives ".../cache/x/";
        // this subfolder is not created here.
        return cacheDir.getAbsolutePath() + "/" + packageName + "/";
    }

    public static String getDestinationPath(ImageEntity entity, String destDir) {
        // Without full access (see MediaUris.hasFullAccess) the target is <destDir> under
        // DCIM/Camera on primary storage; with it, <destDir> sits beside the file, e.g.
        // "/a/b/c.jpg" and "New" give "/a/b/New".
        return !MediaUris.hasFullAccess(entity.getPath()) ?
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                        .toString().concat("/Camera") + "/" + destDir :
                new File(entity.getPath()).getParent() + "/" + destDir;
    }

    public static boolean hasEnoughSpace(Context context, List albums, String targetPath) {
        // The total is the sum of the entities' sizes; a null list leaves it at 0.
        long totalSize = 0L;
        if (albums != null) {
            Iterator iter = albums.iterator();
            while (iter.hasNext()) {
                ImageEntity entity = (ImageEntity) iter.next();
                totalSize += entity.getSize();
            }
        }
        List storagePaths = StorageUtils.getStoragePaths(
                AppContext.getInstance().getContext());
        Iterator iter = storagePaths.iterator();
        // The volume is the last storage root found anywhere in targetPath; if none is, targetPath
        // itself is queried. With roots R1 and R2 and the target "R2/DCIM", R2 is measured.
        String bestMatch = targetPath;
        while (iter.hasNext()) {
            String path = (String) iter.next();
            if (targetPath.contains(path)) {
                bestMatch = path;
            }
        }
        StorageUtils.StorageInfo storageInfo = StorageUtils.getStorageInfo(bestMatch);
        // Strictly greater, so free space equal to the total counts as too little; only then is a
        // toast shown with both sizes formatted and upper-cased.
        boolean sufficient = storageInfo.freeSpace > totalSize;
        if (!sufficient) {
            String sizeStr = Formatter.formatFileSize(context, totalSize).toUpperCase();
            String freeStr = Formatter.formatFileSize(context, storageInfo.freeSpace).toUpperCase();
            ToastUtil.show(context, context.getString(StringRes.storage_space_insufficient, sizeStr, freeStr));
        }
        return sufficient;
    }

    public static boolean isGifByHeader(String filePath) {
        boolean isGif = false;
        // The first three bytes are compared with a fixed signature; a file shorter than three
        // bytes, a path that cannot be opened or any exception gives false.
        byte[] header = new byte[3];
        try {
            FileInputStream fis = new FileInputStream(filePath);
            int bytesRead = fis.read(header);
            fis.close();
            isGif = bytesRead == 3 && header[0] == 71 && header[1] == 73 && header[2] == 70;
        } catch (Exception ex) {
        }
        return isGif;
    }

    public static boolean isGifImage(ImageEntity entity) {
        if (!entity.isImage()) {
            return false;
        }
        // Hidden or recycled entities are checked by getOriginalPath instead of getPath, so their
        // extension comes from the original name; non-images are never reported as GIF.
        String filePath = !entity.isHidden() && !entity.isRecycled() ?
                entity.getPath() : entity.getOriginalPath();
        return isGifPath(filePath);
    }

    public static boolean isGifPath(String filePath) {
        // The match ignores case (".GIF" counts) and ignores the file's content; null or "" gives
        // false.
        return !TextUtils.isEmpty(filePath) && filePath.toLowerCase().endsWith(".gif");
    }

    public static boolean isSvgImage(ImageEntity entity) {
        if (!entity.isImage()) {
            return false;
        }
        // Same path choice as isGifImage, tested against ".svg".
        String filePath = !entity.isHidden() && !entity.isRecycled() ?
                entity.getPath() : entity.getOriginalPath();
        return isSvgPath(filePath);
    }

    public static boolean isSvgPath(String filePath) {
        return !TextUtils.isEmpty(filePath) && filePath.toLowerCase().endsWith(".svg");
    }

    public static boolean isTifPath(String filePath) {
        // Only ".tif" matches; ".tiff" does not.
        return !TextUtils.isEmpty(filePath) && filePath.toLowerCase().endsWith(".tif");
    }

    public static boolean touchFile(String filePath) {
        boolean success = false;
        try {
            File file = new File(filePath);
            // Sets the modification time to now; false when the file is missing, the change is
            // refused, or the path is null, since the NullPointerException is caught.
            success = file.setLastModified(System.currentTimeMillis());
        } catch (Exception ex) {
        }
        return success;
    }

    public static boolean exists(String filePath) {
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }

    /**
     * The last path segment, with or without its extension ("a.ttf" or "a").
     */
    public static String getFileName(String filePath, boolean withExtension) {
        // getFileName(String) turns null into "", so null gives "" with or without the extension.
        String name = getFileName(filePath);
        return withExtension ? name : stripExtension(name);
    }

    /**
     * The file name without its extension ("IMG_1" for "/x/IMG_1.jpg").
     */
    public static String getBaseName(String filePath) {
        return stripExtension(getFileName(filePath));
    }

    /**
     * Same as getBaseName: the name a rename starts from, the extension being kept apart.
     */
    public static String getName(String filePath) {
        return getBaseName(filePath);
    }

    /**
     * The extension of the file name, with its dot (".jpg") or without it ("jpg"); "" when the
     * name has none.
     */
    public static String getExtension(String filePath, boolean withDot) {
        String name = getFileName(filePath);
        // Unlike stripExtension, a dot at index 0 counts here: ".nomedia" gives "nomedia" or
        // ".nomedia", while its base name stays ".nomedia"; only the last dot splits, so
        // "a.tar.gz" gives "gz".
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return "";
        }
        return withDot ? name.substring(dot) : name.substring(dot + 1);
    }

    private static String stripExtension(String name) {
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps names that only start with a dot whole; "a.tar.gz" gives "a.tar".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The app's own storage folder (external files dir, else internal files dir), ending with "/".
     */
    public static String getAppStoragePath() {
        return StorageUtils.getAppStorageDir();
    }

    /**
     * Folder for downloaded configuration data, ending with "/".
     */
    public static String getDataPath() {
        return getAppStoragePath();
    }

    /**
     * Deletes a file, or a folder with everything in it. True when nothing is left.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        // Depth-first: children go before their folder because File.delete refuses a non-empty
        // folder. Child results are ignored; if any child remains, the folder's delete fails and
        // false comes back. Null or a missing file counts as already done.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(File file) {
        return delete(file);
    }

    /**
     * Makes sure the file and its folders exist; with recreate set, an existing file is deleted
     * first so the file starts empty. False when the file cannot be created.
     */
    public static boolean createFile(String filePath, boolean recreate) {
        try {
            File file = new File(filePath);
            // An existing file counts as success unless recreate is set; then it is deleted and
            // made again. The results of delete and mkdirs are not checked, so a failure there
            // shows up as createNewFile returning false or throwing, and any exception gives
            // false.
            if (file.exists()) {
                if (!recreate) {
                    return true;
                }
                file.delete();
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            return file.createNewFile();
        } catch (Exception ex) {
            return false;
        }
    }

    public static boolean ensureFile(String filePath, boolean recreate) {
        // ensureFile, prepareFile and recreate all pass their arguments straight to createFile.
        return createFile(filePath, recreate);
    }

    public static boolean prepareFile(String filePath, boolean recreate) {
        return createFile(filePath, recreate);
    }

    public static boolean recreate(String filePath, boolean recreate) {
        return createFile(filePath, recreate);
    }

    /**
     * Roots of the mounted storage volumes, primary storage first.
     */
    public static List<String> getStoragePaths(Context context) {
        // getStoragePaths, getStorageRoots and getStorageVolumes all return
        // StorageUtils.getStoragePaths(context) as it is.
        return StorageUtils.getStoragePaths(context);
    }

    public static List<String> getStorageRoots(Context context) {
        return StorageUtils.getStoragePaths(context);
    }

    public static List<String> getStorageVolumes(Context context) {
        return StorageUtils.getStoragePaths(context);
    }

    /**
     * Folders that hold hidden (private) files: the hidden folder of primary storage and, when
     * there is another volume, its hidden folder.
     */
    public static List<String> getSafeDirs(Context context) {
        List<String> dirs = new ArrayList<>();
        // The primary folder is added without a check; the secondary one only when it is
        // non-empty, so the list holds one or two entries.
        dirs.add(StorageUtils.getPrimaryHiddenFolder(context));
        String secondary = StorageUtils.getSecondaryHiddenFolder(context);
        if (!TextUtils.isEmpty(secondary)) {
            dirs.add(secondary);
        }
        return dirs;
    }

    /**
     * Name offered for a new folder: the first free "album name N".
     */
    public static String getDefaultFolderName(Context context) {
        return newAlbumName(context);
    }

    /**
     * Total memory of the device in bytes.
     */
    public static long getTotalMemory(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // ActivityManager fills the MemoryInfo passed in, and totalMem is read from it.
        manager.getMemoryInfo(info);
        return info.totalMem;
    }

    /**
     * A video by its extension.
     */
    public static boolean isVideoPath(String filePath) {
        // Compares the lower-cased extension without its dot, so "CLIP.MP4" matches; a name with
        // no dot yields "" and false.
        String ext = getExtension(filePath, false).toLowerCase();
        return VIDEO_EXTENSIONS.contains(ext);
    }

    /**
     * Entries are lower case and without dots, the form isVideoPath looks up; Arrays.asList gives
     * a fixed-size list.
     */
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList(
            "mp4", "3gp", "3gpp", "mkv", "webm", "avi", "mov", "m4v", "ts", "flv", "wmv", "mpg", "mpeg");

    /**
     * A regular, readable, non-empty file.
     */
    public static boolean isValidFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.isFile() && file.canRead() && file.length() > 0;
    }

    /**
     * True when the folder lies on another volume (SD card or USB drive); such folders carry the
     * storage badge when the badge setting is on.
     */
    public static boolean hasPathBadge(String filePath) {
        // Decided by StorageUtils.isOnSdCard alone; null or "" gives false before that call is
        // made.
        return !TextUtils.isEmpty(filePath) && StorageUtils.isOnSdCard(filePath);
    }

    public static boolean checkPathBadge(Context context, String filePath) {
        // checkPathBadge, isLocked, isMarkedPath, isPrivateFolder and isPrivatePath each return
        // hasPathBadge(filePath) and look at nothing else.
        return hasPathBadge(filePath);
    }

    public static boolean isLocked(String filePath) {
        return hasPathBadge(filePath);
    }

    public static boolean isMarkedPath(String filePath) {
        return hasPathBadge(filePath);
    }

    public static boolean isPrivateFolder(Context context, String filePath) {
        return hasPathBadge(filePath);
    }

    public static boolean isPrivatePath(String filePath) {
        return hasPathBadge(filePath);
    }
}
