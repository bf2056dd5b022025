package app.gallery.util;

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
import java.util.Iterator;
import java.util.List;

public abstract class FileUtils {
    /**
     * Any image up to 10000 px per side is allowed. Files ending in ".jpg" are allowed up to 80000
     * px. Example: 20000x5000 passes only as .jpg. The extension check is case-sensitive.
     */
    public static boolean isSizeAllowed(ImageEntity entity) {
        return (entity.getWidth() <= 10000 && entity.getHeight() <= 10000) ||
                (entity.getHeight() <= 80000 && entity.getWidth() <= 80000 &&
                        entity.getPath().endsWith(".jpg"));
    }

    /**
     * File.delete only removes empty directories, so album folders that still hold files survive.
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

    /**
     * A path with no parent yields null, not "".
     */
    public static String getParentPath(String filePath) {
        return filePath == null ? "" : new File(filePath).getParent();
    }

    public static File getAlbumFolder(String folderName) {
        return new File(GalleryPaths.getAlbumDir(), folderName + File.separator);
    }

    public static long getLastModified(String filePath) {
        // Returns the parent folder's timestamp, not the file's. A missing folder gives 0.
        return new File(new File(filePath).getParent()).lastModified();
    }

    /**
     * Tries "name 1" through "name 999" and returns the first one not already an album path.
     * Returns "" when all 999 are taken.
     */
    public static String newAlbumName(Context context) {
        List bucketAlbums = MediaDatabase.getInstance()
                .getBucketAlbums(false);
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

    /**
     * Prefers a fixed folder under Android/data. If that cannot be created, it uses the context's
     * external cache dir, when one exists. The result always ends with packageName and "/".
     */
    public static String getCacheDir(String packageName) {
        File cacheDir;
        Context context = AppContext.getInstance().getContext();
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
        return cacheDir.getAbsolutePath() + "/" + packageName + "/";
    }

    /**
     * Without full access to the source path, the destination goes under DCIM/Camera instead of
     * beside the original.
     */
    public static String getDestinationPath(ImageEntity entity, String destDir) {
        return !MediaUris.hasFullAccess(entity.getPath()) ?
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                        .toString().concat("/Camera") + "/" + destDir :
                new File(entity.getPath()).getParent() + "/" + destDir;
    }

    /**
     * Sums entity sizes and compares them with free space on the storage volume holding
     * targetPath. A toast is shown when space runs short. A null list counts as 0 bytes but still
     * requires free space above 0.
     */
    public static boolean hasEnoughSpace(Context context, List albums, String targetPath) {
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
        String bestMatch = targetPath;
        // The last root contained in targetPath wins. If none match, targetPath itself is queried.
        while (iter.hasNext()) {
            String path = (String) iter.next();
            if (targetPath.contains(path)) {
                bestMatch = path;
            }
        }
        StorageUtils.StorageInfo storageInfo = StorageUtils.getStorageInfo(bestMatch);
        boolean sufficient = storageInfo.freeSpace > totalSize;
        if (!sufficient) {
            String sizeStr = Formatter.formatFileSize(context, totalSize).toUpperCase();
            String freeStr = Formatter.formatFileSize(context, storageInfo.freeSpace).toUpperCase();
            ToastUtil.show(context, context.getString(StringRes.storage_space_insufficient, sizeStr, freeStr));
        }
        return sufficient;
    }

    /**
     * Compares the first three bytes with a fixed signature. A shorter or unreadable file gives
     * false.
     */
    public static boolean isGifByHeader(String filePath) {
        boolean isGif = false;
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
        // Hidden or recycled items are stored under another name, so the original path carries the
        // real extension.
        String filePath = !entity.isHidden() && !entity.isRecycled() ?
                entity.getPath() : entity.getOriginalPath();
        return isGifPath(filePath);
    }

    public static boolean isGifPath(String filePath) {
        return !TextUtils.isEmpty(filePath) && filePath.toLowerCase().endsWith(".gif");
    }

    public static boolean isSvgImage(ImageEntity entity) {
        if (!entity.isImage()) {
            return false;
        }
        String filePath = !entity.isHidden() && !entity.isRecycled() ?
                entity.getPath() : entity.getOriginalPath();
        return isSvgPath(filePath);
    }

    public static boolean isSvgPath(String filePath) {
        return !TextUtils.isEmpty(filePath) && filePath.toLowerCase().endsWith(".svg");
    }

    public static boolean isTifPath(String filePath) {
        return !TextUtils.isEmpty(filePath) && filePath.toLowerCase().endsWith(".tif");
    }

    public static boolean touchFile(String filePath) {
        boolean success = false;
        try {
            File file = new File(filePath);
            success = file.setLastModified(System.currentTimeMillis());
        } catch (Exception ex) {
        }
        return success;
    }
}
