/*
 * Settings screen for the app lock: PIN or pattern style, fingerprint unlock, one of three locking
 * moments, password recovery, password change and uninstall protection through device admin. Each
 * option click writes SettingsStore and then refreshState re-reads every setting to redraw the
 * checks and switches, so the stored values are the only source of the shown state. Event bus
 * messages either close the screen, call lockIfNeeded or redraw it. Device admin is added through
 * the system screen started for a result, and any successful result triggers a redraw.
 */
package com.prisario.gallery.activity;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import app.dialog.PermissionDialog;
import app.dialog.ThemeTipDialog;
import app.gallery.event.CancelLockEvent;
import app.gallery.event.ImageChangedEvent;
import app.gallery.event.SlideshowController;
import app.gallery.event.VideoPlayerState;
import app.gallery.util.ActionDialogs;
import app.gallery.util.SettingsStore;
import app.gallery.util.UiUtil;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.ResourceIdsSmall;
import app.resources.StringRes;
import app.security.FingerprintAuthHelper;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.receiver.UninstallProtectionReceiver;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.switchbutton.ColorSwitchButton;

import eventbus.Subscribe;

public class SecuritySettingActivity extends BaseGalleryActivity implements View.OnClickListener {
    private ColorImageView pinOption;
    private ColorImageView patternOption;

    /**
     * Check shown for the lock-immediately option.
     */
    private ColorImageView lockOptionA;

    /**
     * Check shown for the lock-on-exit option.
     */
    private ColorImageView lockOptionB;

    /**
     * Check shown for the lock-when-leaving-folder option.
     */
    private ColorImageView unlockOption;

    private TextView statusText;
    /**
     * Fingerprint switch; its shown state always comes from FingerprintAuthHelper, not from the
     * click itself.
     */
    private ColorSwitchButton privateSwitch;
    private ColorSwitchButton adminSwitch;

    /**
     * Both are created lazily in isAdminActive; toggleAdmin relies on refreshState having called
     * it first.
     */
    private ComponentName adminComponent;
    private DevicePolicyManager devicePolicyManager;

    private boolean isAdminActive() {
        if (devicePolicyManager == null) {
            devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        }
        if (adminComponent == null) {
            adminComponent = new ComponentName(this, UninstallProtectionReceiver.class);
        }
        // Creates the policy manager and component on first use, then asks whether the uninstall
        // protection receiver is an active admin.
        return devicePolicyManager.isAdminActive(adminComponent);
    }

