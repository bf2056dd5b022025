/*
 * Debounces MediaStore change notifications: each onChange cancels the pending message and
 * reschedules one on the main looper, whose handler asks ImageScanner for a load and records the
 * time.
 */
package media.scan;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MediaStoreObserver extends ContentObserver {
    private long lastChangeTime;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            ImageScanner.getInstance().scheduleLoad();
            lastChangeTime = System.currentTimeMillis();
        }
    };

    public MediaStoreObserver() {
        super(null);
    }

    @Override
    public void onChange(boolean selfChange) {
        handler.removeMessages(1);
        // At least 1 s, keeping loads about 3 s apart: 500 ms after a load gives 2500 ms; 5 s
        // after gives max(1000, -2000) = 1000.
        long delay = Math.max(1000L, 3000L - (System.currentTimeMillis() - lastChangeTime));
        handler.sendEmptyMessageDelayed(1, delay);
    }
}
