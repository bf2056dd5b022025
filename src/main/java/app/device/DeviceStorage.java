package app.device;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free space of the device's shared storage.
 */
public abstract class DeviceStorage {

    /**
     * Bytes free for the app on shared storage; 0 when it cannot be read.
     */
    public static long getAvailableBytes() {
        try {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
            return statFs.getAvailableBytes();
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