    private void toggleAdmin(boolean selected, View view) {
        try {
            // Turning off removes the admin only if it is active; every other case opens the
            // system screen to add it, with request code 2010.
            if (!selected && isAdminActive()) {
                devicePolicyManager.removeActiveAdmin(adminComponent);
                // The switch is redrawn from isAdminActive 500 ms later instead of right away.
                adminSwitch.postDelayed(() -> refreshState(), 500);
            } else {
                Intent intent = new Intent();
                intent.setAction(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
                startActivityForResult(intent, 2010);
            }
        } catch (Exception ignored) {
        }
    }


    @Override
    protected boolean canSlideBack() {
        return true;
    }

    @Override
    protected boolean shouldRegisterEvents() {
        return true;
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent cancelLockEvent) {
        // Closes the screen when a cancel-lock event arrives.
        finish();
    }

    @Subscribe
    public void onLockPrivate(ImageChangedEvent imageChangedEvent) {
        lockIfNeeded();
    }

    @Subscribe
    public void onPasswordReset(SlideshowController passwordResetEvent) {
        // Both events only redraw the options from the stored settings.
        refreshState();
    }

    @Subscribe
    public void onSecuritySetFinish(VideoPlayerState securitySetFinishEvent) {
        refreshState();
    }

    @Override
    protected void initView(View view, Bundle groupList) {
        CustomToolbarLayout action = findViewById(ResourceIds.toolbar_layout);
        action.setupToolbar(this, StringRes.security_settings);
        View pin = findViewById(ResourceIds.pin_lock_item);
        pin.setOnClickListener(this);
        pinOption = findViewById(ResourceIds.pin_lock_check);
        View pattern = findViewById(ResourceIds.pattern_lock_item);
        pattern.setOnClickListener(this);
        patternOption = findViewById(ResourceIds.pattern_lock_check);
        privateSwitch = findViewById(ResourceIds.fingerprint_switch);
        privateSwitch.setOnClickListener(this);
        // The initial switch state reflects whether fingerprint unlock is currently available.
        privateSwitch.setSelected(FingerprintAuthHelper.isFingerprintAvailable(this));
        // Without fingerprint hardware the row and its divider are hidden.
        if (!FingerprintAuthHelper.isHardwareDetected(this)) {
            findViewById(ResourceIds.fingerprint_item).setVisibility(View.GONE);
            findViewById(ResourceIds.fingerprint_divider).setVisibility(View.GONE);
        }
        View unlock = findViewById(ResourceIds.lock_leave_item);
        unlock.setOnClickListener(this);
        unlockOption = findViewById(ResourceIds.lock_leave_check);
        View lockA = findViewById(ResourceIds.lock_immediately_item);
        lockA.setOnClickListener(this);
        lockOptionA = findViewById(ResourceIds.lock_immediately_check);
        View lockB = findViewById(ResourceIds.lock_exit_item);
        lockB.setOnClickListener(this);
        lockOptionB = findViewById(ResourceIds.lock_exit_check);
        View setPassword = findViewById(ResourceIds.password_recovery_item);
        setPassword.setOnClickListener(this);
        statusText = findViewById(ResourceIds.password_recovery_text);
        View changePassword = findViewById(ResourceIds.change_password_item);
        changePassword.setOnClickListener(this);
        adminSwitch = findViewById(ResourceIds.uninstall_protection_switch);
        adminSwitch.setOnClickListener(this);
        // Runs after every view is bound, since it touches all of them; this call also fills the
        // admin fields used by toggleAdmin.
        refreshState();
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.activity_security_setting;
    }

    private void refreshState() {
        // Style 1 marks pattern; any other stored value marks PIN.
        if (SettingsStore.getInstance().getLockStyle() == 1) {
            patternOption.setSelected(true);
            pinOption.setSelected(false);
        } else {
            patternOption.setSelected(false);
            pinOption.setSelected(true);
        }

        // Leaving-folder wins over the other two; otherwise isLockImmediately picks between
        // immediate and on-exit, so exactly one of the three is checked.
        if (SettingsStore.getInstance().isLockWhenLeaveFolder()) {
            unlockOption.setSelected(true);
            lockOptionA.setSelected(false);
            lockOptionB.setSelected(false);
        } else {
            unlockOption.setSelected(false);
            if (!SettingsStore.getInstance().isLockImmediately()) {
                lockOptionA.setSelected(false);
                lockOptionB.setSelected(true);
            } else {
                lockOptionA.setSelected(true);
                lockOptionB.setSelected(false);
            }
        }
        if (ActionDialogs.hasPasswordRecovery()) {
            statusText.setText(StringRes.password_recovery_set);
        } else {
            statusText.setText(StringRes.password_recovery_unset);
        }
        adminSwitch.setSelected(isAdminActive());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 2005 with enrolled fingerprints, fingerprint unlock is switched on.
        if (requestCode == 2005 && FingerprintAuthHelper.hasEnrolledFingerprints(this)) {
            SettingsStore.getInstance().setFingerprintEnabled(true);
            privateSwitch.setSelected(true);
        }
        // Any successful result redraws the screen, whatever the request code, which covers the
        // device admin request.
        if (resultCode == RESULT_OK) {
            refreshState();
        }
    }


    @Override
    public void onClick(View v) {
        // Rapid repeated taps are ignored.
        if (UiUtil.isDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == ResourceIds.pin_lock_item) {
            // A style can be chosen only once its password is stored; otherwise the password setup
            // screen opens and nothing is saved.
            if (TextUtils.isEmpty(SettingsStore.getInstance().getPinPassword())) {
                SetPasswordActivity.startSetOther(this);
                return;
            } else {
                SettingsStore.getInstance().setLockStyle(0);
            }
        } else if (id == ResourceIds.pattern_lock_item) {
            if (TextUtils.isEmpty(SettingsStore.getInstance().getPatternPassword())) {
                SetPasswordActivity.startSetOther(this);
                return;
            } else {
                SettingsStore.getInstance().setLockStyle(1);
            }
        } else if (id == ResourceIds.fingerprint_switch) {
            // Without enrolled fingerprints a dialog is shown instead of changing the setting.
            if (!FingerprintAuthHelper.hasEnrolledFingerprints(this)) {
                new PermissionDialog(this).show();
                return;
            }
            SettingsStore.getInstance().setFingerprintEnabled(!privateSwitch.isSelected());
            // The switch shows what the helper reports after the change, which may differ from the
            // requested value.
            privateSwitch.setSelected(FingerprintAuthHelper.isFingerprintAvailable(this));
            return;
        } else if (id == ResourceIds.lock_leave_item) {
            // Only the leaving flag is set, leaving lockImmediately as it was; refreshState shows
            // leaving whenever that flag is true.
            SettingsStore.getInstance().setLockWhenLeaveFolder(true);
        } else if (id == ResourceIds.lock_immediately_item) {
            SettingsStore.getInstance().setLockImmediately(true);
            SettingsStore.getInstance().setLockWhenLeaveFolder(false);
        } else if (id == ResourceIds.lock_exit_item) {
            SettingsStore.getInstance().setLockImmediately(false);
            SettingsStore.getInstance().setLockWhenLeaveFolder(false);
        } else if (id == ResourceIds.password_recovery_item) {
            SetPasswordActivity.startSecurity(this);
            return;
        } else if (id == ResourceIds.change_password_item) {
            SetPasswordActivity.startChange(this);
            return;
        } else if (id == ResourceIds.uninstall_protection_switch) {
            boolean selected = !adminSwitch.isSelected();
            // The requested state is computed now but applied only when the dialog's confirm
            // callback calls toggleAdmin.
            new ThemeTipDialog(this, selected, view -> toggleAdmin(selected, view)).show();
            return;
        } else {
            return;
        }
        // Reached only by branches that changed a stored setting; the others return before this
        // redraw.
        refreshState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(ResourceIdsSmall.menu_security_setting, menu);
        return super.onCreateOptionsMenu(menu);
    }

}
