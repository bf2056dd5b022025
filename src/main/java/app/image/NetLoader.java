/*
 * Downloads image files to their local path on the download executor, merging requests for the
 * same url and path into one GiftTask held in a static registry. On success it passes the waiting
 * targets to DiskLoader for decoding and tells the GiftStore's callback about the gift matching
 * the url; on failure it reports to each target on the UI thread. A task leaves the registry right
 * after posting its outcome, so later requests download again.
 */
package app.image;

import com.prisario.appwall.GiftEntity;

import app.common.SelectionUtils;
import app.common.UiThread;
import executor.BackgroundExecutor;
import app.download.DownloadRequest;
import app.download.Downloader;
import gift.GiftManager;
import app.giftfilter.GiftUrlMatcher;
import app.giftstore.GiftStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public abstract class NetLoader {
    private static final List tasks = new ArrayList();
    private static final Executor executor = BackgroundExecutor.getDownloadExecutor();

    private static GiftTask findTask(String url, String path) {
        synchronized (tasks) {
            for (GiftTask task : (List<GiftTask>) tasks) {
                if (SelectionUtils.isEqual(path, task.path)
                        && SelectionUtils.isEqual(url, task.url)) {
                    return task;
                }
            }
        }
        return null;
    }

    /**
     * A null target, as from ImageLoader.preload, still downloads; an existing task just gains the
     * target.
     */
    public static void submitTask(ImageTarget target, String url,
                                  String path) {
        GiftTask task = findTask(url, path);
        if (task == null) {
            task = new GiftTask(url, path);
            if (target != null) {
                task.addTarget(target);
            }
            synchronized (tasks) {
                tasks.add(task);
            }
            executor.execute(task);
        } else {
            if (target != null) {
                task.addTarget(target);
            }
        }
    }

    private static void removeTask(GiftTask task) {
        synchronized (tasks) {
            tasks.remove(task);
        }
    }

    private static class GiftTask implements Runnable {
        private final String url;
        private final String path;
        private final List targets;

        public GiftTask(String url, String path) {
            this.url = url;
            this.path = path;
            this.targets = new ArrayList();
        }

        public void addTarget(ImageTarget target) {
            synchronized (targets) {
                targets.add(target);
            }
        }

        /**
         * Runs on the UI thread; clearing means each target hears of this failure once.
         */
        private void notifyFailure() {
            for (ImageTarget target : (List<ImageTarget>) targets) {
                target.onFailed(url);
            }
            targets.clear();
        }

        private void fetchGift() {
            // the file is downloaded now, let the disk loader decode it for the waiting targets
            DiskLoader.submitTask(targets, this.url, this.path);
            // The store callback gets the entity whose url matches; no match means no callback.
            GiftStore store = GiftManager.getInstance().getGiftStore();
            GiftEntity entity = (GiftEntity) store.find(new GiftUrlMatcher(this.url));
            if (entity != null) {
                store.getCallback().onGiftChanged(entity);
            }
        }

        @Override
        public void run() {
            // The result is cast and unboxed, so Downloader.execute must return a non-null
            // Boolean; the download completes on this executor thread before anything is posted.
            boolean downloadOk = (Boolean) Downloader.execute(new DownloadRequest(url, path));
            UiThread.getInstance().post(downloadOk ? new Runnable() {
                public void run() {
                    fetchGift();
                }
            } : new Runnable() {
                public void run() {
                    notifyFailure();
                }
            });
            // Removed after posting, so a target added before the posted runnable runs is still
            // notified.
            removeTask(this);
        }
    }
}
