/*
 * Keeps one process-wide list of listeners and one broadcast receiver that exists only while the
 * list is non-empty. Adding and removing are synchronized on the class, and the receiver relays
 * every volume broadcast to a copy of the list. Each addListener needs a matching removeListener,
 * or the receiver stays registered.
 */
package app.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

import common.AppContext;
import listener.MediaStoreListener;

/**
 * Tells listeners when a storage volume is mounted, removed or ejected, since the media on it
 * then come or go; and says whether the app must keep its own files in app-specific storage.
 */
public final class StorageHelper {

    private static final List<MediaStoreListener> LISTENERS = new ArrayList<>();
    private static BroadcastReceiver receiver;

    private StorageHelper() {
    }

    /**
     * True from Android 10 when the app does not run with legacy external storage, that is,
     * when it may not write its own folders at the storage root.
     */
    public static boolean shouldUseAppStorage(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy();
    }

    /** The first listener starts watching volume changes. */
    public static synchronized void addListener(MediaStoreListener listener) {
        // Adding the same listener twice keeps one entry, so one removeListener is enough to drop
        // it.
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
        Context context = AppContext.getInstance().getContext();
        // Without an app context nothing is registered now; receiver stays null, so a later
        // addListener tries again.
        if (receiver == null && context != null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    notifyListeners();
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_REMOVED);
            filter.addAction(Intent.ACTION_MEDIA_EJECT);
            filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
            // Media broadcasts carry the volume's path as a file URI, so without this scheme the
            // filter would match none of them.
            filter.addDataScheme("file");
            context.registerReceiver(receiver, filter);
        }
    }

    /** The last listener to go stops the watching. */
    public static synchronized void removeListener(MediaStoreListener listener) {
        LISTENERS.remove(listener);
        Context context = AppContext.getInstance().getContext();
        // Removing an unknown listener does nothing; the receiver is unregistered only once the
        // list is empty and it was registered.
        if (LISTENERS.isEmpty() && receiver != null && context != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private static void notifyListeners() {
        List<MediaStoreListener> copy;
        // The list is copied under the lock and walked outside it, so a listener may add or remove
        // listeners from onMediaChanged without changing the list being walked.
        synchronized (StorageHelper.class) {
            copy = new ArrayList<>(LISTENERS);
        }
        for (MediaStoreListener listener : copy) {
            listener.onMediaChanged();
        }
    }
}
