/*
 * A single locale-change receiver that counts registrations in the same way as the media receiver.
 * Only the first register call and the last matching unregister touch the application context. On
 * a change, it resets DateUtil and posts a ConfigChangeEvent carrying the current configuration on
 * the EventBus.
 */
package com.prisario.gallery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.gallery.event.ConfigChangeEvent;
import app.gallery.event.EventBus;
import app.gallery.util.DateUtil;

/**
 * On a system language change, drops the cached date formats and tells open screens to redraw
 * their texts. Registered by the main screen for as long as it lives.
 */
public class LocaleChangeReceiver extends BroadcastReceiver {

    private static final LocaleChangeReceiver INSTANCE = new LocaleChangeReceiver();

    private int registrations;

    public static LocaleChangeReceiver getInstance() {
        return INSTANCE;
    }

    private LocaleChangeReceiver() {
    }

    public synchronized void register(Context context) {
        if (registrations++ > 0) {
            return;
        }
        // Registered on the application context, so the registration is not tied to the screen
        // that asked for it.
        context.getApplicationContext().registerReceiver(this, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
    }

    public synchronized void unregister(Context context) {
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
        // Reset before posting, so screens that redraw on the event already get the new locale's
        // formats.
        DateUtil.reset();
        EventBus.getInstance().post(ConfigChangeEvent.of(context.getResources().getConfiguration()));
    }
}
