/*
 * Exercises the privacy area reached from the main screen: setting a first PIN, unlocking with it,
 * and the counter that shuts the keys after wrong tries. Each test writes one picture, starts the
 * program and uses PrivacyFlow for the taps. The state the tests check lives in the SettingsStore
 * and SecurityErrorCounter singletons. To be asked for the PIN again, a test leaves the program
 * with back and starts it anew through PrivacyFlow.restart.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.view.lock.LockView;

import java.awt.Color;
import java.io.File;
import java.time.Duration;

import app.gallery.util.SettingsStore;
import app.security.SecurityErrorCounter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The privacy area from the main screen: its lock page, first password, unlocking. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity startGallery() throws Exception {
        // One picture under Camera, so the served media root is not empty.
        PrivacyFlow.picture(new File(folder.getRoot(), "Camera"), "a.jpg", Color.RED);
        GalleryStart.serveMedia(folder.getRoot());
        return GalleryStart.start();
    }

    @Test
    public void firstOpenTakesANewPinTwiceThenAsksForTheSecurityQuestion() throws Exception {
        Activity main = startGallery();
        PrivacyActivity privacy = PrivacyFlow.openPrivacy(main);
        LockView lock = PrivacyFlow.find(privacy.getWindow().getDecorView(), LockView.class);
        // A first opening asks the user to set a password rather than enter one.
        assertEquals("Set password", PrivacyFlow.lockMessage(lock));

        // The first entry only moves the lock to its confirmation step, and nothing is stored yet.
        PrivacyFlow.typePin(lock, "2580");
        assertEquals("Enter the password again", PrivacyFlow.lockMessage(lock));
        PrivacyFlow.typePin(lock, "2580");
        // The test waits after the confirming entry before it reads the stored PIN and the toast.
        GalleryStart.settle(600);

        assertEquals("2580", SettingsStore.getInstance().getPassword());
        assertEquals("Set a security question so that a forgotten password can be reset", ShadowToast.getTextOfLatestToast());
        // The area is open: the lock page has made way for the privacy content.
        assertNull(PrivacyFlow.find(privacy.getWindow().getDecorView(), LockView.class));

        // Once the PIN is set, the privacy screen has started the security question screen, which
        // next takes from the queue.
        SetSecurityActivity security = PrivacyFlow.next(privacy, SetSecurityActivity.class);
        EditText question = security.findViewById(app.resources.ResourceIds.security_question_edit);
        question.setText("First pet?");
        ((EditText) security.findViewById(app.resources.ResourceIds.security_answer_edit)).setText("Rex");
        security.findViewById(app.resources.ResourceIds.security_confirm).performClick();

        // Confirming stores both the question and the answer and closes the screen.
        assertEquals("First pet?", SettingsStore.getInstance().getQuestion());
        assertEquals("Rex", SettingsStore.getInstance().getAnswer());
        assertTrue(security.isFinishing());
    }

    @Test
    public void aWrongPinIsRefusedAndCountedTheRightOneOpensTheArea() throws Exception {
        Activity main = startGallery();
        PrivacyActivity privacy = PrivacyFlow.openPrivacyAndSetPin(main, "2580");
        // Back from the privacy screen returns to main before the restart.
        privacy.onBackPressed();

        // The program is started again: the privacy area asks for the PIN.
        Activity again = PrivacyFlow.restart(main);
        // Pressing back on the main screen finished the first program instance.
        assertTrue(main.isFinishing());
        privacy = PrivacyFlow.openPrivacy(again);
        LockView lock = PrivacyFlow.find(privacy.getWindow().getDecorView(), LockView.class);
        assertEquals("Enter your password", PrivacyFlow.lockMessage(lock));

        PrivacyFlow.typePin(lock, "1111");
        // A wrong PIN keeps the lock page up and raises the error count to 1.
        assertEquals("Wrong password", PrivacyFlow.lockMessage(lock));
        assertEquals(1, SecurityErrorCounter.getInstance().getErrorCount());
        assertNotNull(PrivacyFlow.find(privacy.getWindow().getDecorView(), LockView.class));

        PrivacyFlow.typePin(lock, "2580");
        assertNull(PrivacyFlow.find(privacy.getWindow().getDecorView(), LockView.class));
        // The right PIN opens the area and resets the count to 0.
        assertEquals(0, SecurityErrorCounter.getInstance().getErrorCount());
    }

    @Test
    public void fiveWrongPinsShutTheKeysForThirtySeconds() throws Exception {
        Activity main = startGallery();
        PrivacyActivity privacy = PrivacyFlow.openPrivacyAndSetPin(main, "2580");
        privacy.onBackPressed();
        privacy = PrivacyFlow.openPrivacy(PrivacyFlow.restart(main));
        LockView lock = PrivacyFlow.find(privacy.getWindow().getDecorView(), LockView.class);

        // Five wrong entries of 1111 raise the count from 1 to 5, and the fifth shuts the keys.
        for (int i = 0; i < 5; i++) {
            PrivacyFlow.typePin(lock, "1111");
        }
        assertEquals(5, SecurityErrorCounter.getInstance().getErrorCount());
        assertTrue(PrivacyFlow.lockMessage(lock), PrivacyFlow.lockMessage(lock).startsWith("Try again in"));
        // The right PIN is not taken while the keys are shut.
        PrivacyFlow.typePin(lock, "2580");
        assertNotNull(PrivacyFlow.find(privacy.getWindow().getDecorView(), LockView.class));

        // Advances the main looper's clock 31 seconds, one past the 30-second block, so whatever
        // lifts the block has run; the count is then expected to be back at 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(0, SecurityErrorCounter.getInstance().getErrorCount());
        PrivacyFlow.typePin(lock, "2580");
        assertNull(PrivacyFlow.find(privacy.getWindow().getDecorView(), LockView.class));
    }
}
