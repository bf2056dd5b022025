/*
 * Robolectric tests that drive the freestyle board end to end. Each test seeds a temporary
 * folder's DCIM/Camera with a red and a blue photo and opens the Freestyle tool through
 * StitchActivityTest's helpers. It then acts on the board with synthetic touches or menu taps,
 * presses the share button and reads back the single new JPEG. Colours in that JPEG are checked at
 * board coordinates scaled by the ratio of image width to board width, with a tolerance for JPEG
 * loss. GalleryStart.settle follows each action so the UI and background work finish before
 * anything is asserted.
 */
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

    /**
     * Gives every test a fresh root, deleted afterwards, so the only JPEGs present at save time
     * are the two seeded photos and whatever the test exports.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void end() throws Exception {
        // JUnit runs this after every test, passed or failed.
        GalleryStart.endProcess();
    }

    /** Opens freestyle on a red 200x100 photo (a.jpg) and a blue 100x100 one (b.jpg). */
    private FreestyleActivity open() throws Throwable {
        File root = folder.getRoot();
        File camera = new File(root, "DCIM/Camera");
        // Red is twice as wide as tall and blue is square, and the tests below depend on those
        // shapes, e.g. the red photo's reach after it is turned upright.
        StitchActivityTest.photo(camera, "a.jpg", 200, 100, Color.RED);
        StitchActivityTest.photo(camera, "b.jpg", 100, 100, Color.BLUE);
        Activity freestyle = StitchActivityTest.openTool(root, "Freestyle");
        assertTrue(freestyle instanceof FreestyleActivity);
        // Gives the board time to place both photos before the tests look them up with getPhotos
        // or photo().
        GalleryStart.settle(1000);
        return (FreestyleActivity) freestyle;
    }

    /** Saves the board (share button): the one new JPEG, also in the gallery's media. */
    private BufferedImage save(FreestyleActivity freestyle) throws Exception {
        // The share button is the save path; the 3000 ms settle covers writing the export.
        freestyle.findViewById(ResourceIds.shareButton).performClick();
        GalleryStart.settle(3000);
        List<File> saved = StitchActivityTest.jpegs(folder.getRoot());
        // The seeded photos sit in a folder named Camera, so dropping those leaves only what the
        // board exported; the message lists stray files if the count is not 1.
        saved.removeIf(f -> f.getParentFile().getName().equals("Camera"));
        assertEquals(saved.toString(), 1, saved.size());
        // The export must also be registered in MediaDatabase under its absolute path, not just
        // written to disk.
        assertNotNull(MediaDatabase.getInstance().getImageByPath(saved.get(0).getAbsolutePath()));
        return ImageIO.read(saved.get(0));
    }

    private static PhotoItem photo(FreestyleActivity freestyle, String name) {
        // Matches by path suffix and returns the first match in getPhotos order, so after a.jpg is
        // added a second time this still returns the earlier item.
        for (PhotoItem item : freestyle.freeStyleView.getPhotos()) {
            if (item.getPath().endsWith(name)) {
                return item;
            }
        }
        throw new AssertionError("no photo " + name);
    }

    /** The colour of the saved image at the board's point (x, y). */
    static Color at(BufferedImage out, View board, float x, float y) {
        // Maps a board point to an image pixel by truncation; e.g. a 540-wide board saved 1080
        // wide gives scale 2, so board point (100.6, 50) reads pixel (201, 100).
        float scale = (float) out.getWidth() / board.getWidth();
        return new Color(out.getRGB((int) (x * scale), (int) (y * scale)));
    }

    /** Whether the colour is near the expected one (JPEG). */
    static boolean near(Color expected, Color actual) {
        // Each channel may differ by at most 39; e.g. a JPEG red of (230, 20, 15) is near RED,
        // with differences 25, 20 and 15.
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
        // The export width comes from EditorPrefs, not from the board's on-screen width.
        assertEquals(width, out.getWidth());
        // The height follows the same ratio with the fraction truncated; e.g. a 540x720 board
        // saved 1080 wide must be 1440 tall.
        assertEquals((int) (board.getHeight() * ((float) width / board.getWidth())), out.getHeight());
        assertTrue(near(Color.RED, at(out, board, red.getCenterX(), red.getCenterY())));
        assertTrue(near(Color.BLUE, at(out, board, blue.getCenterX(), blue.getCenterY())));
        // The board's corner at (1, 1) lies outside both photos, so it shows the default white
        // background.
        assertTrue(near(Color.WHITE, at(out, board, 1, 1)));
    }

    /**
     * A touch with fingers at the board's points (x0, y0, x1, y1...), sent to the screen where the
     * board shows them (the board is scaled to fit).
     */
    static void touch(Activity activity, View board, int action, float... points) {
        int[] at = new int[2];
        board.getLocationInWindow(at);
        // The parent's horizontal scale is applied to both axes, matching a board shrunk evenly to
        // fit its container.
        float scale = ((View) board.getParent()).getScaleX();
        // Points come in x, y pairs; an odd trailing value is ignored.
        int count = points.length / 2;
        android.view.MotionEvent.PointerProperties[] ids = new android.view.MotionEvent.PointerProperties[count];
        android.view.MotionEvent.PointerCoords[] coords = new android.view.MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new android.view.MotionEvent.PointerProperties();
            // Pointer ids equal their indices, so the second finger is index 1, which is what
            // SECOND_DOWN and SECOND_UP encode.
            ids[i].id = i;
            ids[i].toolType = android.view.MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new android.view.MotionEvent.PointerCoords();
            coords[i].x = at[0] + points[i * 2] * scale;
            coords[i].y = at[1] + points[i * 2 + 1] * scale;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Down time and event time are the same instant, so each call builds a standalone event at
        // the current clock.
        long t = android.os.SystemClock.uptimeMillis();
        // The remaining arguments are meta state 0, button state 0, x and y precision 1, device 0,
        // edge flags 0, the touchscreen source and flags 0.
        android.view.MotionEvent event = android.view.MotionEvent.obtain(t, t, action, count, ids, coords, 0, 0, 1, 1, 0, 0,
                android.view.InputDevice.SOURCE_TOUCHSCREEN, 0);
        // Sent through the activity so the window's view hierarchy routes it, as it would a real
        // touch at those screen coordinates.
        activity.dispatchTouchEvent(event);
        // The event goes back to MotionEvent's pool and is not used after this.
        event.recycle();
    }

    /** Second finger down or up (pointer 1) while the first stays. */
    static final int SECOND_DOWN = android.view.MotionEvent.ACTION_POINTER_DOWN | (1 << android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    /**
     * ACTION_POINTER_UP is 6 and the index shift is 8, so this is 6 | 256 = 262; SECOND_DOWN is
     * likewise 5 | 256 = 261.
     */
    static final int SECOND_UP = android.view.MotionEvent.ACTION_POINTER_UP | (1 << android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    @Test
    public void fingersMoveScaleAndTurnAPhoto() throws Throwable {
        FreestyleActivity freestyle = open();
        View board = freestyle.freeStyleView;
        PhotoItem red = photo(freestyle, "a.jpg");
        float x = red.getCenterX(), y = red.getCenterY(), w = red.getDisplayWidth();
        // One finger drags it 20 right and 10 down.
        touch(freestyle, board, android.view.MotionEvent.ACTION_DOWN, x, y);
        touch(freestyle, board, android.view.MotionEvent.ACTION_MOVE, x + 10, y + 5);
        touch(freestyle, board, android.view.MotionEvent.ACTION_MOVE, x + 20, y + 10);
        touch(freestyle, board, android.view.MotionEvent.ACTION_UP, x + 20, y + 10);
        // The expected centre follows the finger's total move of (20, 10).
        x += 20;
        y += 10;
        assertEquals(x, red.getCenterX(), 0.5f);
        assertEquals(y, red.getCenterY(), 0.5f);
        // Two fingers 20 apart spread to 40: twice as wide; then turn a quarter turn.
        touch(freestyle, board, android.view.MotionEvent.ACTION_DOWN, x - 10, y);
        // The fingers start 20 apart on a horizontal line through the photo's centre.
        touch(freestyle, board, SECOND_DOWN, x - 10, y, x + 10, y);
        touch(freestyle, board, android.view.MotionEvent.ACTION_MOVE, x - 20, y, x + 20, y);
        // The span stays 40 but turns from horizontal to vertical, so the scale stays at 2 and the
        // rotation becomes 90 degrees.
        touch(freestyle, board, android.view.MotionEvent.ACTION_MOVE, x, y - 20, x, y + 20);
        touch(freestyle, board, SECOND_UP, x, y - 20, x, y + 20);
        touch(freestyle, board, android.view.MotionEvent.ACTION_UP, x, y - 20);
        // Spreading from 20 to 40 doubles the width relative to its value before the gestures.
        assertEquals(2 * w, red.getDisplayWidth(), 0.5f);
        assertEquals(90, red.getRotation(), 0.5f);
        GalleryStart.settle(300);
        BufferedImage out = save(freestyle);
        // Standing upright now, twice as long: red 0.8 w under its centre, where it did not reach before.
        assertTrue(near(Color.RED, at(out, board, x, y)));
        // Before, the photo was w wide and w/2 tall, reaching only w/4 below its centre. Doubled
        // and turned, it is 2w tall and reaches w above and below its centre, so 0.8 w under the
        // centre is now red.
        assertTrue(near(Color.RED, at(out, board, x, y + 0.8f * w)));
    }

    /** Taps the item of the bottom menu whose type (its tag) is given. */
    static void tool(Activity activity, int type) throws Exception {
        tool(activity, ResourceIds.navigationLayout, type);
    }

    /** Taps the item of the menu (by its id) whose type (its tag) is given. */
    static void tool(Activity activity, int menuId, int type) throws Exception {
        android.view.ViewGroup menu = activity.findViewById(menuId);
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Compares through Integer.equals, so a child whose tag is null or not an Integer
            // never matches.
            if (Integer.valueOf(type).equals(menu.getChildAt(i).getTag())) {
                menu.getChildAt(i).performClick();
                // Lets whatever panel the tap opens finish appearing before the caller goes on.
                GalleryStart.settle(500);
                return;
            }
        }
        throw new AssertionError("no menu item " + type);
    }

    /** The shown list of the adapter type under root, laid out so that its items have views. */
    static androidx.recyclerview.widget.RecyclerView list(View root, Class<?> adapter) {
        // If several shown lists match, the last one in PhotoEditorActivityTest.all's order is
        // kept.
        androidx.recyclerview.widget.RecyclerView list = null;
        for (View v : PhotoEditorActivityTest.all(root)) {
            if (v.isShown() && v instanceof androidx.recyclerview.widget.RecyclerView
                    && adapter.isInstance(((androidx.recyclerview.widget.RecyclerView) v).getAdapter())) {
                list = (androidx.recyclerview.widget.RecyclerView) v;
            }
        }
        assertNotNull("no list shown", list);
        // Laying the list out creates its item views, so getChildAt can return cells.
        app.album.AlbumsPage.layout(list);
        return list;
    }

    @Test
    public void pickedBackgroundColourFillsTheSavedBoard() throws Throwable {
        FreestyleActivity freestyle = open();
        tool(freestyle, 1);
        // The solid colours' tab (after the gallery's), then a colour in its grid.
        com.google.android.material.tabs.TabLayout tabs = freestyle.findViewById(ResourceIds.tabLayout);
        tabs.getTabAt(1).view.performClick();
        GalleryStart.settle(500);
        // The tenth cell of the grid is used.
        View cell = list(freestyle.getWindow().getDecorView(), app.photoeditor.adapter.SizedColorAdapter.class).getChildAt(9);
        cell.performClick();
        GalleryStart.settle(300);
        int picked = ((com.prisario.photoeditor.view.ColorButton) cell.findViewById(ResourceIds.colorButton)).getColor();
        // The picked colour must be opaque and not white, or the check below could not tell it
        // from the default background; the hex value is the failure message.
        assertTrue(Integer.toHexString(picked), picked != 0xFFFFFFFF && (picked >>> 24) == 0xFF);
        BufferedImage out = save(freestyle);
        // Point (1, 1) is outside both photos, so the background colour shows there.
        assertTrue(near(new Color(picked), at(out, freestyle.parentView, 1, 1)));
    }

    @Test
    public void doodleStrokeIsSavedOnTheBoard() throws Throwable {
        FreestyleActivity freestyle = open();
        View board = freestyle.freeStyleView;
        tool(freestyle, 7);
        // A finger draws a line across the board above the photos (the doodle panel covers its bottom).
        float y = board.getHeight() * 0.15f;
        float w = board.getWidth();
        touch(freestyle, board, android.view.MotionEvent.ACTION_DOWN, w * 0.2f, y);
        // Ten moves at 0.26, 0.32 ... 0.80 of the width, in steps of 0.06, form one straight
        // horizontal stroke.
        for (int i = 1; i <= 10; i++) {
            touch(freestyle, board, android.view.MotionEvent.ACTION_MOVE, w * (0.2f + 0.06f * i), y);
        }
        touch(freestyle, board, android.view.MotionEvent.ACTION_UP, w * 0.8f, y);
        GalleryStart.settle(300);
        // The stroke is committed with the confirm button before saving.
        freestyle.findViewById(ResourceIds.confirmButton).performClick();
        GalleryStart.settle(300);
        BufferedImage out = save(freestyle);
        // Samples positions from about 0.3 in steps of 0.1, all inside the drawn span of 0.2 to
        // 0.8 of the width.
        for (float x = 0.3f; x <= 0.7f; x += 0.1f) {
            Color c = at(out, board, w * x, y);
            assertTrue(c + " at " + x, !near(Color.WHITE, c));
        }
        // A point 5% of the board's height below the line is still white, so the stroke is thinner
        // than that.
        assertTrue(near(Color.WHITE, at(out, board, w * 0.5f, y + board.getHeight() * 0.05f)));
        // At 0.1 of the width, left of where the stroke began, the board stays white.
        assertTrue(near(Color.WHITE, at(out, board, w * 0.1f, y)));
    }

    @Test
    public void theTouchedPhotoComesToTheTop() throws Throwable {
        FreestyleActivity freestyle = open();
        View board = freestyle.freeStyleView;
        PhotoItem red = photo(freestyle, "a.jpg");
        PhotoItem blue = photo(freestyle, "b.jpg");
        // The red photo dragged onto the blue one lies over it.
        float dx = blue.getCenterX() - red.getCenterX(), dy = blue.getCenterY() - red.getCenterY();
        float x = red.getCenterX(), y = red.getCenterY();
        touch(freestyle, board, android.view.MotionEvent.ACTION_DOWN, x, y);
        touch(freestyle, board, android.view.MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2);
        touch(freestyle, board, android.view.MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(freestyle, board, android.view.MotionEvent.ACTION_UP, x + dx, y + dy);
        GalleryStart.settle(300);
        // Index 1 is the last of the two in the list; the test takes that position as the one on
        // top.
        assertEquals(red, freestyle.freeStyleView.getPhotos().get(1));
        // A touch on the blue photo's corner that sticks out (it is the smaller one) brings it up.
        float corner = blue.getDisplayWidth() * 0.45f;
        touch(freestyle, board, android.view.MotionEvent.ACTION_DOWN, blue.getCenterX() - corner, blue.getCenterY() - corner);
        touch(freestyle, board, android.view.MotionEvent.ACTION_UP, blue.getCenterX() - corner, blue.getCenterY() - corner);
        GalleryStart.settle(300);
        BufferedImage out = save(freestyle);
        // Blue's centre is covered by red until the touch brings blue up; saving proves blue is
        // now drawn over it.
        assertTrue(near(Color.BLUE, at(out, board, blue.getCenterX(), blue.getCenterY())));
    }

    @Test
    public void saveIsRefusedWithFiftyMegabytesOrLessFree() throws Throwable {
        FreestyleActivity freestyle = open();
        // 12000 free blocks of 4 KB: 49 MB.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 524288, 12000, 12000);
        freestyle.findViewById(ResourceIds.shareButton).performClick();
        GalleryStart.settle(2000);
        List<File> saved = StitchActivityTest.jpegs(folder.getRoot());
        saved.removeIf(f -> f.getParentFile().getName().equals("Camera"));
        // Nothing may be exported when space is short.
        assertEquals(saved.toString(), 0, saved.size());
        // The refusal is reported with the insufficientStorage string as a toast.
        assertEquals(freestyle.getString(app.resources.StringRes.insufficientStorage),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTemplatePicksThePhotosPlaces() throws Throwable {
        FreestyleActivity freestyle = open();
        View board = freestyle.freeStyleView;
        float w = board.getWidth(), h = board.getHeight();
        tool(freestyle, 0);
        androidx.recyclerview.widget.RecyclerView templates = freestyle.findViewById(ResourceIds.templateList);
        // A 4000x400 exact size gives every template a laid-out view; without a layout,
        // findViewHolderForAdapterPosition would find no holder.
        templates.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        templates.layout(0, 0, 4000, 400);
        // For two photos: a grid, the grid tilted, a fan, a scatter. The fan overlaps them in the middle.
        templates.findViewHolderForAdapterPosition(2).itemView.performClick();
        GalleryStart.settle(300);
        PhotoItem red = photo(freestyle, "a.jpg");
        PhotoItem blue = photo(freestyle, "b.jpg");
        // min and max keep the test independent of which photo the template puts on the left; each
        // centre must be within 1 px.
        assertEquals(0.3f * w, Math.min(red.getCenterX(), blue.getCenterX()), 1f);
        assertEquals(0.7f * w, Math.max(red.getCenterX(), blue.getCenterX()), 1f);
        BufferedImage out = save(freestyle);
        Color middle = at(out, board, w / 2, h / 2);
        // Either colour is accepted, since the test only needs one photo covering the middle.
        assertTrue(middle.toString(), near(Color.RED, middle) || near(Color.BLUE, middle));
    }

    /** Drags a finger 30 right and 20 down over the view. */
    private static void drag(View pad) throws Exception {
        // One pointer only; the total move is (30, 20), ending at the same place as the last move.
        long t = android.os.SystemClock.uptimeMillis();
        float x = pad.getWidth() / 2f, y = pad.getHeight() / 2f;
        // Sent straight to the pad, so the coordinates are in the pad's own space, around its
        // centre.
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_MOVE, x + 10, y + 5, 0));
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 40, android.view.MotionEvent.ACTION_MOVE, x + 30, y + 20, 0));
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 60, android.view.MotionEvent.ACTION_UP, x + 30, y + 20, 0));
        GalleryStart.settle(200);
    }

    @Test
    public void theAdjustPadMovesTheSelectedPhotoOnlyWhenConfirmed() throws Throwable {
        FreestyleActivity freestyle = open();
        View board = freestyle.freeStyleView;
        PhotoItem red = photo(freestyle, "a.jpg");
        float x = red.getCenterX(), y = red.getCenterY();
        // A tap selects the red photo; its toolbar's first tool opens the adjust pad.
        touch(freestyle, board, android.view.MotionEvent.ACTION_DOWN, x, y);
        touch(freestyle, board, android.view.MotionEvent.ACTION_UP, x, y);
        GalleryStart.settle(300);
        tool(freestyle, ResourceIds.toolbarNavigation, 0);
        drag(freestyle.findViewById(ResourceIds.gesture_view));
        // Cancel must discard the pad's movement, leaving the centre where it was.
        freestyle.findViewById(ResourceIds.btn_cancel).performClick();
        GalleryStart.settle(300);
        assertEquals(x, red.getCenterX(), 0.5f);
        assertEquals(y, red.getCenterY(), 0.5f);
        tool(freestyle, ResourceIds.toolbarNavigation, 0);
        drag(freestyle.findViewById(ResourceIds.gesture_view));
        // Confirm applies the pad's drag one to one, moving the centre by exactly (30, 20).
        freestyle.findViewById(ResourceIds.btn_confirm).performClick();
        GalleryStart.settle(300);
        assertEquals(x + 30, red.getCenterX(), 0.5f);
        assertEquals(y + 20, red.getCenterY(), 0.5f);
        BufferedImage out = save(freestyle);
        // The saved image shows red at the new centre.
        assertTrue(near(Color.RED, at(out, board, x + 30, y + 20)));
    }

    @Test
    public void aPhotoAddedAfterAFilterOnAllPhotosGetsTheFilterToo() throws Throwable {
        FreestyleActivity freestyle = open();
        // With no photo selected, the style tool's Filter page, its slider moved, filters every photo.
        tool(freestyle, 100);
        com.google.android.material.tabs.TabLayout tabs = freestyle.findViewById(ResourceIds.tabLayout);
        tabs.getTabAt(1).view.performClick();
        GalleryStart.settle(500);
        // Child 1 of seekBarLayout receives the drag that moves the slider.
        drag(((android.view.ViewGroup) freestyle.findViewById(ResourceIds.seekBarLayout)).getChildAt(1));
        // Any non-null effect on b.jpg shows the filter reached a photo that was never selected.
        app.filter.EffectConfig filter = photo(freestyle, "b.jpg").getEffect();
        assertNotNull(filter);
        // The photo page (what the add-photo menu item opens); a tap on its first photo adds the red photo again.
        freestyle.showPhotoOperation(0);
        GalleryStart.settle(500);
        androidx.recyclerview.widget.RecyclerView grid = list(freestyle.getWindow().getDecorView(), app.photoeditor.adapter.PhotoPickAdapter.class);
        // Waits up to 5000 ms for the picker to hold more than two items before laying out its
        // grid.
        GalleryStart.waitFor(() -> grid.getAdapter().getItemCount() > 2, 5000);
        app.album.AlbumsPage.layout(grid);
        View cell = grid.getChildAt(1);
        long t = android.os.SystemClock.uptimeMillis();
        // A down and up 50 ms apart at the cell's centre, sent to the cell directly, acts as a
        // tap.
        cell.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, cell.getWidth() / 2f, cell.getHeight() / 2f, 0));
        cell.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, cell.getWidth() / 2f, cell.getHeight() / 2f, 0));
        GalleryStart.settle(500);
        List<PhotoItem> photos = freestyle.freeStyleView.getPhotos();
        // The added photo is appended, so it is the third item at index 2.
        assertEquals(3, photos.size());
        // The new photo carries an effect equal to the one the filter gave to the existing photos.
        assertEquals(filter, photos.get(2).getEffect());
    }
}
