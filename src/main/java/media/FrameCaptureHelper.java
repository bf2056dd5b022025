/*
 * Samples ten frames of a video on a worker thread and paints them center-cropped into cells of
 * one strip bitmap. load() reads the view's size after layout and starts the thread. After each
 * frame, capture() posts a snapshot of the strip to the main-thread handler. release() sets a flag
 * that ends the loop, and it drops any posts still pending.
 */
package media;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Builds the film strip of the trim screen: FRAME_COUNT frames taken evenly across the video on a
 * background thread, drawn side by side into one bitmap of the target view's size. After each
 * frame the callback gets the strip so far, on the main thread.
 */
public class FrameCaptureHelper {
    private static final int FRAME_COUNT = 10;

    /**
     * Gets the strip after frame index was drawn into it.
     */
    public interface Callback {
        void onFrameCaptured(int index, ImageEntity item, Bitmap bitmap);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Callback callback;
    /**
     * Volatile, because the capture thread reads it in its loop while release() sets it on the
     * main thread.
     */
    private volatile boolean released;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Waits for the view to be laid out, since the strip takes its size.
     */
    public void load(final View target, final ImageEntity video) {
        target.post(() -> {
            final int width = target.getWidth();
            final int height = target.getHeight();
            if (width <= 0 || height <= 0 || released) {
                return;
            }
            Thread thread = new Thread(() -> capture(video, width, height), "FrameCapture");
            thread.start();
        });
    }

    public void release() {
        released = true;
        callback = null;
        handler.removeCallbacksAndMessages(null);
    }

    private void capture(ImageEntity video, int width, int height) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap strip = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(strip);
        try {
            retriever.setDataSource(video.getPath());
            // The entity's duration is in milliseconds, and getFrameAtTime takes microseconds.
            long durationUs = video.getDuration() * 1000L;
            // Cell width is rounded up so that ten cells cover the whole width. For example, width
            // 1005 gives cells of 101, and the min in the rect below clips the last cell to end at
            // 1005.
            int cellWidth = (int) Math.ceil(width / (double) FRAME_COUNT);
            for (int i = 0; i < FRAME_COUNT && !released; i++) {
                // Each sample sits in the middle of its tenth of the video. For a 10 s video, i =
                // 0 gives 0.5 s and i = 9 gives 9.5 s.
                long timeUs = durationUs * i / FRAME_COUNT + durationUs / (FRAME_COUNT * 2);
                Bitmap frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                // A missing frame leaves its cell transparent, as the new ARGB_8888 bitmap starts,
                // and sends no callback for that index.
                if (frame == null) {
                    continue;
                }
                Rect dst = new Rect(i * cellWidth, 0, Math.min(width, (i + 1) * cellWidth), height);
                canvas.drawBitmap(frame, centerCrop(frame, dst.width(), dst.height()), dst, null);
                frame.recycle();
                final int index = i;
                // A read-only copy goes to the main thread, because this thread keeps drawing the
                // next frames into strip.
                final Bitmap copy = strip.copy(Bitmap.Config.ARGB_8888, false);
                handler.post(() -> {
                    if (!released && callback != null) {
                        callback.onFrameCaptured(index, video, copy);
                    }
                });
            }
        } catch (Exception ignored) {
            // A video the retriever cannot read keeps the placeholder.
        } finally {
            // Runs whether capture finished, stopped early or threw, and a failure inside release
            // itself is ignored.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The part of the frame with the cell's aspect, taken from its middle.
     */
    private static Rect centerCrop(Bitmap frame, int cellWidth, int cellHeight) {
        float frameAspect = frame.getWidth() / (float) frame.getHeight();
        float cellAspect = cellWidth / (float) cellHeight;
        // When the frame is wider than the cell, the sides are cropped. For example, a 1920x1080
        // frame in a 100x100 cell gives a crop 1080 wide starting at left 420. Otherwise the top
        // and bottom are cropped.
        if (frameAspect > cellAspect) {
            int w = Math.round(frame.getHeight() * cellAspect);
            int left = (frame.getWidth() - w) / 2;
            return new Rect(left, 0, left + w, frame.getHeight());
        }
        int h = Math.round(frame.getWidth() / cellAspect);
        int top = (frame.getHeight() - h) / 2;
        return new Rect(0, top, frame.getWidth(), top + h);
    }
}
