/*
 * Writes an image as a MediaStore row instead of a raw file. open() inserts a row built from the
 * SaveParams into the images collection of the volume that holds the target path, and returns a
 * stream to that row. finish() closes the stream, then either records the image in the app's image
 * store or deletes the row, so an interrupted save leaves no entry behind.
 */
package app.photoeditor.save;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.prisario.gallery.entity.ImageEntity;

import app.editor.loading.AccountManager;

import common.AppContext;
import app.gallery.util.FileUtils;
import app.common.StreamUtils;

import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.util.List;

/**
 * Android R file save target
 */
public class MediaStoreTarget implements SaveTarget {

    private Context context;
    private SaveParams params;
    private Uri insertedUri;

    public MediaStoreTarget(SaveParams params) {
        this.params = params;
        this.context = AppContext.getInstance().getContext();
    }

    /**
     * A volume name containing "primary" is taken as the main volume; if several other volumes
     * exist, the last one listed wins. A path outside the first storage path goes to that other
     * volume when one exists, and to the main one otherwise.
     */
    private Uri getContentUri(Context context, String path) {
        String externalPrimary = null;
        String externalOthers = null;
        for (String volumeName : MediaStore.getExternalVolumeNames(context)) {
            if (volumeName.contains("primary")) {
                externalPrimary = volumeName;
            } else {
                externalOthers = volumeName;
            }
        }
        if (isOnExternalVolume(context, path) && externalOthers != null) {
            return MediaStore.Images.Media.getContentUri(externalOthers);
        }
        return MediaStore.Images.Media.getContentUri(externalPrimary);
    }

    private boolean isOnExternalVolume(Context context, String path) {
        List<String> externalStorages = FileUtils.getStoragePaths(context);
        // The first entry of the storage path list is treated as internal storage; any path that
        // does not begin with it counts as external.
        return !path.startsWith(externalStorages.get(0));
    }

    @Override
    public void finish(OutputStream outputStream, boolean complete) {
        StreamUtils.closeQuietly(outputStream);
        // When open() did not insert a row there is nothing to keep or delete, so finish only
        // closes the stream.
        if (insertedUri != null) {
            if (complete) {
                ImageEntity entity = ImageSaveHelper.toImageEntity(params);
                boolean atomUpdate = params.getSaveMode() == 1;
                AccountManager.getInstance().getImageStore().saveImage(entity, atomUpdate);
            } else {
                context.getContentResolver().delete(insertedUri, null, null);
            }
        }
    }

    @Override
    public OutputStream open() throws FileNotFoundException {
        ContentValues values = ImageSaveHelper.toContentValues(params);
        ContentResolver contentResolver = context.getContentResolver();
        Uri contentUri = contentResolver.insert(getContentUri(context, params.getFilePath()), values);
        insertedUri = contentUri;
        // A null return signals a failed insert; DraftSaveTask and SolnoRoSaveTask check for it
        // and skip writing.
        return insertedUri != null ? contentResolver.openOutputStream(insertedUri) : null;
    }
}
