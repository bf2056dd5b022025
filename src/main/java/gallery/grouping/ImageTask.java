/*
 * Base for long-running media jobs: run reports through ProgressCallback, and cancel sets a flag
 * that subclasses poll in their loops to stop early.
 */
package gallery.grouping;

import android.content.Context;

import java.util.List;

public abstract class ImageTask {
    public interface ProgressCallback {
        void onProgress(int percent);

        void onStep(int current, int total);

        void onComplete(Object result);
    }

    public boolean cancelled = false;

    public abstract void run(Context context, List list, ProgressCallback progressCallback);

    public void cancel() {
        this.cancelled = true;
    }
}
