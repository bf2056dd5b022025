/*
 * Holds process-wide UI settings in one instance created at class load, and owns a one-thread
 * executor for file writes. Callers fetch it with getInstance and chain the setters to fill in
 * screen width, colors, drawables and image resources. Write tasks go through execute, which
 * queues them so they run one after another in the order given. The settings fields are plain
 * fields written by the setters.
 */
package app.mediastore;

import android.graphics.drawable.Drawable;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shared settings of the media write and image screens (screen width, theme colours, dialog and
 * loading drawables, error and empty images), and the single background thread on which file
 * write tasks run one after another. Setters return the instance for chaining.
 */
public final class ImageLoaderConfig {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final ImageLoaderConfig INSTANCE = new ImageLoaderConfig();

    /**
     * Owned by the singleton and shared by every caller of execute, so all writes in the process
     * go through one queue.
     */
    private final Executor writeExecutor;
    private int screenWidth;
    private int primaryColor;
    private int subtitleColor;
    private int accentColor;
    private int progressColor;
    private int placeholderColor;
    private int errorImage;
    private int emptyImage;
    private Drawable dialogDrawable;
    private Drawable loadingDrawable;

    private ImageLoaderConfig() {
        // Core and maximum size 1 with an unbounded queue, so tasks run one at a time in order and
        // are never rejected for a full queue.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.MINUTES,
                new LinkedBlockingQueue<Runnable>());
        // Lets the single thread end after one idle minute. The next task starts a new thread.
        executor.allowCoreThreadTimeOut(true);
        writeExecutor = executor;
    }

    public static ImageLoaderConfig getInstance() {
        return INSTANCE;
    }

    /** Runs a write task on the write thread, after the tasks given before it. */
    public void execute(Runnable task) {
        // Returns at once and the task runs later on the write thread, so callers get no result or
        // exception back from here.
        writeExecutor.execute(task);
    }

    public ImageLoaderConfig setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
        return this;
    }

    public ImageLoaderConfig setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
        return this;
    }

    public ImageLoaderConfig setSubtitleColor(int subtitleColor) {
        this.subtitleColor = subtitleColor;
        return this;
    }

    public ImageLoaderConfig setAccentColor(int accentColor) {
        this.accentColor = accentColor;
        return this;
    }

    public ImageLoaderConfig setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        return this;
    }

    public ImageLoaderConfig setPlaceholderColor(int placeholderColor) {
        this.placeholderColor = placeholderColor;
        return this;
    }

    /** Drawable resource shown when an image cannot be loaded. */
    public ImageLoaderConfig setErrorImage(int errorImage) {
        this.errorImage = errorImage;
        return this;
    }

    /** Drawable resource shown for an empty list. */
    public ImageLoaderConfig setEmptyImage(int emptyImage) {
        this.emptyImage = emptyImage;
        return this;
    }

    public ImageLoaderConfig setDialogDrawable(Drawable dialogDrawable) {
        this.dialogDrawable = dialogDrawable;
        return this;
    }

    public ImageLoaderConfig setLoadingDrawable(Drawable loadingDrawable) {
        this.loadingDrawable = loadingDrawable;
        return this;
    }
}
