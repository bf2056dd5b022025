/*
 * Checks the security question in both of its uses. In the first test it is set right after the
 * first PIN; after a restart, the locked privacy screen's "Forgot password?" link leads to it, a
 * wrong answer is refused and the right one opens a screen that sets a new PIN, which then opens
 * the original lock. The second test reaches the question screen from the security settings and
 * checks that erasing a picked suggestion is refused while the stored question stays. Screens are
 * followed with PrivacyFlow.next and outcomes read from toasts and SettingsStore.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The security question: set after the first PIN, answered to set a new PIN when it is forgotten. */
@RunWith(RobolectricTestRunner.class)
public class SetSecurityActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aForgottenPinIsReplacedAfterTheRightAnswer() throws Exception {
        PrivacyFlow.picture(new File(folder.getRoot(), "Camera"), "a.jpg", Color.RED);
        GalleryStart.serveMedia(folder.getRoot());
        Activity main = GalleryStart.start();
        PrivacyActivity privacy = PrivacyFlow.openPrivacyAndSetPin(main, "2580");
        // Setting the first PIN leads straight to the question screen.
        PrivacyFlow.fillSecurity(PrivacyFlow.next(privacy, SetSecurityActivity.class), "First pet?", "Rex");
        // Leaving the privacy area so that after the restart it opens locked.
        privacy.onBackPressed();

        privacy = PrivacyFlow.openPrivacy(PrivacyFlow.restart(main));
        LockView lock = PrivacyFlow.find(privacy.getWindow().getDecorView(), LockView.class);
        // The link is found by its text inside the lock view.
        PrivacyFlow.withText(lock, "Forgot password?").get(0).performClick();
        SetSecurityActivity check = PrivacyFlow.next(privacy, SetSecurityActivity.class);
        EditText question = check.findViewById(ResourceIds.security_question_edit);
        assertEquals("First pet?", question.getText().toString());
        // The stored question is shown but cannot be edited; only the answer is typed.
        assertFalse(question.isEnabled());

        PrivacyFlow.fillSecurity(check, null, "Max");
        assertEquals("Wrong answer", ShadowToast.getTextOfLatestToast());
        // A wrong answer shows a toast and keeps the screen open for another try.
        assertFalse(check.isFinishing());

        PrivacyFlow.fillSecurity(check, null, "Rex");
        assertTrue(check.isFinishing());
        SetPasswordActivity reset = PrivacyFlow.next(check, SetPasswordActivity.class);
        LockView newPin = PrivacyFlow.find(reset.getWindow().getDecorView(), LockView.class);
        // The new PIN screen opens in set mode, without asking for an old PIN.
        assertEquals("Set password", PrivacyFlow.lockMessage(newPin));
        PrivacyFlow.typePin(newPin, "4444");
        // Typed twice to confirm; the matching second entry stores it.
        PrivacyFlow.typePin(newPin, "4444");
        assertEquals("4444", SettingsStore.getInstance().getPassword());
        assertTrue(reset.isFinishing());

        // Back on the privacy lock: the new PIN opens it.
        PrivacyFlow.typePin(lock, "4444");
        // The lock view found before the reset is still on the privacy screen; once it takes the
        // new PIN, no LockView remains.
        assertNull(PrivacyFlow.find(privacy.getWindow().getDecorView(), LockView.class));
    }

    @Test
    public void aPickedQuestionErasedBeforeSavingIsRefusedAndTheOldOneKept() throws Exception {
        PrivacyFlow.picture(new File(folder.getRoot(), "Camera"), "a.jpg", Color.RED);
        GalleryStart.serveMedia(folder.getRoot());
        Activity main = GalleryStart.start();
        PrivacyActivity privacy = PrivacyFlow.openPrivacyAndSetPin(main, "2580");
        PrivacyFlow.fillSecurity(PrivacyFlow.next(privacy, SetSecurityActivity.class), "First pet?", "Rex");

        // Security settings, password recovery, the PIN: the screen to change the question.
        PrivacyFlow.chooseMenu(privacy, "Security settings");
        SecuritySettingActivity settings = PrivacyFlow.next(privacy, SecuritySettingActivity.class);
        settings.findViewById(ResourceIds.password_recovery_item).performClick();
        SetPasswordActivity pin = PrivacyFlow.next(settings, SetPasswordActivity.class);
        // The current PIN must be typed before the question can be changed.
        PrivacyFlow.typePin(PrivacyFlow.find(pin.getWindow().getDecorView(), LockView.class), "2580");
        SetSecurityActivity change = PrivacyFlow.next(pin, SetSecurityActivity.class);

        // The first suggestion is picked, then the question field is erased.
        change.findViewById(ResourceIds.security_question_dropdown).performClick();
        // The suggestions appear in a popup whose content is a ListView; Robolectric keeps the
        // latest popup.
        ListView suggestions = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The click goes through the list's own item handler, as a tap on the first suggestion
        // would.
        suggestions.performItemClick(suggestions.getAdapter().getView(0, null, suggestions), 0, 0);
        // Passing "" clears the question field that the suggestion filled.
        PrivacyFlow.fillSecurity(change, "", "Max");
        assertEquals("Enter a question", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
        // The refused save leaves the earlier question stored.
        assertEquals("First pet?", SettingsStore.getInstance().getQuestion());
    }
}
