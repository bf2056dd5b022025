/*
 * Runs SolnoRo from the app's start through its tools under Robolectric with native graphics, so
 * drawn tiles and saved JPEGs hold real pixels. openSolnoRo writes one red 64x48 photo, serves the
 * folder as media, taps the start screen's Solno ro entry, picks the photo and builds the SolnoRo
 * screen from the popped intent. Tests then tap panels, drag sliders with drag, read their choices
 * back from the screen's bgParams, and check the saved image with assertNear and brightness. Saves
 * are awaited by polling the collages folder and the shared SaveTaskManager in bounded loops.
 */
package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.activity.CollageSelectActivity;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import app.resources.ResourceIds;
import res.R;

/** SolnoRo from the program's start: the tools' Solno ro entry, one photo picked, styled and saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SolnoRoActivityTest {

    /**
     * A fresh root per test. Tests use the root itself, or named folders inside it, as their media
     * and server folders.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Started only by the frame test, and stopped by end after every test.
     */
    private final com.prisario.stubs.server.ResourceServer server = new com.prisario.stubs.server.ResourceServer();

    /** The app reads the resource server's URL when it starts: a free port for the whole run. */
    @BeforeClass
    public static void pickPort() throws Exception {
        // Port 0 takes any free port. Its number goes into the system property, and the socket
        // closes at once so the server can bind the port later.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            System.setProperty("gallery.resource.server", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
    }

    @After
    public void end() throws Exception {
        server.stop();
        GalleryStart.endProcess();
    }

    @Test
    public void photoOnAColourWithBorderShadowScaleAndFilterIsSavedAsAJpegShowingIt() throws Throwable {
        SolnoRoActivity screen = openSolnoRo(folder.getRoot());

        // Background: a plain colour shared by the square.
        screen.findViewById(R.id.solno_ro_menu_background).performClick();
        GalleryStart.settle(500);
        RecyclerView colours = (RecyclerView) screen.findViewById(R.id.solno_ro_background_container)
                .findViewById(ResourceIds.recyclerView);
        // Cell 13 of the colour list is picked. Its colour is read back from bgParams rather than
        // assumed.
        colours.getChildAt(13).performClick();
        GalleryStart.settle(600);
        // For a colour background the object is an Integer colour value, kept to check the saved
        // image's corner.
        int background = (Integer) screen.bgParams.getBgObject();
        screen.findViewById(R.id.solno_ro_bg_close).performClick();
        GalleryStart.settle(600);

        // Tools: the border tab opens first; a colour gives the photo a border.
        screen.findViewById(R.id.solno_ro_menu_tools).performClick();
        GalleryStart.settle(800);
        View panel = screen.findViewById(ResourceIds.panelContainer);
        RecyclerView borderColours = firstRecycler(panel);
        // Border colour cell 4; its colour is also read back, and the width ratio is expected to
        // be 50.
        borderColours.getChildAt(4).performClick();
        GalleryStart.settle(300);
        int border = screen.bgParams.getBorderColor();
        assertEquals(50, screen.bgParams.getBorderWidthRatio());
        // Shadow: the size and opacity sliders dragged to their ends.
        panel.findViewById(ResourceIds.tabShadow).performClick();
        GalleryStart.settle(300);
        drag(panel.findViewById(ResourceIds.shadowSizeSeekBar), 1f);
        drag(panel.findViewById(ResourceIds.shadowOpacitySeekBar), 1f);
        // Scale: the photo fills half the square.
        panel.findViewById(ResourceIds.tabScale).performClick();
        GalleryStart.settle(300);
        // A touch at 0.375 of the slider's width must give a scale near one half. Only the range
        // 0.45 to 0.55 is checked, which leaves room for rounding.
        drag(panel.findViewById(ResourceIds.scaleSeekBar), 0.375f);
        float scale = screen.bgParams.getScale();
        assertTrue(String.valueOf(scale), scale > 0.45f && scale < 0.55f);
        assertTrue(screen.bgParams.getShadowSize() > 0 && screen.bgParams.getShadowOpacity() > 0);
        // Back closes the tools panel before the next menu is opened.
        screen.onBackPressed();
        GalleryStart.settle(500);

        // Filter: the first adjustment's slider dragged to its end.
        screen.findViewById(R.id.solno_ro_menu_filter).performClick();
        GalleryStart.settle(600);
        ViewGroup page = screen.findViewById(R.id.solno_ro_page_container);
        // Child 1 of the seek bar layout is taken as the first adjustment's slider. Dragging it
        // must leave a non-null adjust filter.
        drag(((ViewGroup) page.findViewById(ResourceIds.seekBarLayout)).getChildAt(1), 1f);
        assertNotNull(screen.bgParams.getAdjustFilter());
        screen.onBackPressed();
        GalleryStart.settle(600);
        // Glitch: its page lists the effects, "none" chosen (the catalogue holds no other).
        screen.findViewById(R.id.solno_ro_menu_glitch).performClick();
        GalleryStart.settle(600);
        assertEquals(1, firstRecycler(page).getChildCount());
        screen.onBackPressed();
        GalleryStart.settle(600);

        screen.findViewById(ResourceIds.btn_save).performClick();
        File[] saved = null;
        // Polls up to about 10 seconds until a saved file exists and the save task reports it is
        // finished.
        for (int i = 0; i < 100 && (saved == null || saved.length == 0 || !app.photoeditor.save.SaveTaskManager.getInstance().isFinished()); i++) {
            GalleryStart.settle(100);
            saved = new File(app.gallery.core.AlbumManager.collagesPath).listFiles();
        }
        assertNotNull(saved);
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName(), saved[0].getName().endsWith(".jpg"));
        BufferedImage image = ImageIO.read(saved[0]);
        // The saved JPEG must be a square whose side is the editor's export size.
        int size = app.theme.EditorPrefs.getInstance().getExportPixelSize();
        assertEquals(size, image.getWidth());
        assertEquals(size, image.getHeight());
        // The red photo in the middle, 'scale' of the side wide; its border; the colour around.
        int photoWidth = Math.round(size * scale);
        int left = (size - photoWidth) / 2;
        // The border strip is size / 20 * 50 / 100 wide, where 50 is the border width ratio. For a
        // size of 1000 it is 25, so the border check samples x 262.
        int strip = Math.round(size / 20f * 50 / 100f);
        assertNear(Color.RED.getRGB(), image.getRGB(size / 2, size / 2));
        assertNear(border, image.getRGB(left + strip / 2, size / 2));
        // Pixel (5, 5) lies near the corner, far from the photo.
        assertNear(background, image.getRGB(5, 5));
        // The shadow darkens the background just beside the photo.
        int beside = image.getRGB(left - 3, size / 2);
        assertTrue(Integer.toHexString(beside), brightness(beside) < brightness(background) - 40);
    }

    @Test
    public void aPhotoPickedForTheBlurBackgroundIsSavedBlurredAroundThePhoto() throws Throwable {
        // A blue photo of the sea, older than the red one: last in the pickers.
        CollageActivityTest.picture(new File(folder.getRoot(), "Sea"), "sea.jpg", Color.BLUE);
        // Moves the sea photo's time back ten days, 864,000,000 ms, so the pickers list it after
        // the red photo.
        new File(folder.getRoot(), "Sea/sea.jpg").setLastModified(System.currentTimeMillis() - 10L * 24 * 3600 * 1000);
        SolnoRoActivity screen = openSolnoRo(folder.getRoot());

        // Background, blur: the first cell opens the photo picker, which hands the tapped photo back.
        screen.findViewById(R.id.solno_ro_menu_background).performClick();
        GalleryStart.settle(600);
        screen.findViewById(R.id.solno_ro_bg_blur).performClick();
        GalleryStart.settle(600);
        // The first cell of the blur list opens the photo picker.
        firstRecycler(screen.findViewById(R.id.solno_ro_background_container)).getChildAt(0).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(PhotoSelectActivity.class.getName(), pick.getComponent().getClassName());
        Activity select = Robolectric.buildActivity(PhotoSelectActivity.class, pick).setup().get();
        GalleryStart.settle(1000);
        // Laid out at 1080x1920 so both photos get rows; child 1 is the older sea photo.
        RecyclerView grid = firstRecycler(select.getWindow().getDecorView());
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        assertEquals(2, grid.getChildCount());
        grid.getChildAt(1).performClick();
        assertTrue(select.isFinishing());
        // Hands the picker's own result code and intent back to SolnoRo.
        shadowOf(screen).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // Polls up to about 5 seconds until the background object is a Bitmap.
        for (int i = 0; i < 50 && !(screen.bgParams.getBgObject() instanceof android.graphics.Bitmap); i++) {
            GalleryStart.settle(100);
        }
        // The blur choice must leave isSameBg set and record the sea photo's path.
        assertTrue(screen.bgParams.isSameBg());
        assertTrue(screen.bgParams.getBlurImagePath(), screen.bgParams.getBlurImagePath().endsWith("sea.jpg"));
        screen.onBackPressed();
        GalleryStart.settle(600);

        screen.findViewById(ResourceIds.btn_save).performClick();
        File[] saved = null;
        for (int i = 0; i < 100 && (saved == null || saved.length == 0 || !app.photoeditor.save.SaveTaskManager.getInstance().isFinished()); i++) {
            GalleryStart.settle(100);
            saved = new File(app.gallery.core.AlbumManager.collagesPath).listFiles();
        }
        BufferedImage image = ImageIO.read(saved[0]);
        int size = image.getWidth();
        // The red photo in the middle, the blue sea around it.
        assertNear(Color.RED.getRGB(), image.getRGB(size / 2, size / 2));
        // Blurring an all-blue photo leaves it blue, so the corner must be near blue.
        assertNear(Color.BLUE.getRGB(), image.getRGB(5, 5));
    }

    @Test
    public void aServerFrameDownloadedAndPickedOnceFramesTheTileAndTheBlurPageStillLists() throws Throwable {
        File res = folder.newFolder("server");
        // Serves a single frame group, Gold, whose thin.png is solid blue.
        ShopActivityTest.image(new File(res, "frames/Gold/thin.png"), 0x0000ff);
        server.start(res, new java.net.URL(System.getProperty("gallery.resource.server")).getPort());
        SolnoRoActivity screen = openSolnoRo(folder.newFolder("media"));
        screen.findViewById(R.id.solno_ro_menu_frame).performClick();
        GalleryStart.settle(1000);
        // Child 1 is the server's group, which comes after the "no frame" entry.
        firstRecycler(screen.findViewById(ResourceIds.groupRecycler)).getChildAt(1).performClick();
        GalleryStart.settle(500);

        // One tap: the frame downloads, unpacks and is chosen by itself.
        firstRecycler(screen.findViewById(ResourceIds.frameRecycler)).getChildAt(0).performClick();
        // The first SolnoRoView in the tree is the tile drawn below.
        View tile = PhotoEditorActivityTest.all(screen.getWindow().getDecorView()).stream()
                .filter(v -> v instanceof com.prisario.photoeditor.view.solnoro.SolnoRoView).findFirst().get();
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(tile.getWidth(), tile.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        // Redraws into the bitmap until its centre pixel is opaque blue, for up to 10000 ms.
        // Erasing it each time keeps an earlier draw from passing the check.
        GalleryStart.waitFor(() -> {
            drawn.eraseColor(0);
            tile.draw(new android.graphics.Canvas(drawn));
            return drawn.getPixel(tile.getWidth() / 2, tile.getHeight() / 2) == 0xff0000ff;
        }, 10000);
        screen.onBackPressed();
        GalleryStart.settle(500);
        screen.findViewById(R.id.solno_ro_menu_background).performClick();
        GalleryStart.settle(600);
        screen.findViewById(R.id.solno_ro_bg_blur).performClick();
        GalleryStart.settle(600);
        // The add-photo and separate-blur cells, then the tile's photo.
        assertEquals(3, firstRecycler(screen.findViewById(R.id.solno_ro_background_container)).getChildCount());
        // No log may appear under the CrashHandler tag; the message prints any that did.
        assertTrue(ShadowLog.getLogsForTag("CrashHandler").toString(), ShadowLog.getLogsForTag("CrashHandler").isEmpty());
    }

    @Test
    public void withoutMountedStorageSavingWritesNothing() throws Throwable {
        SolnoRoActivity screen = openSolnoRo(folder.getRoot());
        // Set after openSolnoRo, which mounts storage to reach the screen, so only the save sees
        // unmounted storage.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_UNMOUNTED);
        screen.findViewById(ResourceIds.btn_save).performClick();
        // Polls up to about 10 seconds until the save task finishes.
        for (int i = 0; i < 100 && !app.photoeditor.save.SaveTaskManager.getInstance().isFinished(); i++) {
            GalleryStart.settle(100);
        }
        // The save task ran to its end and saved nothing.
        assertEquals(100, app.photoeditor.save.SaveTaskManager.getInstance().getProgress());
        assertEquals(0, app.photoeditor.save.SaveTaskManager.getInstance().getSavedPaths().size());
        // listFiles returns null when the collages folder was never created, which also counts as
        // nothing saved.
        File[] saved = new File(app.gallery.core.AlbumManager.collagesPath).listFiles();
        assertTrue(saved == null || saved.length == 0);
    }

    /**
     * Sums the red, green and blue channels, giving 0 to 765, and ignores alpha; e.g. 0x808080
     * gives 384.
     */
    private static int brightness(int rgb) {
        return ((rgb >> 16) & 0xff) + ((rgb >> 8) & 0xff) + (rgb & 0xff);
    }

    /**
     * Compares blue, green and red in turn (shifts 0, 8 and 16), each within 39, and never looks
     * at alpha. E.g. 0xffff0000 against 0xffe81010 passes, since each difference is at most 23.
     */
    private static void assertNear(int expected, int actual) {
        for (int shift = 0; shift <= 16; shift += 8) {
            int a = (expected >> shift) & 0xff;
            int b = (actual >> shift) & 0xff;
            assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), Math.abs(a - b) < 40);
        }
    }

    /** Touches the slider at the fraction of its width and lets go, as a finger does. */
    static void drag(View slider, float fraction) throws Exception {
        // The slider must already be laid out, or the fraction would have no width to scale.
        assertTrue(slider.getWidth() > 0);
        // Clamped to width - 1 so a fraction of 1 still lands inside the view.
        float x = Math.min(slider.getWidth() - 1, slider.getWidth() * fraction);
        float y = slider.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, with no move events between them.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        GalleryStart.settle(200);
    }

    /** The first shown list under the view. */
    static RecyclerView firstRecycler(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView hit = firstRecycler(((ViewGroup) v).getChildAt(i));
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    static SolnoRoActivity openSolnoRo(File root) throws Exception {
        // Writes one red 64x48 JPEG to root/Camera; the picker's grid is tapped at its first row
        // below.
        File camera = new File(root, "Camera");
        camera.mkdirs();
        BufferedImage photo = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                photo.setRGB(x, y, Color.RED.getRGB());
            }
        }
        ImageIO.write(photo, "jpg", new File(camera, "a.jpg"));
        GalleryStart.serveMedia(root);
        // The device's storage is mounted, as the save task requires.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Activity main = GalleryStart.start();
        // The entry is found by its text. The loop climbs to the first ancestor with a click
        // listener, because the text view itself may not take taps.
        View tool = CollageActivityTest.find(main.getWindow().getDecorView(), "Solno ro");
        assertNotNull(GalleryStart.visibleTexts(main).toString(), tool);
        while (!tool.hasOnClickListeners()) {
            tool = (View) tool.getParent();
        }
        tool.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CollageSelectActivity.class.getName(), next.getComponent().getClassName());
        Activity select = Robolectric.buildActivity(CollageSelectActivity.class, next).setup().get();
        GalleryStart.settle(1000);
        // Lays out the picker's grid so rows exist, then taps the first photo and confirms.
        RecyclerView grid = CollageActivityTest.photos(select.getWindow().getDecorView());
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(0).performClick();
        GalleryStart.settle(300);
        CollageActivityTest.find(select.getWindow().getDecorView(), "Confirm").performClick();
        Intent open = shadowOf(select).getNextStartedActivity();
        assertEquals(SolnoRoActivity.class.getName(), open.getComponent().getClassName());
        // Built from the popped intent, so SolnoRo receives the picked photo as it would on a
        // device.
        SolnoRoActivity screen = Robolectric.buildActivity(SolnoRoActivity.class, open).setup().get();
        GalleryStart.settle(1000);
        return screen;
    }
}
