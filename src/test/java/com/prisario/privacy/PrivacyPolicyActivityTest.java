/*
 * Walks from app launch to the privacy policy under Robolectric. A media folder with one image is
 * served, the main activity is started, the Albums tab and the Settings menu entry are chosen, and
 * the policy item is tapped on the settings screen. Each screen is picked up as the activity that
 * the previous one launched, so these steps must run in this order. Every text in the policy
 * window is then collected and checked for the title and the opening words of the policy.
 */
package com.prisario.privacy;

import static com.prisario.gallery.SettingsSteps.byId;
import static com.prisario.gallery.SettingsSteps.chooseMenu;
import static com.prisario.gallery.SettingsSteps.openTab;
import static com.prisario.gallery.SettingsSteps.started;
import static com.prisario.gallery.SettingsSteps.tap;
import static com.prisario.gallery.SettingsSteps.texts;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.activity.SettingActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The privacy policy, opened from the settings: the app's own text under its title. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void policyFromTheSettingsShowsTheTextKeptInTheApp() throws Exception {
        new File(folder.getRoot(), "Camera").mkdirs();
        // A 16x16 PNG under Camera gives the served media folder one image file to list.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", new File(folder.getRoot(), "Camera/a.png"));
        GalleryStart.serveMedia(folder.getRoot());
        Activity main = GalleryStart.start();
        openTab(main, "Albums");
        chooseMenu(main, "Settings");
        ActivityController<SettingActivity> settings = started(main, SettingActivity.class);
        // The privacy item is found by its resource name inside the settings window, which exists
        // only after started has returned the controller.
        tap(byId(settings.get().getWindow().getDecorView(), "privacyPolicyItem"));

        ActivityController<PrivacyPolicyActivity> policy = started(settings.get(), PrivacyPolicyActivity.class);
        List<String> shown = texts(policy.get().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Privacy policy"));
        // Only the opening words are compared, so any later wording in the policy text does not
        // affect the test.
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.startsWith("This app shows, organises and edits the photos and videos")));
    }
}
