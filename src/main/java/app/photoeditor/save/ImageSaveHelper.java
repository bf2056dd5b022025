/*
 * Builds the metadata needed to save an edited image. createSaveParams derives the file name, MIME
 * type, size and paths, and creates the output directory. toContentValues turns those params into
 * MediaStore columns. It uses RELATIVE_PATH on Android R and later without legacy storage, and an
 * absolute DATA path otherwise. toImageEntity builds the gallery entity that describes the saved
 * file.
 */
package app.photoeditor.save;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;

import com.prisario.gallery.entity.ImageEntity;

import app.gallery.util.FileUtils;
import app.common.SelectionUtils;

import java.io.File;

import app.theme.EditorPrefs;
import app.time.DateFormats;
import media.scan.MediaUtils;

public abstract class ImageSaveHelper {

    /**
     * 目录相对于所在存储卷根目录的路径（RELATIVE_PATH），不在任何存储卷下时为 Pictures
     */
    public static String getRelativePath(Context context, String directory) {
        String relativePath = null;
        // Every storage root is checked and a later match overwrites an earlier one. For example,
        // root "/storage/emulated/0" with directory "/storage/emulated/0/DCIM/Edits" gives
        // "DCIM/Edits". A directory under no root falls back to the Pictures directory name.
        for (Object store : FileUtils.getStorageRoots(context)) {
            String prefix = (String) store + File.separator;
            if (directory.startsWith(prefix)) {
                relativePath = directory.substring(prefix.length());
            }
        }
        return relativePath == null ? Environment.DIRECTORY_PICTURES : relativePath;
    }

    public static boolean isLegacyStorage() {
        // Both shown callers call this only after checking for SDK R or later, which is where both
        // Environment methods are available.
        return Environment.isExternalStorageLegacy() || Environment.isExternalStorageManager();
    }

    /**
     * 创建用于保存的参数：文件名、MIME、尺寸、输出目录/文件路径、相对路径（R+）
     *
     * @param bitmap    图片，用于计算尺寸
     * @param directory 指定输出目录；为空则使用默认保存目录
     * @param extension 扩展名（如 jpg/png）
     * @param template  文件名后缀（可空）
     * @return SaveParams
     */
    public static SaveParams createSaveParams(Context context, Bitmap bitmap, String directory, String extension, String template) {
        long currentTimeMillis = System.currentTimeMillis();
        // The name is a formatted timestamp, then "_" plus the template if one is given, then "."
        // plus the extension. For example, template "edit" with extension "jpg" gives
        // "<time>_edit.jpg".
        String fileName = (SelectionUtils.isEmpty(template) ? DateFormats.getFileNameFormat().format(currentTimeMillis) : DateFormats.getFileNameFormat().format(currentTimeMillis).concat("_" + template))
                .concat("." + extension);
        // A null directory falls back to the storage path saved in the editor preferences.
        String outputDir = directory != null ? directory : EditorPrefs.getInstance().getStoragePath();
        if (!new File(outputDir).exists()) {
            new File(outputDir).mkdirs();
        }
        String outputFilePath = outputDir.concat("/" + fileName);
        SaveParams params = new SaveParams();
        params.setFileName(fileName);
        // The first two supported extensions map to image/jpg. Any other extension is saved as
        // image/png.
        params.setMimeType(extension.equals(MediaUtils.SUPPORTED_EXTENSIONS[0]) || extension.equals(MediaUtils.SUPPORTED_EXTENSIONS[1]) ? "image/jpg" : "image/png");
        params.setWidth(bitmap.getWidth());
        params.setHeight(bitmap.getHeight());
        params.setDateTaken(currentTimeMillis);
        params.setDirectory(outputDir);
        params.setFilePath(outputFilePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !ImageSaveHelper.isLegacyStorage()) {
            // The volumeName field holds the relative path, and toContentValues writes it as
            // RELATIVE_PATH under the same condition.
            params.setVolumeName(ImageSaveHelper.getRelativePath(context, outputDir));
        }
        return params;
    }

    /**
     * SaveParams -> ContentValues
     */
    public static ContentValues toContentValues(SaveParams p) {
        ContentValues values = new ContentValues();
        values.put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, p.getFileName());
        values.put(android.provider.MediaStore.MediaColumns.MIME_TYPE, p.getMimeType());
        values.put(android.provider.MediaStore.MediaColumns.WIDTH, p.getWidth());
        values.put(android.provider.MediaStore.MediaColumns.HEIGHT, p.getHeight());
        ImageEntity entity = p.getEntity();
        if (entity != null) {
            // The date the original image was taken is kept when a source entity exists.
            // DATE_ADDED and DATE_MODIFIED are in seconds, while DATE_TAKEN stays in milliseconds,
            // so 123456 ms becomes 123.
            values.put(android.provider.MediaStore.MediaColumns.DATE_ADDED, entity.getDateTaken() / 1000);
            values.put(android.provider.MediaStore.Images.ImageColumns.DATE_TAKEN, entity.getDateTaken());
        } else {
            values.put(android.provider.MediaStore.MediaColumns.DATE_ADDED, p.getDateTaken() / 1000);
            values.put(android.provider.MediaStore.Images.ImageColumns.DATE_TAKEN, p.getDateTaken());
        }
        values.put(android.provider.MediaStore.MediaColumns.DATE_MODIFIED, p.getDateTaken() / 1000);
        // This uses the same condition as createSaveParams, so RELATIVE_PATH is written only when
        // volumeName was set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !ImageSaveHelper.isLegacyStorage()) {
            values.put(android.provider.MediaStore.MediaColumns.RELATIVE_PATH, p.getVolumeName());
        } else {
            values.put(android.provider.MediaStore.MediaColumns.DATA, p.getFilePath());
        }
        return values;
    }

    /**
     * 由 SaveParams（及其原 ImageEntity）生成保存后的 ImageEntity
     */
    public static ImageEntity toImageEntity(SaveParams params) {
        ImageEntity beforeEntity = params.getEntity();
        ImageEntity targetEntity;
        if (beforeEntity != null) {
            targetEntity = beforeEntity.copy();
            // With save mode 2, the copy's id is set to 0. In other modes it keeps the source
            // entity's id.
            if (params.getSaveMode() == 2) {
                targetEntity.setId(0);
            }
        } else {
            targetEntity = new ImageEntity();
        }
        // The path hash and bucket id are hashes of the lowercased strings, so paths that differ
        // only in case map to the same values.
        targetEntity.setPathHash(params.getFilePath().toLowerCase().hashCode());
        targetEntity.setPath(params.getFilePath());
        File file = new File(targetEntity.getPath());
        // The size is set only when the file already exists with content. Otherwise the copied or
        // default size is kept.
        if (file.exists() && file.length() > 0) targetEntity.setSize(file.length());
        targetEntity.setMediaType(1);
        targetEntity.setDateModified(System.currentTimeMillis());
        targetEntity.setWidth(params.getWidth());
        targetEntity.setHeight(params.getHeight());
        targetEntity.setBucketId(params.getDirectory().toLowerCase().hashCode());
        targetEntity.setBucketName(new File(params.getDirectory()).getName());
        // With no source entity, or a source with no taken date, the save time becomes both the
        // taken date and the modified date. Otherwise the modified date stays at the current time.
        if (beforeEntity == null || beforeEntity.getDateTaken() == 0) {
            targetEntity.setDateTaken(params.getDateTaken());
            targetEntity.setDateModified(params.getDateTaken());
        }
        return targetEntity;
    }

}
