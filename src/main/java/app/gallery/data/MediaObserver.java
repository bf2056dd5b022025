/*
 * Turns content change notifications into a throttled CursorMapper reload on the main thread: a
 * burst of changes collapses into one pending reload, and reloads are spaced about six seconds
 * apart.
 */
package app.gallery.data;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MediaObserver extends ContentObserver {

    private long lastChangeTime;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            CursorMapper.getInstance().reload();
            lastChangeTime = System.currentTimeMillis();
        }
    };

    public MediaObserver() {
        super(null);
    }

    @Override
    public void onChange(boolean selfChange) {
        if (!selfChange) {
            handler.removeMessages(1);
            long sub = System.currentTimeMillis() - lastChangeTime;
            // Example: a reload 2000 ms ago gives a 4000 ms wait; at 7000 ms ago, or before any
            // reload, the 100 ms floor applies.
            long delay = Math.max(100, 6000 - sub);
            handler.sendEmptyMessageDelayed(1, delay);
        }
    }
}
