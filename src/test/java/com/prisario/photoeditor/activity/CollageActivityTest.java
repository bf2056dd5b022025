/*
 * Tests the collage editor along the route a user takes to reach it. openCollage writes one-colour
 * JPEGs into root/Camera, serves them as the device's media, starts the gallery, taps its Collage
 * tool, picks photos in CollageSelectActivity and confirms, building each next activity from the
 * intent the previous one started. The tests then drive the collage screen through its bottom
 * tools and panels and check either the CollageView's model (photos, template, cell rects,
 * filters) or pixels of the drawn view through render and near. Loading, saving and background
 * changes finish later, so steps wait with GalleryStart.settle or with polling loops. The helpers
 * are static and package-visible so other tests can open a collage and search views the same way.
 */
package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.activity.CollageSelectActivity;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The collage from the program's start: the tools' Collage entry, two photos picked, the collage screen. */
@RunWith(RobolectricTestRunner.class)
public class CollageActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Only the server-groups test starts this server, but end() stops it after every test.
     */
    private final com.prisario.stubs.server.ResourceServer server = new com.prisario.stubs.server.ResourceServer();

    /** The app reads the resource server's URL when it starts: a free port for the whole run. */
    @BeforeClass
    public static void pickPort() throws Exception {
        // Port 0 lets the OS choose a free port; the socket closes at once so the server can bind
        // that port later, and the property is set before any test starts the app.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            System.setProperty("gallery.resource.server", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
    }

    @After
    public void end() throws Exception {
        // Runs after every test, whether or not the server was started, so each test begins with a
        // fresh app.
        server.stop();
        GalleryStart.endProcess();
    }

    /**
     * Writes a 64 by 48 JPEG filled with one colour, creating the folder first; JPEG compression
     * shifts the colours slightly, which is why pixel checks go through near.
     */
    static void picture(File dir, String name, Color color) throws Exception {
        dir.mkdirs();
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ImageIO.write(image, "jpg", new File(dir, name));
    }

    /**
     * Depth-first search in child order for the first TextView whose text equals the string
     * exactly; visibility is not checked, so a hidden match can be returned, and null comes back
     * when nothing matches.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    @Test
    public void twoPickedPhotosShowInTheCollageTemplate() throws Exception {
        Activity screen = openCollage();
        com.prisario.photoeditor.view.collage.CollageView collage = (com.prisario.photoeditor.view.collage.CollageView)
                screen.findViewById(app.resources.ResourceIds.collage_view);
        // With two photos picked, the collage holds two photos, a template, and one cell for each
        // photo.
        assertEquals(2, collage.getPhotos().size());
        assertNotNull(collage.getTemplate());
        assertEquals(2, collage.getItemRects().size());
        for (com.prisario.photoeditor.entity.CollagePhoto photo : collage.getPhotos()) {
            // Every photo's bitmap must be loaded by the time the screen settles.
            assertNotNull(photo.getBitmap());
        }
    }

    @Test
    public void savedCollageIsAJpegOfTheCollageSizeInTheGallery() throws Exception {
        Activity screen = openCollage();
        View parent = screen.findViewById(app.resources.ResourceIds.collage_parent_view);
        int width = app.theme.EditorPrefs.getInstance().getExportPixelSize();
        // The export keeps the on-screen aspect ratio at the configured pixel width: a 1000 by 750
        // parent and an export width of 2048 give 2048 * 0.75 = 1536 rows, and the int cast
        // truncates any fraction.
        int height = (int) (parent.getHeight() * ((float) width / parent.getWidth()));
        screen.findViewById(app.resources.ResourceIds.collage_share).performClick();
        // This test waits a fixed 3 s instead of polling, then expects exactly one JPEG in the
        // collages folder.
        GalleryStart.settle(3000);
        File[] saved = new File(app.gallery.core.AlbumManager.collagesPath).listFiles();
        assertNotNull(saved);
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName(), saved[0].getName().endsWith(".jpg"));
        BufferedImage image = ImageIO.read(saved[0]);
        assertEquals(width, image.getWidth());
        assertEquals(height, image.getHeight());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void savedCollageOfThreePhotosHoldsEachPhotoInItsCell() throws Throwable {
        Activity screen = openCollage(Color.RED, Color.GREEN, Color.BLUE);
        View parent = screen.findViewById(app.resources.ResourceIds.collage_parent_view);
        List<android.graphics.RectF> cells = ((com.prisario.photoeditor.view.collage.CollageView)
                screen.findViewById(app.resources.ResourceIds.collage_view)).getItemRects();
        assertEquals(3, cells.size());
        screen.findViewById(app.resources.ResourceIds.collage_share).performClick();
        File saved = savedCollage();
        BufferedImage image = ImageIO.read(saved);
        // Cell rects are in the parent view's coordinates, so multiplying by export width over
        // view width maps each cell centre onto the saved image.
        float scale = (float) image.getWidth() / parent.getWidth();
        java.util.Set<Integer> colors = new java.util.HashSet<>();
        for (android.graphics.RectF cell : cells) {
            // Each centre pixel is snapped to a pure colour; the set equals red, green and blue
            // only if each photo lies in a cell of its own.
            colors.add(near(image.getRGB((int) (cell.centerX() * scale), (int) (cell.centerY() * scale))));
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(android.graphics.Color.RED, android.graphics.Color.GREEN,
                android.graphics.Color.BLUE)), colors);
        // the gallery lists it among its photos
        java.util.List<String> paths = new java.util.ArrayList<>();
        // Polls up to 50 times, 200 ms apart, for the gallery's image provider to list the saved
        // file, rebuilding the path list every round.
        for (int i = 0; i < 50 && !paths.contains(saved.getPath()); i++) {
            GalleryStart.settle(200);
            paths.clear();
            for (com.prisario.gallery.entity.ImageEntity photo : app.editor.loading.AccountManager.getInstance().getImageProvider().getAllImages()) {
                paths.add(photo.getPath());
            }
        }
        assertTrue(paths.toString(), paths.contains(saved.getPath()));
    }

    /** The one collage the save task writes, waited for. */
    private static File savedCollage() throws Exception {
        // Polls until the folder lists at least one file or 50 rounds have passed; after that
        // exactly one file must be there.
        File[] saved = null;
        for (int i = 0; i < 50 && (saved == null || saved.length == 0); i++) {
            GalleryStart.settle(200);
            saved = new File(app.gallery.core.AlbumManager.collagesPath).listFiles();
        }
        assertNotNull(saved);
        assertEquals(1, saved.length);
        return saved[0];
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void choosingABackgroundColourPaintsTheCollageBackground() throws Throwable {
        Activity screen = openCollage();
        View parent = screen.findViewById(app.resources.ResourceIds.collage_parent_view);
        // Before any choice, the background pixel near the top left corner is white.
        assertEquals(android.graphics.Color.WHITE, render(parent).getPixel(2, 2));
        // Tool key 2 opens the background panel whose tab layout is looked up next.
        tool(screen, 2);
        com.google.android.material.tabs.TabLayout tabs = (com.google.android.material.tabs.TabLayout)
                screen.findViewById(res.R.id.background_tab_layout);
        // the tabs: none, custom colour, colours and gradients, patterns
        tabs.getTabAt(1).view.performClick();
        GalleryStart.settle(600);
        androidx.recyclerview.widget.RecyclerView colors = list(screen.getWindow().getDecorView(), app.photoeditor.adapter.SizedColorAdapter.class);
        assertNotNull(colors);
        // the picker entry first, then the palette; a red of the palette is tapped
        color.ColorValue red = (color.ColorValue) color.ColorRepository.getInstance(screen).getSolidColors().get(3);
        int chosen = red.getColor();
        assertEquals(0xFFF44336, chosen);
        // The child index is one past the colour's index in the full colour list, and it finds the
        // item only while that item is among the laid-out children.
        colors.getChildAt(1 + color.ColorRepository.getInstance(screen).getColors().indexOf(red)).performClick();
        GalleryStart.settle(300);
        // The corner of the rendered parent must then show exactly the chosen colour.
        assertEquals(chosen, render(parent).getPixel(2, 2));
    }

    @Test
    public void swappingTwoCellsExchangesTheirPhotos() throws Exception {
        Activity screen = openCollage();
        com.prisario.photoeditor.view.collage.CollageView collage = (com.prisario.photoeditor.view.collage.CollageView)
                screen.findViewById(app.resources.ResourceIds.collage_view);
        List<com.prisario.photoeditor.entity.CollagePhoto> before = new java.util.ArrayList<>(collage.getPhotos());
        // The first tap selects cell 0; after swap is pressed, the tap on cell 1 names the other
        // side of the exchange.
        tap(screen, 0);
        screen.findViewById(app.R.id.frame_tool_swap).performClick();
        tap(screen, 1);
        // The photo objects themselves change places in the list, so equality holds on the same
        // instances.
        assertEquals(before.get(1), collage.getPhotos().get(0));
        assertEquals(before.get(0), collage.getPhotos().get(1));
    }

    @Test
    public void filterAdjustedForATappedCellGoesOnItsPhotoOnly() throws Exception {
        Activity screen = openCollage();
        com.prisario.photoeditor.view.collage.CollageView collage = (com.prisario.photoeditor.view.collage.CollageView)
                screen.findViewById(app.resources.ResourceIds.collage_view);
        tap(screen, 0);
        com.prisario.photoeditor.entity.CollagePhoto tapped = collage.getSelectedPhoto();
        screen.findViewById(app.R.id.frame_tool_edit).performClick();
        GalleryStart.settle(600);
        screen.findViewById(app.R.id.photo_edit_filter).performClick();
        GalleryStart.settle(600);
        // The slider is taken as the second child of the adjust layout.
        View slider = ((ViewGroup) screen.findViewById(app.R.id.adjust_seek_layout)).getChildAt(1);
        // A width of zero would put the touch at x = -1, so the slider must be laid out first.
        assertTrue(slider.getWidth() > 0);
        long t = android.os.SystemClock.uptimeMillis();
        // A down and an up at the right edge, with no move in between, set the slider to its end.
        slider.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, slider.getWidth() - 1, slider.getHeight() / 2f, 0));
        slider.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, slider.getWidth() - 1, slider.getHeight() / 2f, 0));
        GalleryStart.settle(300);
        // Only the selected photo receives an adjust filter; every other photo's stays null.
        assertNotNull(tapped.getAdjustFilter());
        for (com.prisario.photoeditor.entity.CollagePhoto photo : collage.getPhotos()) {
            if (photo != tapped) {
                assertEquals(null, photo.getAdjustFilter());
            }
        }
    }

    @Test
    public void replacingATappedCellsPhotoPutsTheGalleryPhotoInIt() throws Exception {
        // Three photos exist but only the first two are picked, so one photo stays out of the
        // collage.
        Activity screen = openCollage(2, Color.RED, Color.BLUE, Color.GREEN);
        com.prisario.photoeditor.view.collage.CollageView collage = (com.prisario.photoeditor.view.collage.CollageView)
                screen.findViewById(app.resources.ResourceIds.collage_view);
        // Starts from all three paths and removes each one the collage holds; exactly one unpicked
        // path must remain.
        java.util.Set<String> unpicked = new java.util.HashSet<>();
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            unpicked.add(new File(new File(folder.getRoot(), "Camera"), name).getPath());
        }
        for (com.prisario.photoeditor.entity.CollagePhoto photo : collage.getPhotos()) {
            unpicked.remove(photo.getRealPath());
        }
        assertEquals(1, unpicked.size());
        tap(screen, 0);
        screen.findViewById(app.R.id.frame_tool_replace).performClick();
        GalleryStart.settle(1000);
        androidx.recyclerview.widget.RecyclerView photos = list(screen.getWindow().getDecorView(), app.photoeditor.adapter.PhotoPickAdapter.class);
        assertNotNull(photos);
        // the camera first, then the three photos; the one left out is tapped
        assertEquals(4, photos.getAdapter().getItemCount());
        // Tries the grid's photos from position 1 on and stops once cell 0 holds the unpicked one,
        // so the test does not rely on the grid's order.
        for (int i = 1; i < 4 && !unpicked.contains(collage.getPhotos().get(0).getRealPath()); i++) {
            View photo = photos.getChildAt(i);
            touch(photo, photo.getWidth() / 2f, photo.getHeight() / 2f);
            GalleryStart.settle(600);
        }
        // Replacing keeps the count at two, and the new photo's bitmap must be loaded.
        assertEquals(2, collage.getPhotos().size());
        assertEquals(unpicked.iterator().next(), collage.getPhotos().get(0).getRealPath());
        assertNotNull(collage.getPhotos().get(0).getBitmap());
    }

    @Test
    public void aPhotoPickedAsStickerLiesOnTheCollageWithItsEraseBar() throws Exception {
        Activity screen = openCollage();
        com.prisario.photoeditor.view.sticker.StickerView stickers = addPhotoSticker(screen);
        // Exactly one sticker, made from a bitmap, lands on the sticker view.
        assertEquals(1, stickers.getStickers().size());
        assertTrue(stickers.getStickers().get(0) instanceof app.layer.BitmapSticker);
        // The picker panel with its erase button is shown after the sticker is placed.
        assertTrue(screen.findViewById(app.R.id.collage_picker_panel).isShown());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aStrokeErasedAcrossAPhotoStickerClearsItThere() throws Throwable {
        Activity screen = openCollage();
        com.prisario.photoeditor.view.sticker.StickerView stickers = addPhotoSticker(screen);
        android.graphics.RectF bounds = new android.graphics.RectF();
        float[] points = new float[8];
        stickers.getStickers().get(0).getBoundPoints(points);
        // Points 0 and 3 (array indices 0–1 and 6–7) are used as opposite corners; min and max
        // build the bounding rect whatever their order.
        bounds.set(Math.min(points[0], points[6]), Math.min(points[1], points[7]), Math.max(points[0], points[6]), Math.max(points[1], points[7]));
        int x = (int) bounds.centerX(), y = (int) bounds.centerY();
        // Before erasing, the sticker is fully opaque at its centre.
        assertEquals(255, android.graphics.Color.alpha(render(stickers).getPixel(x, y)));
        screen.findViewById(app.R.id.picker_erase).performClick();
        GalleryStart.settle(300);
        assertTrue(screen.findViewById(app.resources.ResourceIds.stickerTopPanel).isShown());
        long t = android.os.SystemClock.uptimeMillis();
        // The stroke runs level through the centre, from a quarter of the width left of it to a
        // quarter right of it.
        stickers.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x - bounds.width() / 4, y, 0));
        stickers.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        stickers.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 40, android.view.MotionEvent.ACTION_UP, x + bounds.width() / 4, y, 0));
        GalleryStart.settle(600);
        screen.findViewById(app.resources.ResourceIds.stickerCommit).performClick();
        GalleryStart.settle(300);
        // Committing the erase returns to the picker panel.
        assertTrue(screen.findViewById(app.R.id.collage_picker_panel).isShown());
        // The centre under the stroke becomes transparent, while a point an eighth of the height
        // below the top, off the stroke's row, stays opaque.
        assertEquals(0, android.graphics.Color.alpha(render(stickers).getPixel(x, y)));
        assertEquals(255, android.graphics.Color.alpha(render(stickers).getPixel(x, (int) (bounds.top + bounds.height() / 8))));
    }

    /** Picks a photo of the gallery through the photo sticker tool; the sticker view it lands on. */
    private static com.prisario.photoeditor.view.sticker.StickerView addPhotoSticker(Activity screen) throws Exception {
        // Tool key 8 starts PhotoSelectActivity to pick a sticker photo.
        tool(screen, 8);
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(PhotoSelectActivity.class.getName(), pick.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(PhotoSelectActivity.class, pick).setup().get();
        GalleryStart.settle(1000);
        androidx.recyclerview.widget.RecyclerView grid = list(picker.getWindow().getDecorView(), androidx.recyclerview.widget.RecyclerView.Adapter.class);
        // The grid is measured and laid out by hand at 1080 by 1920 so it has children to click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(0).performClick();
        assertTrue(picker.isFinishing());
        // The picker's result intent is handed back to the collage screen as the reply to its pick
        // request.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        com.prisario.photoeditor.view.sticker.StickerView stickers = (com.prisario.photoeditor.view.sticker.StickerView)
                screen.findViewById(app.resources.ResourceIds.sticker_view);
        // Polls up to 50 times, 200 ms apart, for the sticker to appear, then settles once more so
        // its panel has shown.
        for (int i = 0; i < 50 && stickers.getStickers().isEmpty(); i++) {
            GalleryStart.settle(200);
        }
        GalleryStart.settle(600);
        return stickers;
    }

    @Test
    public void deletingACellsPhotoRetemplatesTheRestAndTheLastPhotoStays() throws Exception {
        Activity screen = openCollage();
        com.prisario.photoeditor.view.collage.CollageView collage = (com.prisario.photoeditor.view.collage.CollageView)
                screen.findViewById(app.resources.ResourceIds.collage_view);
        tap(screen, 0);
        screen.findViewById(app.R.id.frame_tool_delete).performClick();
        GalleryStart.settle(600);
        assertEquals(1, collage.getPhotos().size());
        // With one photo left, the collage switches to the default template for one photo.
        assertEquals(com.prisario.photoeditor.view.collage.template.TemplateHelper.get().getDefaultTemplate(1), collage.getTemplate());
        tap(screen, 0);
        screen.findViewById(app.R.id.frame_tool_delete).performClick();
        GalleryStart.settle(600);
        // Deleting the last photo is refused: the count stays at one and the keep-one-photo toast
        // is shown.
        assertEquals(1, collage.getPhotos().size());
        assertEquals(screen.getString(app.R.string.keep_one_photo_tip), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Taps the middle of a cell of the collage, as a finger on the collage page does. */
    private static void tap(Activity screen, int cell) throws Exception {
        View parent = screen.findViewById(app.resources.ResourceIds.collage_parent_view);
        android.graphics.RectF rect = ((com.prisario.photoeditor.view.collage.CollageView)
                screen.findViewById(app.resources.ResourceIds.collage_view)).getItemRects().get(cell);
        GalleryStart.settle(600);
        // The touch goes to the parent view at the cell's centre, which relies on the cell rects
        // sharing the parent's coordinates.
        touch(parent, rect.centerX(), rect.centerY());
    }

    /** A finger put down and lifted at one point of the view. */
    private static void touch(View view, float x, float y) throws Exception {
        long t = android.os.SystemClock.uptimeMillis();
        // A down and an up at one point, 50 ms apart, with no move, so the touch is a tap and not
        // a drag.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        GalleryStart.settle(600);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aCollagePhotoChosenAsBackgroundShowsAroundTheCellsAndBlurs() throws Throwable {
        Activity screen = openCollage(Color.RED, Color.BLUE);
        com.prisario.photoeditor.view.collage.CollageParentView parent = (com.prisario.photoeditor.view.collage.CollageParentView)
                screen.findViewById(app.resources.ResourceIds.collage_parent_view);
        tool(screen, 2);
        // the first tab: pictures, the add entry first, then the collage's photos
        androidx.recyclerview.widget.RecyclerView pictures = (androidx.recyclerview.widget.RecyclerView)
                shown(screen.getWindow().getDecorView(), resources.Ids.recyclerView);
        assertEquals(3, pictures.getAdapter().getItemCount());
        pictures.getChildAt(1).performClick();
        // Polls until the parent's background value becomes a Bitmap, up to 50 rounds of 200 ms.
        for (int i = 0; i < 50 && !(parent.getBgValue() instanceof android.graphics.Bitmap); i++) {
            GalleryStart.settle(200);
        }
        int background = near(render(parent).getPixel(2, 2));
        // Either photo may have been picked up; the test only needs the corner to show one of the
        // two colours.
        assertTrue(background == android.graphics.Color.RED || background == android.graphics.Color.BLUE);
        View slider = shown(screen.getWindow().getDecorView(), resources.Ids.seekBar);
        assertTrue(slider.isEnabled());
        // The touch lands just inside the right padding, which puts the blur slider near its end.
        touch(slider, slider.getWidth() - slider.getPaddingRight() - 2, slider.getHeight() / 2f);
        assertTrue(parent.getBlurLevel() > 0);
        // Blurring a one-colour photo leaves the corner's snapped colour unchanged.
        assertEquals(background, near(render(parent).getPixel(2, 2)));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void choosingAPatternTilesItOverTheCollageBackground() throws Throwable {
        Activity screen = openCollage();
        View parent = screen.findViewById(app.resources.ResourceIds.collage_parent_view);
        tool(screen, 2);
        com.google.android.material.tabs.TabLayout tabs = (com.google.android.material.tabs.TabLayout)
                screen.findViewById(res.R.id.background_tab_layout);
        tabs.getTabAt(3).view.performClick();
        GalleryStart.settle(600);
        androidx.recyclerview.widget.RecyclerView patterns = list(screen.getWindow().getDecorView(), app.photoeditor.adapter.ShaderAdapter.class);
        assertNotNull(patterns);
        patterns.getChildAt(0).performClick();
        GalleryStart.settle(300);
        // The expected tile is decoded from the first entry of ColorPalette.COLORS, which is used
        // here as a drawable resource id.
        android.graphics.Bitmap tile = android.graphics.BitmapFactory.decodeResource(screen.getResources(), app.theme.ColorPalette.COLORS[0]);
        android.graphics.Bitmap shown = render(parent);
        assertTrue(shown.getPixel(2, 2) != android.graphics.Color.WHITE);
        // The pattern is drawn unscaled from the top left, so the rendered corner pixel must equal
        // the tile's pixel at the same point.
        assertEquals(tile.getPixel(2, 2), shown.getPixel(2, 2));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void choosingAGradientShadesTheCollageBackground() throws Throwable {
        Activity screen = openCollage();
        View parent = screen.findViewById(app.resources.ResourceIds.collage_parent_view);
        chooseFirstGradient(screen);
        android.graphics.Bitmap shown = render(parent);
        // A gradient makes pixels near opposite corners differ, and the top left one is not white.
        assertTrue(shown.getPixel(2, 2) != shown.getPixel(shown.getWidth() - 3, shown.getHeight() - 3));
        assertTrue(shown.getPixel(2, 2) != android.graphics.Color.WHITE);
    }

    @Test
    public void theServersBackgroundGroupsAreListedInTheBackgroundTool() throws Exception {
        File served = folder.newFolder("server");
        // The served folder holds one background group, Flowers, containing a single picture.
        ShopActivityTest.image(new File(served, "backgrounds/Flowers/rose.png"), 0xff0000);
        // The server binds the port chosen in pickPort, read back from the property the app also
        // reads.
        server.start(served, new java.net.URL(System.getProperty("gallery.resource.server")).getPort());
        // A separate media folder is used, so the served folder is not part of the media root.
        Activity screen = openCollage(folder.newFolder("media"));
        tool(screen, 2);
        com.google.android.material.tabs.TabLayout tabs = (com.google.android.material.tabs.TabLayout)
                screen.findViewById(res.R.id.background_tab_layout);
        // After none, custom colour, colours and patterns: a tab for the server's group.
        GalleryStart.waitFor(() -> tabs.getTabCount() == 5, 10000);
    }

    /** Opens the background panel on its colours and taps the first gradient. */
    private static void chooseFirstGradient(Activity screen) throws Exception {
        tool(screen, 2);
        com.google.android.material.tabs.TabLayout tabs = (com.google.android.material.tabs.TabLayout)
                screen.findViewById(res.R.id.background_tab_layout);
        tabs.getTabAt(2).view.performClick();
        GalleryStart.settle(600);
        androidx.recyclerview.widget.RecyclerView colors = list(screen.getWindow().getDecorView(), app.photoeditor.adapter.FilterAdapter.class);
        assertNotNull(colors);
        // the gradients follow the solid colours: the list is scrolled down to the first
        int first = color.ColorRepository.getInstance(screen).getColors().indexOf(color.ColorRepository.getInstance(screen).getGradientColors().get(0));
        // Scrolling comes first because findViewHolderForAdapterPosition returns null for items
        // that are not laid out.
        colors.scrollToPosition(first);
        GalleryStart.settle(300);
        colors.findViewHolderForAdapterPosition(first).itemView.performClick();
        GalleryStart.settle(300);
    }

    /** The shown view of that id. */
    static View shown(View v, int id) {
        // Only a view that is shown counts, so a hidden view with the same id is skipped; the
        // search is depth-first in child order.
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = shown(((ViewGroup) v).getChildAt(i), id);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** Taps the item of the collage's bottom navigation that carries the tool key. */
    private static void tool(Activity screen, int key) throws Exception {
        ViewGroup navigation = (ViewGroup) screen.findViewById(app.resources.ResourceIds.collage_navigation);
        for (int i = 0; i < navigation.getChildCount(); i++) {
            // Tags are compared as Integer values; a null or non-Integer tag never matches.
            if (Integer.valueOf(key).equals(navigation.getChildAt(i).getTag())) {
                // Settles both before and after the click, so the previous panel has finished and
                // the new one is shown before the caller looks for its views.
                GalleryStart.settle(600);
                navigation.getChildAt(i).performClick();
                GalleryStart.settle(600);
                return;
            }
        }
        throw new AssertionError("no tool " + key);
    }

    @Test
    public void draggingTheSpacingSliderWidensTheGapBetweenTheCells() throws Exception {
        Activity screen = openCollage();
        com.prisario.photoeditor.view.collage.CollageView collage = (com.prisario.photoeditor.view.collage.CollageView)
                screen.findViewById(app.resources.ResourceIds.collage_view);
        // The list is read before the slider moves; the assert relies on getItemRects returning
        // rects that the later relayout does not change.
        List<android.graphics.RectF> before = collage.getItemRects();
        slideToEnd(screen, app.resources.ResourceIds.sizeSeekBar);
        List<android.graphics.RectF> after = collage.getItemRects();
        float gapBefore = gap(before);
        float gapAfter = gap(after);
        assertTrue(gapBefore + " -> " + gapAfter, gapAfter > gapBefore);
    }

    @Test
    public void choosingAnotherTemplateInTheGridRelaysTheCells() throws Exception {
        Activity screen = openCollage();
        com.prisario.photoeditor.view.collage.CollageView collage = (com.prisario.photoeditor.view.collage.CollageView)
                screen.findViewById(app.resources.ResourceIds.collage_view);
        com.prisario.photoeditor.view.collage.template.Template before = collage.getTemplate();
        List<android.graphics.RectF> cellsBefore = collage.getItemRects();
        androidx.recyclerview.widget.RecyclerView grid = (androidx.recyclerview.widget.RecyclerView)
                screen.findViewById(app.resources.ResourceIds.templateRecycler);
        assertTrue(grid.getChildCount() > 1);
        // Child 1 of the template grid is a template different from the current one.
        grid.getChildAt(1).performClick();
        GalleryStart.settle(300);
        // A new template with the same two cells must produce different cell rects.
        assertTrue(!before.equals(collage.getTemplate()));
        assertEquals(2, collage.getItemRects().size());
        assertTrue(!cellsBefore.equals(collage.getItemRects()));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void draggingTheCornerSliderRoundsTheCellCorners() throws Throwable {
        Activity screen = openCollage();
        View parent = screen.findViewById(app.resources.ResourceIds.collage_parent_view);
        android.graphics.RectF cell = ((com.prisario.photoeditor.view.collage.CollageView)
                screen.findViewById(app.resources.ResourceIds.collage_view)).getItemRects().get(0);
        // a point just inside the cell's top left corner, clear of the slider's smallest rounding
        int d = (int) (Math.min(cell.width(), cell.height()) * 0.05f);
        int x = (int) cell.left + d;
        int y = (int) cell.top + d;
        android.graphics.Bitmap before = render(parent);
        int photo = near(before.getPixel((int) cell.centerX(), (int) cell.centerY()));
        assertTrue(photo == android.graphics.Color.RED || photo == android.graphics.Color.BLUE);
        // Before rounding, that corner point shows the photo's colour.
        assertEquals(photo, near(before.getPixel(x, y)));
        slideToEnd(screen, app.resources.ResourceIds.offsetSeekBar);
        // After rounding, the same point shows the white background around the cell.
        assertEquals(android.graphics.Color.WHITE, near(render(parent).getPixel(x, y)));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aSpacingColourOutlinesTheCellsAndItsSliderWidensTheLine() throws Throwable {
        Activity screen = openCollage(Color.GREEN, Color.BLUE);
        View parent = screen.findViewById(app.resources.ResourceIds.collage_parent_view);
        android.graphics.RectF cell = ((com.prisario.photoeditor.view.collage.CollageView)
                screen.findViewById(app.resources.ResourceIds.collage_view)).getItemRects().get(0);
        float density = screen.getResources().getDisplayMetrics().density;
        int y = (int) cell.centerY();
        int edge = (int) cell.left + 1;
        // Five dp inside the cell's left edge; density converts it to pixels, so at density 2 it
        // lies 10 px in.
        int inside = (int) (cell.left + 5 * density);
        View tab = find(screen.getWindow().getDecorView(), "Spacing");
        // The Spacing label is not always clickable itself, so the loop climbs to its first
        // clickable ancestor.
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        GalleryStart.settle(300);
        // the none and picker entries first, then the palette; its red is tapped
        androidx.recyclerview.widget.RecyclerView presets = list(screen.getWindow().getDecorView(), app.photoeditor.adapter.ExtendedColorAdapter.class);
        Object red = color.ColorRepository.getInstance(screen).getSolidColors().get(3);
        int position = 2 + color.ColorRepository.getInstance(screen).getColors().indexOf(red);
        presets.scrollToPosition(position);
        GalleryStart.settle(300);
        presets.findViewHolderForAdapterPosition(position).itemView.performClick();
        GalleryStart.settle(300);
        android.graphics.Bitmap thin = render(parent);
        // With the default width the red line covers the pixel next to the cell edge but does not
        // reach 5 dp in.
        assertEquals(android.graphics.Color.RED, near(thin.getPixel(edge, y)));
        assertTrue(near(thin.getPixel(inside, y)) != android.graphics.Color.RED);
        View slider = screen.findViewById(app.resources.ResourceIds.seek_bar_spacing);
        assertTrue(slider.isEnabled());
        touch(slider, slider.getWidth() - slider.getPaddingRight() - 2, slider.getHeight() / 2f);
        // At the slider's end the line is wide enough to cover the 5 dp point.
        assertEquals(android.graphics.Color.RED, near(render(parent).getPixel(inside, y)));
    }

    /** Opens the adjust tab of the open template panel and drags the slider to its end. */
    private static void slideToEnd(Activity screen, int sliderId) throws Exception {
        View tab = find(screen.getWindow().getDecorView(), "Adjust");
        // On failure, the message lists the texts visible on screen.
        assertNotNull(GalleryStart.visibleTexts(screen).toString(), tab);
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        GalleryStart.settle(300);
        View slider = screen.findViewById(sliderId);
        // A laid-out slider is needed, or the touch would land at x = -1.
        assertTrue(slider.getWidth() > 0);
        float y = slider.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, slider.getWidth() - 1, y, 0));
        slider.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, slider.getWidth() - 1, y, 0));
        GalleryStart.settle(300);
    }

    /** The view as drawn on screen. */
    static android.graphics.Bitmap render(View view) {
        // Draws into an ARGB bitmap of the view's current size; a view that is not yet laid out
        // has size zero, and createBitmap throws on that.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    /** The pure colour (red, green, blue, white, black) a pixel is closest to, as JPEG blurs colours a little. */
    static int near(int pixel) {
        // Each channel above 128 becomes full and anything else becomes zero, so 0xFFE01010 (224,
        // 16, 16) snaps to 0xFFFF0000; a channel of exactly 128 goes to zero, and mixed results
        // such as yellow are possible.
        int r = (pixel >> 16) & 0xFF, g = (pixel >> 8) & 0xFF, b = pixel & 0xFF;
        return 0xFF000000 | (r > 128 ? 0xFF0000 : 0) | (g > 128 ? 0xFF00 : 0) | (b > 128 ? 0xFF : 0);
    }

    /** The space between the two cells, side by side or one above the other. */
    private static float gap(List<android.graphics.RectF> cells) {
        android.graphics.RectF a = cells.get(0);
        android.graphics.RectF b = cells.get(1);
        // Both orders are tried on each axis and the largest value wins: for side-by-side cells
        // with a.right 500, b.left 520 and equal tops and bottoms of 0 and 800, the candidates are
        // 20, -1000, -800 and -800, so the gap is 20.
        return Math.max(Math.max(b.left - a.right, a.left - b.right), Math.max(b.top - a.bottom, a.top - b.bottom));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void draftSavedFromTheMenuReopensWithItsBackgroundAndIsKeptOnExit() throws Throwable {
        Activity screen = openCollage();
        com.prisario.photoeditor.view.collage.CollageView collage = (com.prisario.photoeditor.view.collage.CollageView)
                screen.findViewById(app.resources.ResourceIds.collage_view);
        // The template and the rendered background are recorded to compare with the reopened
        // draft.
        com.prisario.photoeditor.view.collage.template.Template template = collage.getTemplate();
        chooseFirstGradient(screen);
        android.graphics.Bitmap before = render(screen.findViewById(app.resources.ResourceIds.collage_parent_view));
        GalleryStart.settle(600);
        screen.findViewById(app.resources.ResourceIds.collage_menu).performClick();
        GalleryStart.settle(600);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(app.R.id.collage_menu_save_draft).performClick();
        // Polls up to 50 times, 200 ms apart, until the draft store lists the saved draft.
        List<com.prisario.photoeditor.model.draft.DraftEntity> drafts = app.editor.model.DraftManager.loadDrafts();
        for (int i = 0; i < 50 && drafts.isEmpty(); i++) {
            GalleryStart.settle(200);
            drafts = app.editor.model.DraftManager.loadDrafts();
        }
        assertEquals(1, drafts.size());
        // The first modify time is recorded so the exit save can be shown to update this same
        // draft.
        long savedAt = drafts.get(0).getModifyTime();
        // no screen lists the drafts yet: their dialog is opened on the saved one
        Activity main = GalleryStart.start();
        app.crop.DraftDialog dialog = new app.crop.DraftDialog(main, drafts.get(0));
        dialog.show();
        dialog.findViewById(app.resources.ResourceIds.draft_edit).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(CollageActivity.class.getName(), open.getComponent().getClassName());
        // The draft's intent reopens the collage screen with the same template and both photos'
        // bitmaps.
        Activity reopened = Robolectric.buildActivity(CollageActivity.class, open).setup().get();
        GalleryStart.settle(1000);
        collage = (com.prisario.photoeditor.view.collage.CollageView) reopened.findViewById(app.resources.ResourceIds.collage_view);
        assertEquals(template, collage.getTemplate());
        assertEquals(2, collage.getPhotos().size());
        for (com.prisario.photoeditor.entity.CollagePhoto photo : collage.getPhotos()) {
            assertNotNull(photo.getBitmap());
        }
        android.graphics.Bitmap after = render(reopened.findViewById(app.resources.ResourceIds.collage_parent_view));
        // Pixels near opposite corners must match the saved render, which shows the gradient came
        // back with the draft.
        assertEquals(before.getPixel(2, 2), after.getPixel(2, 2));
        assertEquals(before.getPixel(before.getWidth() - 3, before.getHeight() - 3), after.getPixel(after.getWidth() - 3, after.getHeight() - 3));
        GalleryStart.settle(600);
        // Back may need time to finish, so the loop polls for up to 50 rounds of 200 ms.
        reopened.onBackPressed();
        for (int i = 0; i < 50 && !reopened.isFinishing(); i++) {
            GalleryStart.settle(200);
        }
        assertTrue(reopened.isFinishing());
        List<com.prisario.photoeditor.model.draft.DraftEntity> kept = app.editor.model.DraftManager.loadDrafts();
        // Exiting saves the draft again: there is still one draft, and its modify time is newer,
        // so it was updated in place and not duplicated.
        assertEquals(1, kept.size());
        assertTrue(kept.get(0).getModifyTime() > savedAt);
    }

    private Activity openCollage() throws Exception {
        return openCollage(folder.getRoot());
    }

    /** Starts the program on two photos of root/Camera and opens the collage of both from the tools. */
    static Activity openCollage(File root) throws Exception {
        return openCollage(root, 2, Color.RED, Color.BLUE);
    }

    /** One photo of each colour picked in the collage picker, opened in the collage screen. */
    private Activity openCollage(Color... colors) throws Exception {
        return openCollage(folder.getRoot(), colors.length, colors);
    }

    private Activity openCollage(int picked, Color... colors) throws Exception {
        return openCollage(folder.getRoot(), picked, colors);
    }

    /** One photo of each colour in root/Camera; the first ones in the picker's grid are picked. */
    static Activity openCollage(File root, int picked, Color... colors) throws Exception {
        // Files are named a.jpg, b.jpg and so on by colour index, which fixes which path holds
        // which colour.
        for (int i = 0; i < colors.length; i++) {
            picture(new File(root, "Camera"), (char) ('a' + i) + ".jpg", colors[i]);
        }
        GalleryStart.serveMedia(root);
        // The device's storage is mounted, as the save task requires.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Activity main = GalleryStart.start();
        View tool = find(main.getWindow().getDecorView(), "Collage");
        assertNotNull(GalleryStart.visibleTexts(main).toString(), tool);
        // The Collage label itself may have no click listener, so the loop climbs to the first
        // ancestor that has one.
        while (!tool.hasOnClickListeners()) {
            tool = (View) tool.getParent();
        }
        tool.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CollageSelectActivity.class.getName(), next.getComponent().getClassName());
        Activity select = Robolectric.buildActivity(CollageSelectActivity.class, next).setup().get();
        GalleryStart.settle(1000);
        androidx.recyclerview.widget.RecyclerView grid = photos(select.getWindow().getDecorView());
        assertNotNull(grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // The picker grid must show exactly one cell for each photo written.
        assertEquals(colors.length, grid.getChildCount());
        // The first picked cells of the laid-out grid are clicked, so the unpicked photos are the
        // last ones in the grid's order.
        for (int i = 0; i < picked; i++) {
            grid.getChildAt(i).performClick();
        }
        GalleryStart.settle(300);
        // Before Confirm is pressed, the picker's counter text must show the number of photos
        // picked.
        assertNotNull(GalleryStart.visibleTexts(select).toString(), find(select.getWindow().getDecorView(), picked + "/18 selected"));
        find(select.getWindow().getDecorView(), "Confirm").performClick();
        Intent open = shadowOf(select).getNextStartedActivity();
        assertEquals(CollageActivity.class.getName(), open.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(CollageActivity.class, open).setup().get();
        GalleryStart.settle(1000);
        return screen;
    }

    static androidx.recyclerview.widget.RecyclerView photos(View v) {
        return list(v, app.gallery.adapter.ImageSelectAdapter.class);
    }

    /** The shown list whose adapter is of the given class. */
    static androidx.recyclerview.widget.RecyclerView list(View v, Class<?> adapter) {
        // Matches only a shown RecyclerView whose adapter is an instance of the class, subclasses
        // included; the search is depth-first and returns null when nothing matches.
        if (v instanceof androidx.recyclerview.widget.RecyclerView && v.isShown()
                && adapter.isInstance(((androidx.recyclerview.widget.RecyclerView) v).getAdapter())) {
            return (androidx.recyclerview.widget.RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                androidx.recyclerview.widget.RecyclerView hit = list(((ViewGroup) v).getChildAt(i), adapter);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }
}
