/*
 * Hosts a LockView that sets, verifies or changes the lock password, in a mode chosen by the
 * boolean extra the launching helper puts in the intent. Each helper also uses its own request
 * code. initView reads the flags, picks the title and shows either the set-password or the verify
 * screen. In verify modes it joins HideCountdown, whose ticks reach the LockView. The LockView
 * reports back through onSuccess and onFailure: success moves on to the set, set-other or security
 * step, while failure shows a toast, broadcasts PasswordResetEvent and closes. Bus events for
 * cancel, reset and fingerprint results feed into the same paths.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.lock.LockView;
import com.lb.library.AndroidUtil;

import util.ScreenUtil;
import common.ToastUtil;

import eventbus.Subscribe;

import app.gallery.event.CancelLockEvent;
import app.gallery.event.EventBus;
import app.gallery.event.FingerprintFailedEvent;
import event.FingerprintSucceededEvent;
import app.gallery.event.ImageChangedEvent;
import event.PasswordResetEvent;

import app.gallery.util.ActionDialogs;
import app.gallery.util.HideCountdown;
import app.gallery.util.SettingsStore;
import app.security.LockStateListener;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;

public class SetPasswordActivity extends BaseActivity implements LockStateListener, HideCountdown.CountdownListener {
    private CustomToolbarLayout toolbarLayout;

    private LockView lockView;

    private boolean isReset;
    private boolean isSecurity;
    private boolean isChange;
    private boolean isSetOther;


    /**
     * With no extras all four flags read false, so initView calls neither showSetPassword nor
     * showVerifyPassword and the title stays "setting". Uses request code 0.
     */
    public static void start(BaseActivity baseActivity) {
        baseActivity.startActivityForResult(new Intent(baseActivity, SetPasswordActivity.class), 0);
    }

    /**
     * Request code 4 lets the caller's onActivityResult tell the set-other flow apart from the
     * others.
     */
    public static void startSetOther(BaseActivity baseActivity) {
        Intent intent = new Intent(baseActivity, SetPasswordActivity.class);
        intent.putExtra("is_set_other", true);
        baseActivity.startActivityForResult(intent, 4);
    }

    /**
     * Request code 2 marks the reset flow, which opens straight on the set-password screen.
     */
    public static void startReset(BaseActivity baseActivity) {
        Intent intent = new Intent(baseActivity, SetPasswordActivity.class);
        intent.putExtra("is_reset", true);
        baseActivity.startActivityForResult(intent, 2);
    }


    /**
     * Request code 1 marks the security flow, which verifies the password before handing off to
     * SetSecurityActivity.
     */
    public static void startSecurity(BaseActivity baseActivity) {
        Intent intent = new Intent(baseActivity, SetPasswordActivity.class);
        intent.putExtra("is_security", true);
        baseActivity.startActivityForResult(intent, 1);
    }

    /**
     * Request code 3 marks the change flow: first verify the old password, then set a new one.
     */
    public static void startChange(BaseActivity baseActivity) {
        Intent intent = new Intent(baseActivity, SetPasswordActivity.class);
        intent.putExtra("is_change", true);
        baseActivity.startActivityForResult(intent, 3);
    }


    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.layout_set_password;
    }


    @Override
    protected boolean shouldRegisterEvents() {
        return true;

    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Each flag is read on its own, but reset is tested first below, so it wins if a caller
        // sets more than one.
        isReset = getIntent().getBooleanExtra("is_reset", false);
        isChange = getIntent().getBooleanExtra("is_change", false);
        isSetOther = getIntent().getBooleanExtra("is_set_other", false);
        isSecurity = getIntent().getBooleanExtra("is_security", false);
        toolbarLayout = findViewById(ResourceIds.custom_tool_bar);
        toolbarLayout.setupToolbar(this, StringRes.setting);
        updateTitle();
        lockView = findViewById(ResourceIds.lock_view);
        lockView.setLockStateListener(this);
        if (isReset) {
            lockView.showSetPassword();
        } else if (isChange || isSetOther || isSecurity) {
            lockView.showVerifyPassword();
        }
        // Only verify modes listen to the countdown, so in reset mode onTick2 and onFinish2 never
        // reach this screen.
        if (isChange || isSetOther || isSecurity) {
            HideCountdown.getInstance().addListener(this);
        }
    }

    /**
     * Security mode is checked before lock style. Example: isChange gives change_password under
     * either style, while isReset gives confirm when the style is 1 and set_password otherwise.
     */
    private void updateTitle() {
        int title = StringRes.setting;
        if (isSecurity) {
            title = ActionDialogs.hasPasswordRecovery() ? StringRes.reset_security : StringRes.set_security;
        } else if (SettingsStore.getInstance().getLockStyle() == 1) {
            if (isReset) {
                title = StringRes.confirm;
            } else if (isChange) {
                title = StringRes.change_password;
            }
        } else {
            if (isReset) {
                title = StringRes.set_password;
            } else if (isChange) {
                title = StringRes.change_password;
            }
        }
        toolbarLayout.setTitle(getString(title));
    }

    @Override
    public void finish() {
        // The listener and LockView are released before super.finish. onDestroy removes the
        // listener again for destruction that does not go through finish.
        HideCountdown.getInstance().removeListener(this);
        if (lockView != null) {
            lockView.release();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        HideCountdown.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lockView != null) {
            // The status bar height is read again on each resume before the view refreshes.
            lockView.setStatusBarHeight(ScreenUtil.getStatusBarHeight(this));
            if (!isReset) {
                // The refresh is posted to the view's queue so it runs after pending layout. Reset
                // mode skips it.
                lockView.post(new Runnable() {
                    @Override
                    public void run() {
                        lockView.refresh();
                    }
                });
            }
        }
    }


    @Override
    public void onSuccess() {
        // The countdown listener is dropped first, so later ticks no longer update a view that has
        // already been verified.
        HideCountdown.getInstance().removeListener(this);
        if (isChange) {
            lockView.showSetPassword();
        } else if (isSetOther) {
            lockView.showSetOtherPassword();
        } else if (isSecurity) {
            // In security mode the next screen depends on whether a question is already stored.
            // Either way this screen returns RESULT_OK and closes at once.
            if (ActionDialogs.isSecuritySet()) {
                SetSecurityActivity.startReset(this);
            } else {
                startActivityForResult(new Intent(this, SetSecurityActivity.class), 0);
            }
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onFailure() {
        ToastUtil.showToast(this, isChange ? StringRes.old_original_error : StringRes.setting_password_error);
        // Reset, change and set-other stop the countdown and report RESULT_OK. Security and plain
        // modes open SetSecurityActivity instead.
        if (isReset || isChange || isSetOther) {
            HideCountdown.getInstance().stop();
            setResult(RESULT_OK);
        } else {
            AndroidUtil.start(this, SetSecurityActivity.class);
        }
        // This screen also subscribes to PasswordResetEvent, whose handler calls finish. Other
        // subscribed screens get the event too.
        EventBus.getDefault().post(PasswordResetEvent.create());
        finish();
    }

    @Override
    public void onTick2(long time) {
        // Exceptions from updateCountdown are caught and dropped, so a tick that arrives during
        // teardown does not throw.
        try {
            if (lockView != null) {
                lockView.updateCountdown(time);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onFinish2() {
        // When the countdown ends, the LockView is told first and then the countdown is stopped.
        lockView.onCountdownFinished();
        HideCountdown.getInstance().stop();
    }

    @Subscribe
    public void onLockPrivate(ImageChangedEvent event) {
        lockIfNeeded();
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        finish();
    }

    @Subscribe
    public void onFingerprintError(FingerprintFailedEvent event) {
        if (lockView != null) {
            lockView.showFingerprintError();
        }
    }

    /**
     * A fingerprint match takes the same onSuccess path as a typed password.
     */
    @Subscribe
    public void onFingerprintSuccess(FingerprintSucceededEvent event) {
        onSuccess();
    }

    @Subscribe
    public void onPasswordReset(PasswordResetEvent event) {
        finish();
    }

}
