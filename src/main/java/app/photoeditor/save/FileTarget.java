/*
 * Writes an image to a real file path and, once writing ends, either registers the file or removes
 * it. open() hands out a document stream for files on secondary storage before Android R, and a
 * normal FileOutputStream for everything else. finish() closes the stream. On success it records
 * the image in the app's image store and makes it visible to the media database; on failure it
 * deletes the file through the same route that wrote it.
 */
package app.photoeditor.save;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.prisario.gallery.entity.ImageEntity;

import app.editor.loading.AccountManager;

import common.AppContext;
import app.gallery.util.FileUtils;
import app.common.StreamUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Android pre R file save target
 */
public class FileTarget implements SaveTarget {

    private Context context;
    private SaveParams params;
    /**
     * Stays null for private images or when the insert fails, and that null is what triggers the
     * media scan below.
     */
    private Uri insertedUri;

    public FileTarget(SaveParams params) {
        this.params = params;
        this.context = AppContext.getInstance().getContext();
    }

    @Override
    public void finish(OutputStream outputStream, boolean complete) {
        // Closed before any registration, so all bytes are on disk when MediaStore or the scanner
        // reads the file.
        StreamUtils.closeQuietly(outputStream);
        if (complete) {
            ImageEntity entity = ImageSaveHelper.toImageEntity(params);
            // 非私密图片插入MediaStore
            if (!entity.isPrivate()) {
                try {
                    ContentValues values = ImageSaveHelper.toContentValues(params);
                    insertedUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Save mode 1 is passed to the image store as an atomic-update flag; every other mode
            // saves normally.
            boolean atomUpdate = params.getSaveMode() == 1;
            AccountManager.getInstance().getImageStore().saveImage(entity, atomUpdate);
            // 未插入MediaStore则调用MediaScanner更新
            if (insertedUri == null) {
                MediaScannerConnection.scanFile(context, new String[]{params.getFilePath()}, null, null);
            }
        } else {
            File file = new File(params.getFilePath());
            // Mirrors the check in open(): a file created through a document tree on secondary
            // storage must also be deleted through it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && SdCardFileHelper.isOnStorageRoot(context, file)) {
                SdCardFileHelper.deleteFile(context, file);
            } else {
                FileUtils.deleteFile(file);
            }
        }
    }

    @Override
    public OutputStream open() throws FileNotFoundException {
        File file = new File(params.getFilePath());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && SdCardFileHelper.isOnStorageRoot(context, file)) {
            // 查找文档时会创建缺少的目录和文件
            SdCardFileHelper.canWriteFile(context, file);
            return SdCardFileHelper.openOutputStream2(context, file);
        }
        FileUtils.createFile(params.getFilePath(), true);
        return new FileOutputStream(params.getFilePath());
    }
}
