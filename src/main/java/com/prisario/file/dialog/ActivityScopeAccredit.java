/*
 * Starts the system folder picker for a result. From API 29 on, the intent comes from the primary
 * storage volume. Before that, or when no StorageManager is returned, a plain open-document-tree
 * intent is used.
 */
package com.prisario.file.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.storage.StorageManager;
import android.util.Log;

/**
 * Asks the user to grant the app access to a storage folder through the system folder picker; the
 * picked tree comes back in onActivityResult under the given request code.
 */
public abstract class ActivityScopeAccredit {

    public static void requestAccess(Activity activity, int requestCode) {
        Intent intent = null;
        if (Build.VERSION.SDK_INT >= 29) {
            StorageManager storageManager = (StorageManager) activity.getSystemService(Context.STORAGE_SERVICE);
            if (storageManager != null) {
                intent = storageManager.getPrimaryStorageVolume().createOpenDocumentTreeIntent();
            }
        }
        if (intent == null) {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (RuntimeException e) {
            Log.e("ActivityScopeAccredit", "no folder picker", e);
        }
    }
}
