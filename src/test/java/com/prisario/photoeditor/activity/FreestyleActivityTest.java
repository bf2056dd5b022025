package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.resources.ResourceIds;

import com.prisario.gallery.GalleryStart;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Freestyle from the More page's tools: two photos placed on the board and saved. */
@RunWith(RobolectricTestRunner.class)
public class FreestyleActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void end() throws Exception {
        GalleryStart.endProcess();
    }

    @Test
    public void freestylePlacesTwoPhotosAndSavesAJpeg() throws Exception {
        File root = folder.getRoot();
        File camera = new File(root, "DCIM/Camera");
        StitchActivityTest.photo(camera, "a.jpg", 200, 100, Color.RED);
        StitchActivityTest.photo(camera, "b.jpg", 100, 100, Color.BLUE);
        Activity freestyle = StitchActivityTest.openTool(root, "Freestyle");
        assertTrue(freestyle instanceof FreestyleActivity);
        GalleryStart.settle(1000);
        assertEquals(2, ((FreestyleActivity) freestyle).freeStyleView.getPhotos().size());
        freestyle.findViewById(ResourceIds.shareButton).performClick();
        GalleryStart.settle(3000);
        List<File> saved = StitchActivityTest.jpegs(root);
        saved.removeIf(f -> f.getParentFile().equals(camera));
        assertEquals(saved.toString(), 1, saved.size());
        BufferedImage out = ImageIO.read(saved.get(0));
        // The board at the export width, its height scaled with it.
        assertEquals(app.theme.EditorPrefs.getInstance().getExportPixelSize(), out.getWidth());
        assertTrue(out.getHeight() > 0);
    }
}
