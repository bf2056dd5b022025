/*
 * Renders each photo of a list into a square image of the configured export size and saves each
 * one as its own gallery image. For every photo it fills the canvas with a background, either a
 * shared object from the configuration or a blurred copy of the photo. It loads the photo through
 * Glide with its transformation, then draws an optional shadow, the photo, an optional border and
 * an optional frame. The bitmap then goes to a MediaStore or file SaveTarget. Progress, callbacks
 * and the final save listener use state inherited from BaseSaveTask, and Glide's blocking get()
 * calls need run() to execute off the main thread.
 */
package app.photoeditor.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.prisario.photoeditor.entity.SolnoRoPhoto;
import com.prisario.photoeditor.manager.IPhotoSaveListener;
import com.prisario.photoeditor.view.solnoro.SolnoRoConfigure;

import app.theme.EditorPrefs;
import media.scan.ImageScanner;
import media.scan.MediaUtils;
import frame.FilterUtil;
import app.tools.BlurUtils;

import common.AppContext;
import app.common.UiThread;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class SolnoRoSaveTask extends BaseSaveTask {
    private List photos;
    private String folderName;
    private SolnoRoConfigure configure;
    private Context context;

    public SolnoRoSaveTask(List photos, String folderName, SolnoRoConfigure configure) {
        this.photos = photos;
        this.folderName = folderName;
        this.configure = configure;
        this.context = AppContext.getInstance().getContext();
    }

    private void updateProgress(final int progress) {
        this.progress = progress;
        if (callback != null) {
            UiThread.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    callback.onProgress(progress);
                }
            });
        }
    }

    /**
     * Posts 100 and then onFinished to the main thread in that order; the callback is cleared
     * after onFinished.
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
        // Every output is size × size pixels in ARGB_8888, four bytes per pixel, so a size of 2000
        // needs 16,000,000 bytes per output bitmap.
        int size = EditorPrefs.getInstance().getExportPixelSize();
        Bitmap outBitmap;
        Object bg = null;
        Bitmap photoBitmap = null;
        // Cancellation is checked only before each photo; a photo already being rendered is
        // finished and saved.
        for (int i = 0; i < photos.size(); i++) {
            if (cancelSignal.isCancelled()) {
                // Returning here skips the scanner notification and the save listener, so on
                // cancel only the callback hears of the end.
                finishTask();
                return;
            }
            SolnoRoPhoto photo = (SolnoRoPhoto) photos.get(i);
            // 输出格式
            String exportType = MediaUtils.resolveExtension(photo.getPhoto().getPath());
            outBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(outBitmap);
            // The white fill is skipped only for the third supported extension, leaving the canvas
            // transparent beneath the background.
            if (!exportType.equals(MediaUtils.SUPPORTED_EXTENSIONS[2])) {
                canvas.drawColor(Color.WHITE);
            }

            // A shared background is reused for every photo. Otherwise each photo gets its own,
            // loaded at 560 × 560 and blurred with a value of 25 times the blur setting. A failed
            // load leaves bg null, and then this photo is skipped entirely.
            if (configure.isSameBg()) {
                bg = configure.getBgObject();
            } else {
                try {
                    Bitmap outBg = Glide.with(context).asBitmap().override(560, 560)
                            .load(photo.getRealPath()).submit().get();
                    bg = BlurUtils.blur(outBg, configure.getBlurProgress() * 25);
                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (bg != null) {
                // The background's type decides how it is painted: an Integer as a solid color, a
                // Drawable stretched to the canvas, a Shader through a full rectangle, and a
                // Bitmap placed with the matrix from the configuration.
                if (bg instanceof Integer) {
                    canvas.drawColor((Integer) bg);
                } else if (bg instanceof Drawable) {
                    Drawable bgDrawable = (Drawable) bg;
                    bgDrawable.setBounds(0, 0, size, size);
                    bgDrawable.draw(canvas);
                } else if (bg instanceof Shader) {
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setShader((Shader) bg);
                    canvas.drawRect(0, 0, size, size, paint);
                } else if (bg instanceof Bitmap) {
                    Bitmap bgBitmap = (Bitmap) bg;
                    canvas.drawBitmap(bgBitmap, configure.getOutBgMatrix(bgBitmap, size, size), null);
                }

                try {
                    // A failed load leaves photoBitmap null, and then this photo produces no file
                    // and no progress step.
                    photoBitmap = Glide.with(context).asBitmap().load(photo.getRealPath()).override(size / 2, 1)
                            .transform(photo.getTransformation())
                            .submit().get();
                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();
                }
                if (null != photoBitmap) {
                    Matrix matrix = configure.getOutBitmapMatrix(photoBitmap, size, size);
                    RectF rectF = new RectF(0, 0, photoBitmap.getWidth(), photoBitmap.getHeight());
                    // The photo's bounds are mapped through the same matrix used to draw it, so
                    // the shadow and border line up with the drawn photo.
                    matrix.mapRect(rectF);
                    // 阴影
                    if (configure.getShadowSize() > 0 && configure.getShadowOpacity() > 0) {
                        Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        // Opacity is a percentage turned into alpha: 50 gives (int)(255 × 0.5) =
                        // 127.
                        shadowPaint.setColor(androidx.core.graphics.ColorUtils.setAlphaComponent(configure.getShadowColor(), (int) (255 * (configure.getShadowOpacity() / 100f))));
                        // SOLID keeps the rectangle opaque and blurs only outside it; the photo
                        // drawn afterwards covers the inside, leaving just the halo visible.
                        shadowPaint.setMaskFilter(new BlurMaskFilter(configure.getShadowSize(), BlurMaskFilter.Blur.SOLID));
                        // 绘制阴影
                        canvas.drawRect(rectF, shadowPaint);
                    }
                    // 绘制图片
                    canvas.drawBitmap(photoBitmap, matrix, null);
                    // 描边
                    int borderWidth = configure.getBorderWidthRatio();
                    if (borderWidth > 0) {
                        // Border width is a percentage of one twentieth of the canvas: size 2000
                        // and ratio 50 give 2000 / 20 × 0.5 = 50 pixels, truncated to an int.
                        int border = (int) (size / 20f * borderWidth / 100f);
                        // A stroke is centered on its path, so insetting by half the width keeps
                        // the whole border inside the photo's bounds.
                        rectF.inset(border / 2f, border / 2f);
                        Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        borderPaint.setStyle(Paint.Style.STROKE);
                        borderPaint.setColor(configure.getBorderColor());
                        borderPaint.setStrokeWidth(border);
                        canvas.drawRect(rectF, borderPaint);
                    }
                    // 边框
                    if (null != configure.getFrame()) {
                        // A frame with a color is drawn as a plain stroke around the whole canvas,
                        // one sixteenth of size wide, which is 125 pixels at size 2000.
                        if (configure.getFrame().getColor() != 0) {
                            GradientDrawable gradientDrawable = new GradientDrawable();
                            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                            gradientDrawable.setStroke(size / 16, configure.getFrame().getColor());
                            gradientDrawable.setBounds(0, 0, size, size);
                            gradientDrawable.draw(canvas);
                        } else {
                            Drawable drawable = FilterUtil.getFrameDrawable(context, configure.getFrame());
                            int[] sizes = FilterUtil.getFrameSize(context, configure.getFrame());
                            int width;
                            // size / (float) size is always 1, so this compares the frame's aspect
                            // ratio with a square, and the larger of the frame's two dimensions
                            // becomes width. Example: a 1000 × 800 frame has ratio 1.25, so width
                            // is 1000.
                            if (size / (float) size > sizes[0] / (float) sizes[1]) {
                                width = sizes[1];
                            } else {
                                width = sizes[0];
                            }
                            // The frame is laid out at its own pixel size and the canvas is scaled
                            // by the inverse. Continuing the example with size 2000, scale is 0.5
                            // and the bounds are 1000 × 1000, which scaling by 2 stretches over
                            // the 2000 × 2000 output.
                            float scale = width / (float) size;
                            int layoutWidth = (int) (size * scale + 0.5f);
                            drawable.setBounds(0, 0, layoutWidth, layoutWidth);
                            canvas.save();
                            canvas.scale(1 / scale, 1 / scale);
                            drawable.draw(canvas);
                            canvas.restore();
                        }
                    }
                    SaveParams saveParams = ImageSaveHelper.createSaveParams(context, outBitmap, folderName, exportType, String.valueOf(i));
                    SaveTarget saveTarget;
                    // As in DraftSaveTask, MediaStore rows are used on R and later unless legacy
                    // storage is in use, and plain files otherwise.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !ImageSaveHelper.isLegacyStorage()) {
                        saveTarget = new MediaStoreTarget(saveParams);
                    } else {
                        saveTarget = new FileTarget(saveParams);
                    }
                    boolean complete = false;
                    OutputStream outputStream = null;
                    try {
                        outputStream = saveTarget.open();
                        if (outputStream != null) {
                            // JPEG is used only for the first two supported extensions and PNG for
                            // all others; quality 100 matters only for JPEG, since PNG is
                            // lossless.
                            outBitmap.compress(exportType.equals(MediaUtils.SUPPORTED_EXTENSIONS[0]) || exportType.equals(MediaUtils.SUPPORTED_EXTENSIONS[1])
                                            ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG,
                                    100,
                                    outputStream);
                            // Marked complete once compress returns, whatever its boolean result.
                            complete = true;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        saveTarget.finish(outputStream, complete);
                    }
                    if (complete) {
                        savedPaths.add(saveParams.getFilePath());
                    }
                    // Progress steps after each rendered photo: with 3 photos the steps are 33, 66
                    // and 100.
                    updateProgress((int) (((i + 1) * 100f) / photos.size()));
                    // Both references are cleared so that the next photo, if its own load fails,
                    // reuses neither this bitmap nor this background.
                    photoBitmap = null;
                    bg = null;
                }
            }
        }
        // Runs after all photos and notifies ImageScanner listeners once; the listener then
        // receives all saved paths on this worker thread rather than the main thread, and is
        // cleared so it fires once.
        ImageScanner.getInstance().notifyListeners();
        if (saveListener != null) {
            saveListener.onSaveFinished(savedPaths);
            saveListener = null;
        }
        finishTask();
    }
}
