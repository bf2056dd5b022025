/*
 * Checks the main screen's start and exit. With a fake Play update manager, the first start shows
 * no update prompt, and a start after an update is made available opens the flexible update flow.
 * The back button closes the main screen. Both tests write one small JPEG and serve it as media,
 * so the gallery has something to show.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.prisario.gallery.GalleryStart;

import app.update.UpdateManager;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Leaving the program from its main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void end() throws Exception {
        GalleryStart.endProcess();
    }

    /**
     * The main screen's start asks Play for an update (its own fake manager here): nothing while
     * none is available, the flexible update flow once one is.
     */
    @Test
    public void theStartOffersPlaysUpdateOnlyWhenOneIsAvailable() throws Exception {
        // Set before UpdateManager hands out its manager, so getAppUpdateManager returns the
        // FakeAppUpdateManager the cast below needs.
        System.setProperty("gallery.update.fake", "true");
        File camera = new File(folder.getRoot(), "Camera");
        camera.mkdirs();
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", new File(camera, "a.jpg"));
        GalleryStart.serveMedia(folder.getRoot());
        FakeAppUpdateManager play = (FakeAppUpdateManager) UpdateManager.getInstance().getAppUpdateManager();

        // The first start, with no update available, must not show Play's confirmation dialog.
        GalleryStart.start();
        assertFalse(play.isConfirmationDialogVisible());

        // Makes an update with version code 2 available, so the second start finds it.
        play.setUpdateAvailable(2);
        Activity main = GalleryStart.start();
        GalleryStart.settle(300);
        assertTrue(play.isConfirmationDialogVisible());
        // The update flow it starts is FLEXIBLE, and the main screen stays open while it runs.
        assertEquals(AppUpdateType.FLEXIBLE, (int) play.getTypeForUpdateInProgress());
        assertFalse(main.isFinishing());
    }

    @Test
    public void backOnTheMainScreenPassesTheExitAdAndClosesTheProgram() throws Exception {
        File camera = new File(folder.getRoot(), "Camera");
        camera.mkdirs();
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", new File(camera, "a.jpg"));
        GalleryStart.serveMedia(folder.getRoot());
        Activity main = GalleryStart.start();
        assertFalse(main.isFinishing());

        // Back on the main screen ends the program rather than just leaving this screen.
        main.onBackPressed();
        GalleryStart.settle(300);

        // The exit interstitial stand-in shows nothing and its callback ends every screen.
        assertTrue(main.isFinishing());
    }
}
