/*
 * Binds the view to the entity on the calling thread, then queues a SubtitleLoadTask on a
 * one-thread executor.
 */
package subtitle.loader;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.view.SubtitleView;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class SubtitleLoader {
    // 单线程执行，字幕加载任务按提交顺序依次运行
    public static final Executor executor;

    static {
        // With core size 0, at most one thread and an unbounded queue, the worker exits after 100
        // ms idle and is recreated for the next task.
        executor = new ThreadPoolExecutor(0, 1, 100, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<>());
    }

    public static void loadSubtitle(ImageEntity entity, SubtitleView subtitleView) {
        subtitleView.bindEntity(entity);
        executor.execute(new SubtitleLoadTask(entity));
    }
}
