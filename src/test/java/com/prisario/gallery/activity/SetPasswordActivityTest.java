/*
 * Checks the three ways the security settings open the password screen: changing the PIN,
 * switching to a pattern lock and changing the security question. Each test opens the settings
 * with PIN 2580, taps one item and drives the LockView of the screen that opens with PrivacyFlow's
 * typing and drawing helpers. Results are read from SettingsStore; where the settings screen must
 * react, its onActivityResult is called by hand with the child's result, since Robolectric does
 * not deliver it.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.prisario.gallery.GalleryStart;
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

/** The password screen's modes, reached from the privacy area's security settings. */
@RunWith(RobolectricTestRunner.class)
public class SetPasswordActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SecuritySettingActivity securitySettings() throws Exception {
        PrivacyFlow.picture(new File(folder.getRoot(), "Camera"), "a.jpg", Color.RED);
        GalleryStart.serveMedia(folder.getRoot());
        return PrivacyFlow.openSecuritySettings(GalleryStart.start(), "2580");
    }

    private static LockView lockOf(Activity screen) {
        // The lock view anywhere in the screen's view tree.
        return PrivacyFlow.find(screen.getWindow().getDecorView(), LockView.class);
    }

    @Test
    public void changingThePinAsksForTheOldOneThenTakesTheNewOneTwice() throws Exception {
        SecuritySettingActivity settings = securitySettings();
        settings.findViewById(ResourceIds.change_password_item).performClick();
        SetPasswordActivity change = PrivacyFlow.next(settings, SetPasswordActivity.class);
        LockView lock = lockOf(change);
        assertEquals("Enter your password", PrivacyFlow.lockMessage(lock));

        // The old PIN must come first; only then does the prompt turn to setting a new one.
        PrivacyFlow.typePin(lock, "2580");
        assertEquals("Set password", PrivacyFlow.lockMessage(lock));
        PrivacyFlow.typePin(lock, "1357");
        // The new PIN is typed twice; the matching second entry saves it and closes the screen
        // with RESULT_OK.
        PrivacyFlow.typePin(lock, "1357");

        assertEquals("1357", SettingsStore.getInstance().getPassword());
        assertEquals("The new password is saved", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
    }

    @Test
    public void choosingThePatternLockSetsAPatternAfterThePin() throws Exception {
        SecuritySettingActivity settings = securitySettings();
        settings.findViewById(ResourceIds.pattern_lock_item).performClick();
        SetPasswordActivity other = PrivacyFlow.next(settings, SetPasswordActivity.class);
        LockView lock = lockOf(other);
        PrivacyFlow.typePin(lock, "2580");
        assertEquals("Set password", PrivacyFlow.lockMessage(lock));

        // The old PIN is still typed on the number pad, then the new pattern is drawn twice.
        PrivacyFlow.drawPattern(lock, "14789");
        assertEquals("Enter the password again", PrivacyFlow.lockMessage(lock));
        PrivacyFlow.drawPattern(lock, "14789");

        assertEquals("14789", SettingsStore.getInstance().getPattern());
        // The stored lock style changes together with the pattern.
        assertEquals(1, SettingsStore.getInstance().getLockStyle());
        assertTrue(other.isFinishing());
        // The request code and the child's own result code are passed so the settings refresh
        // their checks.
        settings.onActivityResult(4, shadowOf(other).getResultCode(), null);
        assertTrue(settings.findViewById(ResourceIds.pattern_lock_check).isSelected());
        // Only one style's check may be selected at a time.
        assertTrue(!settings.findViewById(ResourceIds.pin_lock_check).isSelected());
    }

    @Test
    public void theSecurityQuestionIsChangedAfterThePin() throws Exception {
        SecuritySettingActivity settings = securitySettings();
        settings.findViewById(ResourceIds.password_recovery_item).performClick();
        SetPasswordActivity security = PrivacyFlow.next(settings, SetPasswordActivity.class);
        PrivacyFlow.typePin(lockOf(security), "2580");
        // Here the correct PIN ends the password screen and leads to the question screen instead
        // of asking for a new PIN.
        assertTrue(security.isFinishing());

        SetSecurityActivity question = PrivacyFlow.next(security, SetSecurityActivity.class);
        PrivacyFlow.fillSecurity(question, "Favourite town?", "Lyon");
        assertEquals("Favourite town?", SettingsStore.getInstance().getQuestion());
        assertEquals("Lyon", SettingsStore.getInstance().getAnswer());
        // Delivered by hand so that the settings redraw the recovery text.
        settings.onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals("A security question is set",
                ((android.widget.TextView) settings.findViewById(ResourceIds.password_recovery_text)).getText().toString());
    }
}
