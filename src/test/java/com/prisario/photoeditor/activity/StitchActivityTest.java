package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.album.AlbumsPage;
import app.resources.ResourceIds;

import com.prisario.gallery.GalleryStart;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Stitch from the More page's tools: two photos joined one under the other and saved. */
@RunWith(RobolectricTestRunner.class)
public class StitchActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void end() throws Exception {
        GalleryStart.endProcess();
    }

    /** Opens the tool by its label on the More page, picks the two photos and confirms; returns the editor. */
    static Activity openTool(File root, String label) throws Exception {
        Activity[] main = new Activity[1];
        AlbumsPage.open(root, main);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Legacy storage: the editors write their files straight into the folder.
        org.robolectric.shadows.ShadowEnvironment.setIsExternalStorageLegacy(true);
        // The device's storage (where the editors save) has room too.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 524288, 262144, 262144);
        ViewGroup nav = main[0].findViewById(ResourceIds.navigation_layout);
        nav.getChildAt(nav.getChildCount() - 1).performClick();
        GalleryStart.settle(500);
        View tool = AlbumsPage.find(main[0].getWindow().getDecorView(), label);
        assertNotNull("no " + label + " on the More page", tool);
        while (!(tool.getParent() instanceof RecyclerView)) {
            tool = (View) tool.getParent();
        }
        tool.performClick();
        GalleryStart.settle(500);
        Activity select = AlbumsPage.next(main[0]);
        GalleryStart.settle(1000);
        ViewGroup pager = select.findViewById(ResourceIds.view_pager);
        RecyclerView all = AlbumsPage.find(pager, RecyclerView.class);
        all.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        all.layout(0, 0, 480, 2000);
        assertTrue("photos listed: " + all.getChildCount(), all.getChildCount() >= 2);
        all.getChildAt(0).performClick();
        all.getChildAt(1).performClick();
        GalleryStart.settle(300);
        select.findViewById(ResourceIds.confirm_button).performClick();
        GalleryStart.settle(500);
        return AlbumsPage.next(select);
    }

    static File photo(File dir, String name, int w, int h, Color color) throws Exception {
        dir.mkdirs();
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        File file = new File(dir, name);
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** Saved JPEGs under dir. */
    static List<File> jpegs(File dir) throws Exception {
        List<File> found = new ArrayList<>();
        File out = new File(app.gallery.core.AlbumManager.collagesPath);
        if (out.exists() && !out.toPath().startsWith(dir.toPath())) {
            Files.walk(out.toPath()).filter(p -> p.toString().toLowerCase().endsWith(".jpg")).forEach(p -> found.add(p.toFile()));
        }
        if (dir.exists()) {
            Files.walk(dir.toPath()).filter(p -> p.toString().toLowerCase().endsWith(".jpg")).forEach(p -> found.add(p.toFile()));
        }
        return found;
    }

    @Test
    public void stitchJoinsTwoPhotosToOneWidthAndSavesAJpeg() throws Exception {
        File root = folder.getRoot();
        File camera = new File(root, "DCIM/Camera");
        photo(camera, "a.jpg", 200, 100, Color.RED);
        photo(camera, "b.jpg", 100, 100, Color.BLUE);
        List<File> before = jpegs(root);
        Activity stitch = openTool(root, "Stitch");
        assertTrue(stitch instanceof StitchActivity);
        stitch.findViewById(ResourceIds.btn_save).performClick();
        GalleryStart.settle(3000);
        List<File> saved = jpegs(root);
        saved.removeAll(before);
        assertEquals(saved.toString(), 1, saved.size());
        BufferedImage out = ImageIO.read(saved.get(0));
        // One width (720), each photo scaled to it: 100 * 720 / 200 + 100 * 720 / 100.
        assertEquals(720, out.getWidth());
        assertEquals(360 + 720, out.getHeight());
    }
}
