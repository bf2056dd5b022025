package com.prisario.gallery.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.prisario.gallery.GalleryStart;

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

    @Test
    public void backOnTheMainScreenPassesTheExitAdAndClosesTheProgram() throws Exception {
        File camera = new File(folder.getRoot(), "Camera");
        camera.mkdirs();
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", new File(camera, "a.jpg"));
        GalleryStart.serveMedia(folder.getRoot());
        Activity main = GalleryStart.start();
        assertFalse(main.isFinishing());

        main.onBackPressed();
        GalleryStart.settle(300);

        // The exit interstitial stand-in shows nothing and its callback ends every screen.
        assertTrue(main.isFinishing());
    }
}
