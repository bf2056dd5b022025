/*
 * Shows a lock screen whose LockView reports results through LockStateListener, while the shared
 * HideCountdown feeds it countdown ticks. Success, from the view or from a
 * FingerprintSucceededEvent, posts UnlockEvent and closes the screen. Back posts CancelLockEvent
 * before closing, and a PasswordResetEvent closes the screen without either event. The countdown
 * listener is added in onViewCreated and removed in both finish and onDestroy.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import util.ScreenUtil;
import app.gallery.event.CancelLockEvent;
import event.EventPoster;
import app.gallery.event.FingerprintFailedEvent;
import event.FingerprintSucceededEvent;
import event.PasswordResetEvent;
import event.UnlockEvent;
import app.gallery.util.HideCountdown;
import notify.EventSubscriber;
import app.ids2.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringRes;
import app.security.LockStateListener;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.lock.LockView;

public class LockActivity extends BaseActivity implements LockStateListener, HideCountdown.CountdownListener {

    private LockView lockView;

    private void refreshLockView() {
        lockView.refresh();
    }

    public static void startLock(BaseActivity baseActivity) {
        baseActivity.startActivity(new Intent(baseActivity, LockActivity.class));
    }

    /**
     * Same as startLock.
     */
    public static void open(BaseActivity baseActivity) {
        startLock(baseActivity);
    }

    /**
     * Ticks may arrive while lockView is unset; any exception from the view is swallowed so a tick
     * cannot end the activity.
     */
    @Override
    public void onTick2(long value) {
        try {
            LockView localLockView = LockActivity.this.lockView;
            if (localLockView != null) {
                localLockView.setCountdown(value);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected boolean shouldRegisterEvents() {
        return true;
    }

    @Override
    public void onSuccess() {
        EventPoster.getInstance().post(new UnlockEvent());
        finish();
    }

    /**
     * When the countdown ends, the view is told first and the shared countdown is stopped after.
     */
    @Override
    public void onFinish2() {
        lockView.onCountdownFinished();
        HideCountdown.getInstance().stop();
    }

    /**
     * A fingerprint failure only shows an error on the view; the screen stays locked.
     */
    @EventSubscriber
    public void onFingerprintError(FingerprintFailedEvent paramFingerPrintErrorEvent) {
        LockView localLockView = LockActivity.this.lockView;
        if (localLockView != null) {
            localLockView.showFingerprintError();
        }
    }

    @EventSubscriber
    public void onFingerprintSuccess(FingerprintSucceededEvent paramFingerPrintSuccessEvent) {
        onSuccess();
    }

    @EventSubscriber
    public void onPasswordReset(PasswordResetEvent paramPasswordResetEvent) {
        this.finish();
    }

    @Override
    public void onFailure() {

    }

    @Override
    protected void onViewCreated(View contentView, Bundle state) {
        CustomToolbarLayout toolbarLayout = findViewById(ResourceIds.custom_toolbar);
        toolbarLayout.setup(this, StringRes.lock_title);
        lockView = (LockView) findViewById(ResourceIds.lock_view);
        lockView.setListener(this);
        HideCountdown.getInstance().addListener(this);
    }

    @Override
    protected int getContentLayoutId() {
        return LayoutIds.activity_lock;
    }

    /**
     * Releases the lock view before the activity ends; removing the listener here as well as in
     * onDestroy stops ticks from reaching a finishing screen.
     */
    @Override
    public void finish() {
        if (lockView != null) {
            lockView.release();
        }
        HideCountdown.getInstance().removeListener(this);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        HideCountdown.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        EventPoster.getInstance().post(new CancelLockEvent());
        super.onBackPressed();
    }

    /**
     * The orientation is passed on each resume, and the refresh is posted to the view's queue so
     * it runs after the current UI pass.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (lockView != null) {
            lockView.setLandscape(ScreenUtil.isLandscape(this));
            lockView.post(LockActivity.this::refreshLockView);
        }
    }

}
