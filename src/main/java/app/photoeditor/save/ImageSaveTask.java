/*
 * Renders the source into a bitmap and writes it as JPEG or PNG. On Android R and later without
 * all-files access it writes through MediaStore; otherwise it writes to a plain file. After a
 * successful write it copies EXIF from the source entity's file, records the path and notifies the
 * scanner and the listener. Progress goes 0, 60, 95, 100 and is posted to the main thread. The
 * finish step then starts sharing or runs the finish runnable.
 */
package app.photoeditor.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Environment;

import com.prisario.gallery.entity.ImageEntity;

import common.AppConfig;
import common.AppContext;
import app.util.MainThreadExecutor;
import common.ToastUtil;

import app.photoeditor.render.BitmapSource;
import app.resources.StringRes;
import app.theme.ExifUtils;
import media.scan.ImageScanner;
import media.scan.MediaUtils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片保存任务
 */
public class ImageSaveTask extends BaseSaveTask {
    private Context context;
    private BitmapSource source;
    private String directory;
    private String extension;
    private ImageEntity entity;
    private int index;

    public ImageSaveTask(BitmapSource source, String directory, String extension) {
        // The entity is null here. The EXIF lookup in run() then throws inside its catch-all
        // block, so EXIF copying is skipped.
        this(source, directory, extension, null, 0);
    }

    public ImageSaveTask(BitmapSource source, String directory, String extension, ImageEntity entity, int index) {
        this.source = source;
        this.directory = directory;
        this.extension = extension;
        this.context = AppContext.getInstance().getContext();
        this.entity = entity;
        this.index = index;
    }

    private void notifyProgress(int progress) {
        callback.onProgress(progress);
    }

    private void releaseCallback() {
        // The callback is cleared after onFinished, so it is told it has finished at most once.
        callback.onFinished();
        callback = null;
    }

    private void updateProgress(int progress) {
        this.progress = progress;
        // The value is stored on the worker thread, while the callback is invoked on the main
        // thread.
        if (callback != null) {
            MainThreadExecutor.getInstance().post(() -> notifyProgress(progress));
        }
    }

    private void finish() {
        // Progress is set to 100 before the callbacks, which is what SaveTaskManager.isFinished
        // checks. Sharing or the finish runnable runs on the calling worker thread, and only if
        // attach supplied an activity.
        updateProgress(100);
        if (callback != null) {
            MainThreadExecutor.getInstance().post(this::releaseCallback);
        }
        if (activity != null) {
            if (shareDelegate != null) {
                shareDelegate.goShare(activity, onFinished);
            } else {
                onFinished.run();
            }
        }
    }

    @Override
    public void run() {
        // Without mounted external storage the task finishes without writing a file or showing a
        // toast.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            finish();
            return;
        }
        updateProgress(0);
        Bitmap bitmap = source.createBitmap();
        // A cancel while the bitmap is rendered ends the task before any file target is opened.
        if (cancelSignal.isCancelled()) {
            finish();
            return;
        }
        updateProgress(60);
        SaveParams params = ImageSaveHelper.createSaveParams(context, bitmap, directory, extension, null);
        // The source entity and index are attached so the metadata and EXIF steps can use the
        // original image.
        params.setEntity(index, entity);
        ExifInterface beforeExif = null;
        try {
            beforeExif = new ExifInterface(this.entity.getPath());
        } catch (Exception e) {
            if (AppConfig.DEBUG) {
                e.printStackTrace();
            }
        }
        boolean success = false;
        OutputStream outputStream = null;
        SaveTarget saveTarget = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager())
                ? new MediaStoreTarget(params) : new FileTarget(params);
        try {
            outputStream = saveTarget.open();
            if (outputStream != null) {
                // Quality is 100. A cancel during compression makes success false, so the file is
                // treated as failed and the failure toast is shown.
                success = bitmap.compress(extension.equals(MediaUtils.SUPPORTED_EXTENSIONS[0]) || extension.equals(MediaUtils.SUPPORTED_EXTENSIONS[1]) ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, outputStream) && !cancelSignal.isCancelled();
            }
            updateProgress(95);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The target always gets the stream and the outcome, even after an IOException, so it
            // can commit or discard the write.
            saveTarget.finish(outputStream, success);
        }
        if (success) {
            savedPaths.add(params.getFilePath());
            ImageScanner.getInstance().notifyListeners();
            if (beforeExif != null) {
                ExifInterface afterExif = null;
                try {
                    afterExif = new ExifInterface(params.getFilePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (afterExif != null) {
                    // The EXIF is copied only after the new file exists, and only if both the old
                    // and new files could be read.
                    ExifUtils.copyExif(beforeExif, afterExif, params);
                }
            }
            if (saveListener != null) {
                saveListener.onPhotoSaved(savedPaths);
                // The listener is told once about the full path list and then dropped.
                saveListener = null;
            }
        } else {
            ToastUtil.show(context, StringRes.saveFailed);
        }
        finish();
    }
}
