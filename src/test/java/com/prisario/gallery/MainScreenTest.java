/*
 * Builds a temporary media folder of plain pictures with chosen modification times, hands it to
 * GalleryStart.serveMedia and starts the program, then checks the screen it reaches. The first
 * test reads the shown texts for album names, their counts and month sections. The second walks
 * from a long press through the select bar's menu to the label dialog and checks its length cap.
 */
package com.prisario.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import app.album.AlbumsPage;
import app.resources.ResourceIds;

import com.prisario.gallery.activity.MainActivity;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The program's start: splash, permission, media scan, then the main screen with the pictures. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * A new empty root for each test, removed afterwards, so pictures written by one test never
     * show in another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static void picture(File dir, String name, String format, Color color, long modified) throws Exception {
        dir.mkdirs();
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        File file = new File(dir, name);
        ImageIO.write(image, format, file);
        // Set after ImageIO.write, since writing the file would replace its time; the month
        // sections depend on this value.
        file.setLastModified(modified);
    }

    @Test
    public void mainScreenShowsTheAlbumsWithTheirCountsAndThePhotosByDate() throws Exception {
        File root = folder.getRoot();
        // One day in milliseconds: 24 × 3600 × 1000 = 86,400,000. Forty days back always lands in
        // an earlier calendar month than now, as no month has more than 31 days.
        long day = 24L * 3600 * 1000;
        long now = System.currentTimeMillis();
        // Camera gets a.jpg, b.png and c.jpg and Trips gets d.png, so the expected counts are 3
        // and 1, and the photos split into this month and an older one.
        picture(new File(root, "Camera"), "a.jpg", "jpg", Color.RED, now);
        picture(new File(root, "Camera"), "b.png", "png", Color.BLUE, now);
        picture(new File(root, "Camera"), "c.jpg", "jpg", Color.GREEN, now - 40 * day);
        picture(new File(root, "Trips"), "d.png", "png", Color.ORANGE, now - 40 * day);
        GalleryStart.serveMedia(root);

        Activity screen = GalleryStart.start();

        assertTrue(screen instanceof MainActivity);
        List<String> texts = GalleryStart.visibleTexts(screen);
        int camera = texts.indexOf("Camera");
        int trips = texts.indexOf("Trips");
        assertTrue(texts.toString(), camera >= 0 && trips >= 0);
        // Takes the text after the last "Camera", so an earlier occurrence of the same name does
        // not decide the count; for Trips the first occurrence is used.
        assertEquals("3", texts.get(texts.lastIndexOf("Camera") + 1));
        assertEquals("1", texts.get(trips + 1));

        // The photos tab of the first page: the pictures in sections by month.
        java.text.SimpleDateFormat month = new java.text.SimpleDateFormat("yyyy-MM", java.util.Locale.US);
        assertTrue(texts.toString(), texts.contains(month.format(now)));
        assertTrue(texts.toString(), texts.contains(month.format(now - 40 * day)));
    }

    @Test
    public void aLabelPastedFarOverItsLimitIsCutTo500Characters() throws Exception {
        picture(new File(folder.getRoot(), "Camera"), "a.jpg", "jpg", Color.RED, System.currentTimeMillis());
        GalleryStart.serveMedia(folder.getRoot());
        Activity screen = GalleryStart.start();

        // The photos tab: a long press selects the photo, the select bar's more menu opens the label dialog.
        SettingsSteps.tap(SettingsSteps.byText(screen.findViewById(ResourceIds.navigationBar), "Photos"));
        ViewPager tabs = screen.findViewById(ResourceIds.viewPager);
        // Long-presses the first shown imageThumb under the pager's third child view.
        SettingsSteps.byId(tabs.getChildAt(2), "imageThumb").performLongClick();
        GalleryStart.settle(1000);
        screen.findViewById(ResourceIds.bottomMore).performClick();
        AlbumsPage.choose("Add to favorite");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        EditText input = dialog.findViewById(ResourceIds.dialog_input_edit);
        // 5000 characters go in and the length is read straight back, so the 500 cap holds inside
        // the field itself, before anything is saved.
        input.setText("a".repeat(5000));
        assertEquals(500, input.getText().length());
    }
}
