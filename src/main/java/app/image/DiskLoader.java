/*
 * Decodes image files already on disk into bitmaps on the background executor and hands each
 * result to waiting ImageTargets on the UI thread. A static registry of in-flight LoadTasks, keyed
 * by url and path, lets repeated requests for the same file join the running task instead of
 * decoding again. Each task decodes, posts success (which also fills ImageCache) or failure to the
 * UI thread, then drops out of the registry, so a later request starts a fresh decode.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import app.appwall.Debug;
import app.common.SelectionUtils;
import app.common.UiThread;
import executor.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;

public abstract class DiskLoader {
    /**
     * In-flight tasks; every read and write synchronizes on this list because tasks finish on
     * other threads.
     */
    private static final List tasks = new ArrayList();

    /**
     * Linear scan matching both path and url; null means no decode of that file is pending.
     */
    private static LoadTask findTask(String url, String path) {
        synchronized (tasks) {
            for (LoadTask task : (List<LoadTask>) tasks) {
                if (SelectionUtils.isEqual(path, task.path)
                        && SelectionUtils.isEqual(url, task.url)) {
                    return task;
                }
            }
        }
        return null;
    }

    /**
     * Joins a pending task when one exists, else registers and starts a new one; targets must be a
     * non-null list because its elements are copied in with addAll, and an empty list still
     * decodes, which then only fills the cache.
     */
    public static void submitTask(List targets, String queueUrl,
                                  String path) {
        LoadTask task = findTask(queueUrl, path);
        if (task == null) {
            task = new LoadTask(queueUrl, path);
            task.addTargets(targets);
            synchronized (tasks) {
                tasks.add(task);
            }
            BackgroundExecutor.getExecutor().execute(task);
        } else {
            task.addTargets(targets);
        }
    }

    /**
     * Single-target form of submitTask; a null target still starts or joins the decode.
     */
    public static void submitWithTarget(ImageTarget target, String queueUrl, String path) {
        LoadTask task = findTask(queueUrl, path);
        if (task == null) {
            task = new LoadTask(queueUrl, path);
            if (target != null) {
                task.addTarget(target);
            }
            synchronized (tasks) {
                tasks.add(task);
            }
            BackgroundExecutor.getExecutor().execute(task);
        } else {
            if (target != null) {
                task.addTarget(target);
            }
        }
    }

    public static Bitmap decodeFile(String queueUrl, String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        opts.inDither = false;
        // The suffix test is case-sensitive: "a.jpg" decodes as RGB_565, "a.JPG" or "a.png" as
        // ARGB_8888; queueUrl must be non-null since this runs outside the try.
        opts.inPreferredConfig = queueUrl.endsWith(".jpg") ? Bitmap.Config.RGB_565
                : Bitmap.Config.ARGB_8888;
        opts.inMutable = false;
        // Decode errors and out-of-memory both end in null, which callers treat as failure.
        try {
            return BitmapFactory.decodeFile(path, opts);
        } catch (Exception e) {
            if (Debug.isEnabled()) {
                Log.e("AppWallDiskLoader", e.getMessage());
            }
        } catch (OutOfMemoryError out) {
            if (Debug.isEnabled()) {
                Log.e("AppWallDiskLoader", out.getMessage());
            }
            System.gc();
        }
        return null;
    }

    private static void removeTask(LoadTask task) {
        synchronized (tasks) {
            tasks.remove(task);
        }
    }

    private static class LoadTask implements Runnable {
        private final String url;
        private final String path;
        private final List targets;

        public LoadTask(String queueUrl, String path) {
            this.url = queueUrl;
            this.path = path;
            this.targets = new ArrayList();
        }

        public void addTarget(ImageTarget target) {
            synchronized (targets) {
                targets.add(target);
            }
        }

        public void addTargets(List targets) {
            synchronized (this.targets) {
                this.targets.addAll(targets);
            }
        }

        /**
         * Runs on the UI thread; copying and clearing under the lock lets targets be called
         * without holding it and tells each target about this bitmap once.
         */
        private void notifySuccess(final Bitmap bitmap) {
            List copy;
            synchronized (targets) {
                copy = new ArrayList(targets);
                targets.clear();
            }
            for (final ImageTarget target : (List<ImageTarget>) copy) {
                 target.onLoaded(url, bitmap);
            }
            ImageCache.put(url, bitmap);
        }

        @Override
        public void run() {
            // Decoding runs on the executor thread; only the notifications are posted to the UI
            // thread.
            Bitmap bitmap = decodeFile(url, path);
            if (bitmap != null) {
                UiThread.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        notifySuccess(bitmap);
                    }
                });
            } else {
                UiThread.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        notifyFailure();
                    }
                });
            }
            // Removal can happen before the posted notification runs; a target joining in that gap
            // is still in the list the notification copies.
            removeTask(this);
        }

        private void notifyFailure() {
            List copy;
            synchronized (targets) {
                copy = new ArrayList(targets);
                targets.clear();
            }
            for (final ImageTarget target : (List<ImageTarget>) copy) {
                target.onFailed(url);
            }
        }
    }
}
