/*
 * Drives the Stitch tool end to end in Robolectric with native graphics: solid-colour JPEGs are
 * written into a temporary Camera folder, the gallery opens on that root, and the tool is reached
 * through the More page and the photo picker. Each test then works the editor's panels (border
 * colour and width, drag reordering, deleting) and saves the stitch. The saved JPEG is read back
 * with ImageIO and checked by size and by sampled colours. The static helpers (openTool, photo,
 * jpegs, runs, slideToEnd, assertColor) keep no state between calls. The one exception is
 * AlbumManager.collagesPath, which openTool sets and jpegs reads, so openTool must run first.
 */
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
import org.robolectric.annotation.GraphicsMode;

/** Stitch from the More page's tools: two photos joined one under the other and saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StitchActivityTest {

    /**
     * A new root per test, so photos and saved stitches never carry over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs after every test, including failed ones, so the next test starts with a fresh gallery
     * process.
     */
    @After
    public void end() throws Exception {
        GalleryStart.endProcess();
    }

    /** Opens the tool by its label on the More page, picks the two photos and confirms; returns the editor. */
    static Activity openTool(File root, String label) throws Exception {
        // The editors save into the device's Collages folder: the storage's, as on a device.
        app.gallery.core.AlbumManager.collagesPath = new File(root, "DCIM/Collages").getAbsolutePath();
        // A one-slot array used as an out parameter: AlbumsPage.open stores the main activity in
        // main[0].
        Activity[] main = new Activity[1];
        AlbumsPage.open(root, main);
        // The editors check for mounted external storage and for free space before saving. Both
        // are faked here. With the 4 KB blocks that the low-space test assumes, 262144 free blocks
        // is 1 GB, far above what a save needs.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Legacy storage: the editors write their files straight into the folder.
        org.robolectric.shadows.ShadowEnvironment.setIsExternalStorageLegacy(true);
        // The device's storage (where the editors save) has room too.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 524288, 262144, 262144);
        ViewGroup nav = main[0].findViewById(ResourceIds.navigation_layout);
        // The last entry of the bottom navigation opens the More page.
        nav.getChildAt(nav.getChildCount() - 1).performClick();
        GalleryStart.settle(500);
        View tool = AlbumsPage.find(main[0].getWindow().getDecorView(), label);
        assertNotNull("no " + label + " on the More page", tool);
        // Climbs from the label up to the list row, the RecyclerView's direct child, so the click
        // goes to the row view rather than its text.
        while (!(tool.getParent() instanceof RecyclerView)) {
            tool = (View) tool.getParent();
        }
        tool.performClick();
        GalleryStart.settle(500);
        Activity select = AlbumsPage.next(main[0]);
        GalleryStart.settle(1000);
        ViewGroup pager = select.findViewById(ResourceIds.view_pager);
        RecyclerView all = AlbumsPage.find(pager, RecyclerView.class);
        // Robolectric lays out nothing without a size. An explicit measure and layout makes the
        // picker's grid create its rows, so getChildAt works.
        all.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        all.layout(0, 0, 480, 2000);
        assertTrue("photos listed: " + all.getChildCount(), all.getChildCount() >= 2);
        // The grid lists photos newest first, so in open() this picks b.jpg (blue) and then a.jpg
        // (red), in that order.
        all.getChildAt(0).performClick();
        all.getChildAt(1).performClick();
        GalleryStart.settle(300);
        select.findViewById(ResourceIds.confirm_button).performClick();
        GalleryStart.settle(500);
        return AlbumsPage.next(select);
    }

    /**
     * Writes a w by h JPEG filled with one colour and creates dir if needed. JPEG compression
     * shifts colours slightly, which is why the colour checks allow a tolerance.
     */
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
        // Walks the Collages folder only when it lies outside dir. When it lies inside, the walk
        // over dir already finds it, and walking both would list each file twice.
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

    /** Opens stitch on a blue 100x100 photo (b.jpg, the newer: listed and picked first) and a red 200x100 one (a.jpg). */
    private StitchActivity open() throws Throwable {
        File root = folder.getRoot();
        File camera = new File(root, "DCIM/Camera");
        // a.jpg is backdated by one hour so that b.jpg is the newer photo and comes first in the
        // picker.
        photo(camera, "a.jpg", 200, 100, Color.RED).setLastModified(System.currentTimeMillis() - 3600000L);
        photo(camera, "b.jpg", 100, 100, Color.BLUE);
        Activity stitch = openTool(root, "Stitch");
        assertTrue(stitch instanceof StitchActivity);
        GalleryStart.settle(500);
        return (StitchActivity) stitch;
    }

    /** Saves the stitch: the one new JPEG, also in the gallery's media. */
    private BufferedImage save(StitchActivity stitch) throws Exception {
        stitch.findViewById(ResourceIds.btn_save).performClick();
        GalleryStart.settle(3000);
        List<File> saved = jpegs(folder.getRoot());
        // Drops the source photos in Camera, so only files the save produced are left to count.
        saved.removeIf(f -> f.getParentFile().getName().equals("Camera"));
        assertEquals(saved.toString(), 1, saved.size());
        // The save must also register the file in the gallery's media database under its absolute
        // path, not just write it to disk.
        org.junit.Assert.assertNotNull(app.gallery.data.MediaDatabase.getInstance().getImageByPath(saved.get(0).getAbsolutePath()));
        return ImageIO.read(saved.get(0));
    }

    static void assertColor(Color expected, BufferedImage out, int x, int y) {
        // Compared with FreestyleActivityTest.near, not equality, because JPEG decoding never
        // returns the exact colour that was drawn.
        Color actual = new Color(out.getRGB(x, y));
        assertTrue(actual + " at " + x + "," + y, FreestyleActivityTest.near(expected, actual));
    }

    @Test
    public void stitchJoinsTwoPhotosToOneWidthAndSavesAJpeg() throws Throwable {
        StitchActivity stitch = open();
        BufferedImage out = save(stitch);
        // One width (720), each photo scaled to it: 100 * 720 / 100 + 100 * 720 / 200.
        assertEquals(720, out.getWidth());
        // Blue 100x100 at width 720 is 720 high; red 200x100 at width 720 is 360 high.
        assertEquals(720 + 360, out.getHeight());
        // In the order picked: the blue photo above, the red one under it.
        assertColor(Color.BLUE, out, 360, 360);
        // y 360 is the middle of the blue band (0 to 720) and y 900 is the middle of the red band
        // (720 to 1080).
        assertColor(Color.RED, out, 360, 900);
    }

    /** The colours met down the column x, each run once, among the given ones (JPEG edges skipped). */
    static List<Color> runs(BufferedImage out, int x, Color... colors) {
        // Scans top to bottom. A colour is appended only when it differs from the last one
        // appended, so each band counts once. Rows that match none of the colours, such as blended
        // JPEG edges, are skipped without ending a run, so border, blue, border gives three
        // entries rather than one.
        List<Color> seen = new ArrayList<>();
        for (int y = 0; y < out.getHeight(); y++) {
            for (Color c : colors) {
                if (FreestyleActivityTest.near(c, new Color(out.getRGB(x, y)))
                        && (seen.isEmpty() || !seen.get(seen.size() - 1).equals(c))) {
                    seen.add(c);
                }
            }
        }
        return seen;
    }

    /** Drags the slider's thumb to its right end. */
    static void slideToEnd(View slider) throws Exception {
        assertTrue(slider.isEnabled() && slider.getWidth() > 0);
        float y = slider.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // Presses at the middle, moves to the last pixel and releases there. The timestamps are 30
        // ms apart so the slider sees an ordinary drag.
        slider.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, slider.getWidth() / 2f, y, 0));
        slider.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 30, android.view.MotionEvent.ACTION_MOVE, slider.getWidth() - 1, y, 0));
        slider.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 60, android.view.MotionEvent.ACTION_UP, slider.getWidth() - 1, y, 0));
        GalleryStart.settle(300);
    }

    @Test
    public void borderColourAndWidthFrameAndSpaceThePhotos() throws Throwable {
        StitchActivity stitch = open();
        // Tab 0 of the editor's navigation is taken to be the border panel, where the colour list
        // and border slider below live.
        FreestyleActivityTest.tool(stitch, ResourceIds.navigation_layout, 0);
        RecyclerView colors = stitch.findViewById(ResourceIds.color_recycler_view);
        // Measured 4000 wide so that at least six colour cells are laid out and child 5 exists.
        colors.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        colors.layout(0, 0, 4000, 200);
        View cell = colors.getChildAt(5);
        cell.performClick();
        GalleryStart.settle(300);
        Color border = new Color(((com.prisario.photoeditor.view.ColorButton) cell.findViewById(ResourceIds.colorButton)).getColor());
        // The chosen colour must differ from white and from both photo colours, or the run checks
        // below could not tell the border apart from them.
        assertTrue(border.toString(), !FreestyleActivityTest.near(Color.WHITE, border) && !FreestyleActivityTest.near(Color.RED, border)
                && !FreestyleActivityTest.near(Color.BLUE, border));
        slideToEnd(stitch.findViewById(ResourceIds.border_seek_bar));
        BufferedImage out = save(stitch);
        assertEquals(720, out.getWidth());
        // The photos narrow by two borders as three borders are added: 3b + 1.5 (720 - 2b) = 1080.
        assertEquals(1080, out.getHeight(), 1);
        // Down the middle: border, blue, border between them, red, border.
        assertEquals(java.util.Arrays.asList(border, Color.BLUE, border, Color.RED, border), runs(out, 360, border, Color.BLUE, Color.RED));
        // and down the side only the border.
        assertEquals(java.util.Arrays.asList(border), runs(out, 2, border, Color.BLUE, Color.RED));
    }

    @Test
    public void draggingAPhotoInThePhotoListReordersTheStitch() throws Throwable {
        StitchActivity stitch = open();
        // Tab 1 of the navigation shows the photo list, with the add tile first.
        FreestyleActivityTest.tool(stitch, ResourceIds.navigation_layout, 1);
        RecyclerView list = stitch.findViewById(ResourceIds.photo_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 200);
        // The add tile, then the photos in stitch order: blue, red. A long press lifts the red one,
        // which is dragged left over the blue one and dropped.
        View red = list.getChildAt(2);
        float x = red.getLeft() + red.getWidth() / 2f, y = red.getTop() + red.getHeight() / 2f;
        // The distance between two neighbouring tiles' left edges, that is, one place in the list.
        float step = red.getLeft() - list.getChildAt(1).getLeft();
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding the press for a second lets the long press fire and lift the red tile before any
        // move arrives.
        GalleryStart.settle(1000);
        // Past the blue one's left edge: a little more than one place.
        for (int i = 1; i <= 6; i++) {
            long now = android.os.SystemClock.uptimeMillis();
            // The move goes 1.3 places left in six steps. The list is laid out again after each
            // step so the views follow the drag, and the total passes the blue tile and swaps the
            // two.
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, now, android.view.MotionEvent.ACTION_MOVE, x - step * 1.3f * i / 6f, y, 0));
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1000, 200);
            GalleryStart.settle(100);
        }
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, now, android.view.MotionEvent.ACTION_UP, x - step * 1.3f, y, 0));
        GalleryStart.settle(500);
        BufferedImage out = save(stitch);
        // Red (360 high at 720 wide) now above blue (720 high).
        assertEquals(1080, out.getHeight());
        // Red now spans y 0 to 360 and blue y 360 to 1080. The points 180 and 720 sit inside each
        // band.
        assertColor(Color.RED, out, 360, 180);
        assertColor(Color.BLUE, out, 360, 720);
    }

    @Test
    public void aPhotoDeletedFromTheListLeavesTheStitchButTheLastOneStays() throws Throwable {
        StitchActivity stitch = open();
        FreestyleActivityTest.tool(stitch, ResourceIds.navigation_layout, 1);
        RecyclerView list = stitch.findViewById(ResourceIds.photo_recycler_view);
        // The list is laid out again after each delete, so the child count reflects the adapter's
        // current contents.
        app.album.AlbumsPage.layout(list);
        // The add tile, blue, red: the blue one's delete button.
        list.getChildAt(1).findViewById(ResourceIds.photo_delete).performClick();
        GalleryStart.settle(300);
        app.album.AlbumsPage.layout(list);
        // Only the add tile and the red photo remain.
        assertEquals(2, list.getChildCount());
        // The last photo's delete button only tells that one photo must stay.
        list.getChildAt(1).findViewById(ResourceIds.photo_delete).performClick();
        GalleryStart.settle(300);
        // Deleting the last photo is refused: a toast is shown and the photo is kept.
        assertEquals(stitch.getString(app.resources.StringRes.keep_one_photo_tip), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        BufferedImage out = save(stitch);
        // The red photo alone at 720 wide.
        assertEquals(720, out.getWidth());
        assertEquals(360, out.getHeight());
        assertColor(Color.RED, out, 360, 180);
    }

    @Test
    public void saveIsRefusedWithFiftyMegabytesOrLessFree() throws Throwable {
        StitchActivity stitch = open();
        // 12000 free blocks of 4 KB: 49 MB.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 524288, 12000, 12000);
        stitch.findViewById(ResourceIds.btn_save).performClick();
        GalleryStart.settle(2000);
        List<File> saved = jpegs(folder.getRoot());
        saved.removeIf(f -> f.getParentFile().getName().equals("Camera"));
        // The refusal must come before any file is written, so no new JPEG exists at all.
        assertEquals(saved.toString(), 0, saved.size());
        assertEquals(stitch.getString(app.resources.StringRes.low_storage_space), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
