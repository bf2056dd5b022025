/*
 * Reopens the lock screen when a screen returns from the background while either lock setting is
 * on. onStop records the stop time and onRestart compares against it. The lock is asked for only
 * after more than 500 ms away, when this screen or an AlbumImageActivity is on top and
 * ActionDialogs.needLock agrees.
 */
package com.prisario.gallery.base;

import android.app.Activity;
import android.os.SystemClock;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.LockActivity;

import common.AppContext;

import app.gallery.util.ActionDialogs;
import util.SettingsManager;

public abstract class BasePrivacyActivity extends BasePreviewActivity {

    private long lastStopTime;

    @Override
    protected void onRestart() {
        super.onRestart();
        if (SettingsManager.getInstance().isLockImmediately() || SettingsManager.getInstance().isLockWhenLeaveFolder()) {
            long now = SystemClock.elapsedRealtime();
            // lastStopTime stays 0 until a stop has been recorded, so a restart with no recorded
            // stop never locks.
            if (lastStopTime > 0 && now - lastStopTime > 500) {
                Activity app = AppContext.getInstance().getTopActivity();
                if (app == this || app.getClass().toString().contains(AlbumImageActivity.class.toString())) {
                    if (ActionDialogs.needLock()) LockActivity.open(this);
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (SettingsManager.getInstance().isLockImmediately() || SettingsManager.getInstance().isLockWhenLeaveFolder()) {
            lastStopTime = SystemClock.elapsedRealtime();
        }
    }
}
