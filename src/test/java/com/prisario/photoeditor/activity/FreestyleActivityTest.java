package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import app.gallery.data.MediaDatabase;
import app.item.PhotoItem;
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
import org.robolectric.annotation.GraphicsMode;

/** Freestyle from the More page's tools: two photos laid out freely, edited and saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreestyleActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void end() throws Exception {
        GalleryStart.endProcess();
    }

    /** Opens freestyle on a red 200x100 photo (a.jpg) and a blue 100x100 one (b.jpg). */
    private FreestyleActivity open() throws Throwable {
        File root = folder.getRoot();
        File camera = new File(root, "DCIM/Camera");
        StitchActivityTest.photo(camera, "a.jpg", 200, 100, Color.RED);
        StitchActivityTest.photo(camera, "b.jpg", 100, 100, Color.BLUE);
        Activity freestyle = StitchActivityTest.openTool(root, "Freestyle");
        assertTrue(freestyle instanceof FreestyleActivity);
        GalleryStart.settle(1000);
        return (FreestyleActivity) freestyle;
    }

    /** Saves the board (share button): the one new JPEG, also in the gallery's media. */
    private BufferedImage save(FreestyleActivity freestyle) throws Exception {
        freestyle.findViewById(ResourceIds.shareButton).performClick();
        GalleryStart.settle(3000);
        List<File> saved = StitchActivityTest.jpegs(folder.getRoot());
        saved.removeIf(f -> f.getParentFile().getName().equals("Camera"));
        assertEquals(saved.toString(), 1, saved.size());
        assertNotNull(MediaDatabase.getInstance().getImageByPath(saved.get(0).getAbsolutePath()));
        return ImageIO.read(saved.get(0));
    }

    private static PhotoItem photo(FreestyleActivity freestyle, String name) {
        for (PhotoItem item : freestyle.freeStyleView.getPhotos()) {
            if (item.getPath().endsWith(name)) {
                return item;
            }
        }
        throw new AssertionError("no photo " + name);
    }

    /** The colour of the saved image at the board's point (x, y). */
    static Color at(BufferedImage out, View board, float x, float y) {
        float scale = (float) out.getWidth() / board.getWidth();
        return new Color(out.getRGB((int) (x * scale), (int) (y * scale)));
    }

    /** Whether the colour is near the expected one (JPEG). */
    static boolean near(Color expected, Color actual) {
        return Math.abs(expected.getRed() - actual.getRed()) < 40 && Math.abs(expected.getGreen() - actual.getGreen()) < 40
                && Math.abs(expected.getBlue() - actual.getBlue()) < 40;
    }

    @Test
    public void freestylePlacesTwoPhotosAndSavesAJpeg() throws Throwable {
        FreestyleActivity freestyle = open();
        assertEquals(2, freestyle.freeStyleView.getPhotos().size());
        PhotoItem red = photo(freestyle, "a.jpg");
        PhotoItem blue = photo(freestyle, "b.jpg");
        View board = freestyle.parentView;
        BufferedImage out = save(freestyle);
        // The board at the export width, its height scaled with it.
        int width = app.theme.EditorPrefs.getInstance().getExportPixelSize();
        assertEquals(width, out.getWidth());
        assertEquals((int) (board.getHeight() * ((float) width / board.getWidth())), out.getHeight());
        assertTrue(near(Color.RED, at(out, board, red.getCenterX(), red.getCenterY())));
        assertTrue(near(Color.BLUE, at(out, board, blue.getCenterX(), blue.getCenterY())));
        assertTrue(near(Color.WHITE, at(out, board, 1, 1)));
    }
}
