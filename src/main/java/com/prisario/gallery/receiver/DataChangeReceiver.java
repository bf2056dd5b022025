/*
 * Keeps a single receiver for media storage broadcasts and counts its registrations. Only the
 * first register call registers it with the application context. Later calls only raise the count,
 * and unregister removes the receiver only when the count drops back to zero. Every matching
 * broadcast triggers a full rescan through CursorMapper.
 */
package com.prisario.gallery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.gallery.data.CursorMapper;

/**
 * Reloads the gallery's media when storage is mounted or removed, or a media scan finishes.
 * Registered by the main screen for as long as it lives.
 */
public class DataChangeReceiver extends BroadcastReceiver {

    private static final DataChangeReceiver INSTANCE = new DataChangeReceiver();

    /**
     * Number of register calls not yet matched by unregister, guarded by the instance lock.
     */
    private int registrations;

    public static DataChangeReceiver getInstance() {
        return INSTANCE;
    }

    private DataChangeReceiver() {
    }

    /**
     * Registers with the application context, once however many screens call it.
     */
    public synchronized void register(Context context) {
        // Post-increment, so only the call that finds the count at 0 goes on to register.
        if (registrations++ > 0) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        // These media broadcasts carry a file: URI. A filter without a data scheme would not match
        // them.
        filter.addDataScheme("file");
        context.getApplicationContext().registerReceiver(this, filter);
    }

    /**
     * Unregisters when the last screen that registered lets go.
     */
    public synchronized void unregister(Context context) {
        // Extra unregister calls at zero are ignored, so the count never goes below zero.
        if (registrations == 0 || --registrations > 0) {
            return;
        }
        try {
            context.getApplicationContext().unregisterReceiver(this);
        } catch (IllegalArgumentException ignored) {
            // Not registered.
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // All four actions lead to the same full rescan.
        CursorMapper.getInstance().scanAll();
    }
}
