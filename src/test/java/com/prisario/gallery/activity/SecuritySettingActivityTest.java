/*
 * Checks the privacy area's security settings through the real screens under Robolectric. Each
 * test writes a one-photo folder, starts the program and opens the security settings with the PIN
 * 2580 through PrivacyFlow, keeping the main screen for reopening the area later. Whether the area
 * is locked is judged only by whether a LockView is present in a screen's views. Each choice is
 * also checked in SettingsStore, while what the platform does outside the app (going to the
 * background, a fingerprint sensor, the device-admin screen) is simulated by hand.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.admin.DeviceAdminInfo;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;

import androidx.test.platform.app.InstrumentationRegistry;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.receiver.UninstallProtectionReceiver;
import com.prisario.gallery.view.lock.LockView;

import java.awt.Color;
import java.io.File;

import app.gallery.util.SettingsStore;
import app.resources.ResourceIds;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

/** The privacy area's security settings: when it locks again, the fingerprint, uninstall protection. */
@RunWith(RobolectricTestRunner.class)
public class SecuritySettingActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by securitySettings(); the tests that reopen the privacy area start from it, so that
     * call must come first.
     */
    private Activity main;

    private SecuritySettingActivity securitySettings() throws Exception {
        // One red photo gives the program media to start with.
        PrivacyFlow.picture(new File(folder.getRoot(), "Camera"), "a.jpg", Color.RED);
        GalleryStart.serveMedia(folder.getRoot());
        main = GalleryStart.start();
        return PrivacyFlow.openSecuritySettings(main, "2580");
    }

    private static boolean locked(Activity screen) {
        // Searches the whole view tree, so a lock drawn inside the screen counts as well as one
        // covering it.
        return PrivacyFlow.find(screen.getWindow().getDecorView(), LockView.class) != null;
    }

    @Test
    public void lockAfterLeavingTheScreenAsksAgainOnEachOpening() throws Exception {
        SecuritySettingActivity settings = securitySettings();
        // By default the area stays open until the program is left.
        assertTrue(settings.findViewById(ResourceIds.lock_exit_check).isSelected());
        // Closing the settings returns to the privacy screen, which is then opened again from
        // main.
        settings.finish();
        PrivacyActivity privacy = PrivacyFlow.openPrivacy(main);
        // With the default choice, reopening while the program stays open asks for no PIN.
        assertFalse(locked(privacy));

        PrivacyFlow.chooseMenu(privacy, "Security settings");
        settings = PrivacyFlow.next(privacy, SecuritySettingActivity.class);
        // Choosing the other option must move the selection, so both checks are read along with
        // the stored flag.
        settings.findViewById(ResourceIds.lock_leave_item).performClick();
        assertTrue(settings.findViewById(ResourceIds.lock_leave_check).isSelected());
        assertFalse(settings.findViewById(ResourceIds.lock_exit_check).isSelected());
        assertTrue(SettingsStore.getInstance().isLockWhenLeaveFolder());
        settings.finish();
        // The user leaves the screen (its back arrow).
        privacy.finish();

        // After the privacy screen has been left, opening it again shows the lock.
        assertTrue(locked(PrivacyFlow.openPrivacy(main)));
    }

    @Test
    public void lockAtOnceLocksTheOpenScreensWhenTheProgramComesBack() throws Exception {
        SecuritySettingActivity settings = securitySettings();
        settings.findViewById(ResourceIds.lock_immediately_item).performClick();
        assertTrue(settings.findViewById(ResourceIds.lock_immediately_check).isSelected());
        assertTrue(SettingsStore.getInstance().isLockImmediately());

        // The user switches to another app and back.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // The list is taken once and reused, so stop, restart and start reach the same screens in
        // the same order.
        java.util.List<Activity> open = common.AppContext.getActivityStack().getActivities();
        for (Activity screen : open) {
            // Stopping every open screen mirrors the user switching away; the one-second wait lets
            // the app react before it comes back.
            instrumentation.callActivityOnStop(screen);
        }
        GalleryStart.settle(1000);
        for (Activity screen : open) {
            // Restart then start follows the platform's order for a screen returning from the
            // background.
            instrumentation.callActivityOnRestart(screen);
            instrumentation.callActivityOnStart(screen);
        }
        GalleryStart.settle(300);

        PrivacyActivity privacy = null;
        for (Activity screen : open) {
            // If the stack holds several PrivacyActivity screens, the last one is checked.
            if (screen instanceof PrivacyActivity) {
                privacy = (PrivacyActivity) screen;
            }
        }
        assertTrue(locked(privacy));
        // The screen on top is covered by the lock screen, which takes the PIN.
        LockActivity lock = PrivacyFlow.next(settings, LockActivity.class);
        LockView lockView = PrivacyFlow.find(lock.getWindow().getDecorView(), LockView.class);
        PrivacyFlow.typePin(lockView, "9999");
        // A wrong PIN leaves the lock screen open; the right one finishes it.
        assertFalse(lock.isFinishing());
        PrivacyFlow.typePin(lockView, "2580");
        assertTrue(lock.isFinishing());
    }

    @Test
    public void aFingerprintOpensTheLockOnceTurnedOn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The sensor is set up before securitySettings() starts the program: the feature flag,
        // detected hardware and one enrolled fingerprint.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        SecuritySettingActivity settings = securitySettings();
        // The switch starts off; one click turns it on and stores the choice.
        assertFalse(settings.findViewById(ResourceIds.fingerprint_switch).isSelected());
        settings.findViewById(ResourceIds.fingerprint_switch).performClick();
        assertTrue(settings.findViewById(ResourceIds.fingerprint_switch).isSelected());
        assertTrue(SettingsStore.getInstance().isFingerprintEnabled());
        settings.finish();

        // Restarting from main opens the privacy area afresh, locked and with the fingerprint
        // turned on.
        PrivacyActivity privacy = PrivacyFlow.openPrivacy(PrivacyFlow.restart(main));
        LockView lock = PrivacyFlow.find(privacy.getWindow().getDecorView(), LockView.class);
        // A failed reading only shows a message and leaves the lock in place; the successful one
        // below removes it.
        sensor.authenticationFails();
        GalleryStart.settle(100);
        assertEquals("Fingerprint failed", PrivacyFlow.lockMessage(lock));
        assertTrue(locked(privacy));

        sensor.authenticationSucceeds();
        GalleryStart.settle(300);
        assertFalse(locked(privacy));
    }

    @Test
    public void uninstallProtectionMakesTheAppADeviceAdministratorAndBack() throws Exception {
        SecuritySettingActivity settings = securitySettings();
        Context app = RuntimeEnvironment.getApplication();
        ComponentName admin = new ComponentName(app, UninstallProtectionReceiver.class);
        // The receiver is declared as a device administrator that the system can bind.
        ActivityInfo receiver = app.getPackageManager().getReceiverInfo(admin, PackageManager.GET_META_DATA);
        assertEquals(android.Manifest.permission.BIND_DEVICE_ADMIN, receiver.permission);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = receiver;
        // DeviceAdminInfo parses the receiver's device-admin meta-data and throws if it is missing
        // or malformed, so building it checks the declaration.
        assertEquals(admin, new DeviceAdminInfo(app, resolve).getComponent());

        View protection = settings.findViewById(ResourceIds.uninstall_protection_switch);
        assertFalse(protection.isSelected());
        protection.performClick();
        // The switch first asks for confirmation; the button is looked up by its resource name in
        // the app's package.
        ShadowDialog.getLatestDialog().findViewById(app.getResources().getIdentifier("button_confirm", "id", app.getPackageName())).performClick();
        // Robolectric shows no system screen; it records the request, which must ask to add this
        // receiver as administrator.
        Intent request = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        assertEquals(admin, request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));

        // The system's screen: the user activates the administrator.
        DevicePolicyManager policy = settings.getSystemService(DevicePolicyManager.class);
        // The system screen's outcome is faked: the admin is marked active and the result
        // delivered by hand, since Robolectric delivers none itself.
        shadowOf(policy).setActiveAdmin(admin);
        settings.onActivityResult(2010, Activity.RESULT_OK, null);
        assertTrue(protection.isSelected());

        // Turned off again: the administrator is removed.
        GalleryStart.settle(600);
        // The wait before this lets the turn-on work settle; turning off also asks for
        // confirmation first.
        protection.performClick();
        ShadowDialog.getLatestDialog().findViewById(app.getResources().getIdentifier("button_confirm", "id", app.getPackageName())).performClick();
        GalleryStart.settle(600);
        // Turning it off must both remove the administrator from the policy manager and clear the
        // switch.
        assertFalse(policy.isAdminActive(admin));
        assertFalse(protection.isSelected());
    }
}
