/*
 * Exports a saved draft by copying its stored "thumb" image file byte for byte into a new gallery
 * image, and reports progress as it goes. run() reads the thumb's dimensions and fills a
 * SaveParams with a timestamped name, a MIME type and the storage directory. It then picks a
 * MediaStore-backed target on Android R and later unless legacy storage is in use, and a
 * plain-file target otherwise. The target is opened, filled and always finished, so it can keep or
 * discard the result; a successful save adds the path to the inherited savedPaths list.
 */
package app.photoeditor.save;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;

import com.prisario.photoeditor.model.draft.DraftEntity;

import app.theme.EditorPrefs;
import app.time.DateFormats;
import media.scan.MediaUtils;

import common.AppContext;
import app.common.UiThread;
import app.common.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DraftSaveTask extends BaseSaveTask {
    private DraftEntity draft;
    private Context context;

    public DraftSaveTask(DraftEntity draft) {
        this.draft = draft;
        this.context = AppContext.getInstance().getContext();
    }

    /**
     * Stores the value in the inherited progress field at once, even when no callback is set.
     */
    private void updateProgress(final int progress) {
        this.progress = progress;
        if (callback != null) {
            // Progress is posted to the main thread, so callbacks arrive there, in order.
            UiThread.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    callback.onProgress(progress);
                }
            });
        }
    }

    /**
     * Reports 100 before onFinished; both are posted, so they run on the main thread in that
     * order, and clearing the callback there releases it after the last event.
     */
    private void finishTask() {
        updateProgress(100);
        if (callback != null) {
            UiThread.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinished();
                    callback = null;
                }
            });
        }
    }

    @Override
    public void run() {
        // 没有sd卡
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            finishTask();
            return;
        }
        updateProgress(0);
        // With inJustDecodeBounds only the header is read: outWidth and outHeight are filled and
        // no pixel memory is allocated; if the file cannot be decoded they are set to -1.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(draft.getDirPath() + File.separator + "thumb", options);
        updateProgress(20);
        String exportType = draft.getExportType();
        long time = System.currentTimeMillis();
        // The name is the current time in the file-name format plus the draft's export type as
        // extension; the same time is stored as the date taken.
        String imageName = DateFormats.getFileNameFormat().format(time) + "." + exportType;
        String saveDir = EditorPrefs.getInstance().getStoragePath();
        String path = saveDir + "/" + imageName;
        SaveParams saveParams = new SaveParams();
        saveParams.setFileName(imageName);
        // A JPEG MIME type is chosen only when the type equals one of the first two supported
        // extensions; every other type is labelled PNG, while the bytes themselves are copied
        // unchanged.
        saveParams.setMimeType(!exportType.equals(MediaUtils.SUPPORTED_EXTENSIONS[0]) && !exportType.equals(MediaUtils.SUPPORTED_EXTENSIONS[1]) ? "image/png" : "image/jpg");
        saveParams.setWidth(options.outWidth);
        saveParams.setHeight(options.outHeight);
        saveParams.setDateTaken(time);
        saveParams.setDirectory(saveDir);
        saveParams.setFilePath(path);
        // MediaStore saves need a relative path rather than a raw file path; the same condition
        // selects the target below, so the two checks must stay in step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !ImageSaveHelper.isLegacyStorage()) {
            saveParams.setVolumeName(ImageSaveHelper.getRelativePath(context, saveDir));
        }
        SaveTarget saveTarget;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !ImageSaveHelper.isLegacyStorage()) {
            saveTarget = new MediaStoreTarget(saveParams);
        } else {
            saveTarget = new FileTarget(saveParams);
        }
        boolean complete = false;
        OutputStream outputStream = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(draft.getDirPath() + File.separator + "thumb");
            outputStream = saveTarget.open();
            updateProgress(60);
            if (outputStream != null) {
                StreamUtils.copy(fis, outputStream);
                // Completion is judged after the copy, so a cancel that arrives during copying
                // still marks the save incomplete and finish discards what was written.
                complete = !cancelSignal.isCancelled();
            }
            updateProgress(95);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs even when open threw and outputStream is null; the thumb stream is closed here,
            // while the output stream is closed by the target.
            StreamUtils.closeQuietly(fis);
            saveTarget.finish(outputStream, complete);
        }
        if (complete) {
            savedPaths.add(saveParams.getFilePath());
        }
        // Reached on every path after the storage check, including a failed copy, so the caller
        // always receives 100 and onFinished.
        finishTask();
    }
}
