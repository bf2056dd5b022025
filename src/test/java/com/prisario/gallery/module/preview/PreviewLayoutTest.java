/*
 * Tests the photo preview end to end through the main screen under Robolectric. openPreview writes
 * two-colour test pictures into a temporary Camera album, starts the program over that folder and
 * taps the first thumbnail. Every test then works on the returned MainActivity's previewLayout.
 * Gestures are built from raw MotionEvents by touch and tap, and menu entries are reached through
 * chooseMenuItem. GalleryStart.settle and waitFor give the program time between steps. Results are
 * read back from the views, the files on disk, MediaDatabase, ImageDataManager's trash, the media
 * store and, for printing, the PrintService shadow that records jobs.
 */
package com.prisario.gallery.module.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.R;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.photoview.PhotoView;
import com.prisario.gallery.view.subscaleview.ScaleImageView;

import app.belnefen.ImageDataManager;
import app.gallery.data.MediaDatabase;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The photo preview opened from the main screen: paging, zoom, bars and the actions of its bars. */
@RunWith(RobolectricTestRunner.class)
public class PreviewLayoutTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Writes a 64x48 picture (left half red, right half blue) as JPEG, or PNG for a .png name. */
    public static void writePhoto(File file) throws Exception {
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, x < 32 ? Color.RED.getRGB() : Color.BLUE.getRGB());
            }
        }
        // Any name not ending in .png gets JPEG data, so a test that needs another format writes
        // the file itself, as the GIF test does.
        ImageIO.write(image, file.getName().endsWith(".png") ? "png" : "jpg", file);
    }

    /**
     * Writes the pictures that the album Camera of root does not have yet, dated newest first,
     * starts the program and taps the first photo of the main screen's photos page; returns the
     * main screen with the preview open.
     */
    public static MainActivity openPreview(File root, String... names) throws Exception {
        File album = new File(root, "Camera");
        long now = System.currentTimeMillis();
        for (int i = 0; i < names.length; i++) {
            File file = new File(album, names[i]);
            // An existing file is kept, so a test can write its own content before calling this,
            // as the GIF test does with a.gif.
            if (!file.exists()) {
                writePhoto(file);
            }
            // Each name is a minute older than the one before it. For three names the times are
            // now, now minus 60 s and now minus 120 s, so names[0] is the newest and is the photo
            // the tests expect to open.
            file.setLastModified(now - i * 60_000L);
        }
        GalleryStart.serveMedia(root);
        MainActivity main = (MainActivity) GalleryStart.start();
        // The preview opens from the first shown tile that holds an imageThumb.
        View tile = tile(main.getWindow().getDecorView());
        assertNotNull("no photo on the main screen", tile);
        tile.findViewById(R.id.imageThumb).performClick();
        // The settle lets the preview open before its visibility is checked.
        GalleryStart.settle(1000);
        assertEquals(View.VISIBLE, main.previewLayout.getVisibility());
        return main;
    }

    private static View tile(View v) {
        // Only a RecyclerView that is shown counts, so lists on hidden pages are passed over. Its
        // first child holding an imageThumb is the tile.
        if (v instanceof RecyclerView && v.isShown()) {
            RecyclerView list = (RecyclerView) v;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAt(i).findViewById(R.id.imageThumb) != null) {
                    return list.getChildAt(i);
                }
            }
        }
        // Otherwise the search goes depth first through the children in order; null means no tile
        // was found anywhere.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = tile(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The name shown in the preview's top bar. */
    public static String shownName(MainActivity main) {
        return ((TextView) main.previewLayout.findViewById(R.id.preview_name)).getText().toString();
    }

    /** The view of the page that the preview shows. */
    static View currentPage(MainActivity main) {
        ViewPager2 pager = main.previewLayout.findViewById(R.id.preview_pager);
        // ViewPager2 keeps its pages in a RecyclerView that is its first child, and the holder at
        // the current item is the page on screen. A page that is not laid out yet has no holder,
        // and then itemView throws.
        RecyclerView list = (RecyclerView) pager.getChildAt(0);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(pager.getCurrentItem());
        return holder.itemView;
    }

    /** Taps More in the preview's bottom bar and the menu item with the given title. */
    public static void chooseMenuItem(MainActivity main, String title) throws Exception {
        main.previewLayout.findViewById(R.id.preview_more).performClick();
        GalleryStart.settle(100);
        // The menu is a PopupWindow, and Robolectric's application shadow gives the one shown
        // last.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.popupList);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter with no recycled view, only to read its
            // title and to pass it to performItemClick.
            View row = list.getAdapter().getView(i, null, list);
            String text = ((TextView) row.findViewById(R.id.itemTitle)).getText().toString();
            titles.add(text);
            if (text.equals(title)) {
                list.performItemClick(row, i, i);
                GalleryStart.settle(500);
                return;
            }
        }
        // The titles seen are listed, so a failing test shows what the menu offered.
        throw new AssertionError("no " + title + " in the menu " + titles);
    }

    static void touch(View v, int action, float x, float y, long down) {
        // Every event of one gesture shares the same down time. The event is recycled after
        // dispatch because it came from obtain.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(event);
        event.recycle();
    }

    static void tap(View v, float x, float y) {
        long down = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, x, y, down);
        // A down and an up at the same point, with nothing between them, make a single tap.
        touch(v, MotionEvent.ACTION_UP, x, y, down);
    }

    @Test
    public void swipingMovesThePreviewToTheNextPhoto() throws Exception {
        MainActivity main = openPreview(folder.getRoot(), "a.jpg", "b.jpg", "c.jpg");
        assertEquals("a.jpg", shownName(main));

        View pager = main.previewLayout.findViewById(R.id.preview_pager);
        float y = pager.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // The finger goes down at 90% of the width and moves left 8% per step: 82%, 74% and so on,
        // reaching 10% on the tenth step. The 50 ms between steps gives the drag a speed, and a
        // right-to-left drag brings in the next photo.
        touch(pager, MotionEvent.ACTION_DOWN, pager.getWidth() * 0.9f, y, down);
        for (int i = 1; i <= 10; i++) {
            GalleryStart.settle(50);
            touch(pager, MotionEvent.ACTION_MOVE, pager.getWidth() * (0.9f - 0.08f * i), y, down);
        }
        touch(pager, MotionEvent.ACTION_UP, pager.getWidth() * 0.1f, y, down);
        GalleryStart.settle(1000);

        assertEquals("b.jpg", shownName(main));
    }

    @Test
    public void doubleTapZoomsThePhoto() throws Exception {
        MainActivity main = openPreview(folder.getRoot(), "a.jpg", "b.jpg");
        ScaleImageView image = currentPage(main).findViewById(R.id.preview_item_image);
        assertNotNull(image.getDrawable());
        // The photo starts at scale 1. Two taps at the same spot 100 ms apart make a double tap,
        // after which the zoom must pass 2.
        assertEquals(1f, image.getScale(), 0.01f);

        tap(image, 100, 100);
        GalleryStart.settle(100);
        tap(image, 100, 100);
        GalleryStart.settle(500);

        assertTrue("scale " + image.getScale(), image.getScale() > 2f);
    }

    @Test
    public void tappingThePhotoHidesAndShowsTheBars() throws Exception {
        MainActivity main = openPreview(folder.getRoot(), "a.jpg", "b.jpg");
        View topBar = main.previewLayout.findViewById(R.id.preview_top_bar);
        View bottomBar = main.previewLayout.findViewById(R.id.preview_bottom_bar);
        ScaleImageView image = currentPage(main).findViewById(R.id.preview_item_image);
        assertEquals(View.VISIBLE, topBar.getVisibility());

        tap(image, 100, 100);
        GalleryStart.settle(1000);
        assertEquals(View.GONE, topBar.getVisibility());
        // The bottom bar only has to stop being visible; GONE and INVISIBLE both pass.
        assertTrue(bottomBar.getVisibility() != View.VISIBLE);

        tap(image, 100, 100);
        GalleryStart.settle(1000);
        assertEquals(View.VISIBLE, topBar.getVisibility());
        assertEquals(View.VISIBLE, bottomBar.getVisibility());
    }

    @Test
    public void aGifPlaysInThePhotoViewWhoseTapTogglesTheBars() throws Exception {
        File gif = new File(folder.getRoot(), "Camera/a.gif");
        gif.getParentFile().mkdirs();
        // A blank 64x48 GIF is written before openPreview, which keeps existing files.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "gif", gif);
        MainActivity main = openPreview(folder.getRoot(), "a.gif");
        View page = currentPage(main);
        PhotoView photo = page.findViewById(R.id.preview_item_photo);
        // A GIF goes to the PhotoView while the scale view is hidden. A GifDrawable shows that
        // Glide decoded it as a GIF and not as a still picture.
        assertEquals(View.GONE, page.findViewById(R.id.preview_item_image).getVisibility());
        assertEquals(View.VISIBLE, photo.getVisibility());
        assertTrue(String.valueOf(photo.getDrawable()), photo.getDrawable() instanceof GifDrawable);

        tap(photo, 100, 100);
        GalleryStart.settle(1000);

        assertEquals(View.GONE, main.previewLayout.findViewById(R.id.preview_top_bar).getVisibility());
    }

    @Test
    public void rotateTurnsThePhotoAndKeepsTheTurnForTheFile() throws Exception {
        File photo = new File(folder.getRoot(), "Camera/a.jpg");
        MainActivity main = openPreview(folder.getRoot(), "a.jpg");
        // The file's time is set far back after opening, so a later time at the end proves that
        // the turn rewrote the file.
        photo.setLastModified(1_000_000_000_000L);
        ScaleImageView image = currentPage(main).findViewById(R.id.preview_item_image);
        assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        main.previewLayout.findViewById(R.id.preview_rotate).performClick();
        GalleryStart.settle(1000);

        ImageEntity stored = MediaDatabase.getInstance().getImageByPath(photo.getAbsolutePath());
        // The stored row holds the turn, 90, and width and height swap from 64x48 to 48x64.
        assertEquals(90, stored.getOrientation());
        assertEquals(48, stored.getWidth());
        assertEquals(64, stored.getHeight());
        assertTrue(photo.lastModified() > 1_000_000_000_000L);
        // The page shows the photo turned: 48 wide, 64 high.
        Drawable shown = ((ScaleImageView) currentPage(main).findViewById(R.id.preview_item_image)).getDrawable();
        Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
        assertEquals(48, bitmap.getWidth());
        assertEquals(64, bitmap.getHeight());
    }

    @Test
    public void aTurnKeepsTheTurnedSizeWhenTheProgramScansAgain() throws Exception {
        File photo = new File(folder.getRoot(), "Camera/a.jpg");
        MainActivity main = openPreview(folder.getRoot(), "a.jpg");
        main.previewLayout.findViewById(R.id.preview_rotate).performClick();
        GalleryStart.settle(1000);
        // Back closes the preview and finish ends the screen, so start opens a new main screen
        // that scans again.
        main.previewLayout.findViewById(R.id.preview_back).performClick();
        main.finish();

        // Opened again, the program scans the media and compares the file with its row.
        GalleryStart.start();

        // After the second scan the row must still hold the turn and the turned size, not go back
        // to 64x48.
        ImageEntity stored = MediaDatabase.getInstance().getImageByPath(photo.getAbsolutePath());
        assertEquals(90, stored.getOrientation());
        assertEquals(48, stored.getWidth());
        assertEquals(64, stored.getHeight());
    }

    @Test
    public void renameRenamesTheFileOnDiskAndInTheList() throws Exception {
        File album = new File(folder.getRoot(), "Camera");
        MainActivity main = openPreview(folder.getRoot(), "a.jpg", "b.jpg");

        chooseMenuItem(main, "Rename");
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.input_edit);
        // The field offers the name without its extension, and confirming beach keeps the .jpg.
        assertEquals("a", input.getText().toString());
        input.setText("beach");
        dialog.findViewById(R.id.dialog_confirm).performClick();
        GalleryStart.settle(2000);

        assertTrue(new File(album, "beach.jpg").exists());
        assertTrue(!new File(album, "a.jpg").exists());
        assertEquals("beach.jpg", shownName(main));
        assertNotNull(MediaDatabase.getInstance().getImageByPath(new File(album, "beach.jpg").getAbsolutePath()));
    }

    @Test
    public void renameRefusesAnEmptyOrTakenName() throws Exception {
        File album = new File(folder.getRoot(), "Camera");
        MainActivity main = openPreview(folder.getRoot(), "a.jpg", "b.jpg");
        chooseMenuItem(main, "Rename");
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.input_edit);

        // A name of spaces only counts as empty.
        input.setText("  ");
        dialog.findViewById(R.id.dialog_confirm).performClick();
        GalleryStart.settle(500);
        assertEquals("Enter a name", ShadowToast.getTextOfLatestToast());

        // b with the extension added is b.jpg, which already exists.
        input.setText("b");
        dialog.findViewById(R.id.dialog_confirm).performClick();
        GalleryStart.settle(1000);
        assertEquals("A file with this name already exists", ShadowToast.getTextOfLatestToast());

        // After both refusals the dialog is still open, and neither the files nor the preview have
        // changed.
        assertTrue(dialog.isShowing());
        assertTrue(new File(album, "a.jpg").exists() && new File(album, "b.jpg").exists());
        assertEquals("a.jpg", shownName(main));
    }

    @Test
    public void deleteMovesThePhotoToTheTrash() throws Exception {
        File photo = new File(folder.getRoot(), "Camera/a.jpg");
        MainActivity main = openPreview(folder.getRoot(), "a.jpg", "b.jpg");

        main.previewLayout.findViewById(R.id.preview_delete).performClick();
        // Delete asks first; the dialog's confirm button carries it out.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_confirm).performClick();
        GalleryStart.settle(2000);

        assertTrue(!photo.exists());
        List<ImageEntity> trash = ImageDataManager.getInstance().getTrashImages();
        assertEquals(1, trash.size());
        // The trash entry keeps the old path as originalPath while its file sits at a new path.
        assertEquals(photo.getAbsolutePath(), trash.get(0).getOriginalPath());
        assertTrue(new File(trash.get(0).getPath()).exists());
        assertEquals(null, MediaDatabase.getInstance().getImageByPath(photo.getAbsolutePath()));
        // The preview moves on to the next photo.
        assertEquals("b.jpg", shownName(main));
    }

    @Test
    public void copyToLeavesThePhotoAndPutsACopyInTheChosenAlbum() throws Exception {
        File photo = new File(folder.getRoot(), "Camera/a.jpg");
        File copy = transferTo("Copy to");

        assertTrue(photo.isFile());
        assertNotNull(MediaDatabase.getInstance().getImageByPath(photo.getAbsolutePath()));
        assertNotNull(MediaDatabase.getInstance().getImageByPath(copy.getAbsolutePath()));
        // Once the copy is done, the media store has a row for it in Trips, and the photo's own row stays in Camera.
        GalleryStart.waitFor(() -> "1 items copied".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(List.of("Trips"), mediaStoreAlbums(copy));
        assertEquals(List.of("Camera"), mediaStoreAlbums(photo));
    }

    /** The album (bucket) names of the media store's rows for the file. */
    private static List<String> mediaStoreAlbums(File file) {
        List<String> albums = new ArrayList<>();
        // Rows are matched on _data, the full path, and bucket_display_name gives each row's
        // album.
        try (Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{"bucket_display_name"}, "_data=?", new String[]{file.getAbsolutePath()}, null)) {
            while (rows.moveToNext()) {
                albums.add(rows.getString(0));
            }
        }
        return albums;
    }

    @Test
    public void moveToTakesThePhotoToTheChosenAlbum() throws Exception {
        File photo = new File(folder.getRoot(), "Camera/a.jpg");
        File moved = transferTo("Move to");

        // Unlike a copy, a move removes both the file in Camera and its row.
        assertTrue(!photo.exists());
        assertEquals(null, MediaDatabase.getInstance().getImageByPath(photo.getAbsolutePath()));
        assertNotNull(MediaDatabase.getInstance().getImageByPath(moved.getAbsolutePath()));
    }

    /** Opens the newest photo a.jpg of Camera, picks the More menu's entry and the album Trips; returns a.jpg in Trips once it is there. */
    private File transferTo(String entry) throws Exception {
        File other = new File(folder.getRoot(), "Trips/c.jpg");
        writePhoto(other);
        // The Trips photo is a day, 86,400,000 ms, older than now, so a.jpg in Camera stays the
        // newest and is the one the preview opens.
        other.setLastModified(System.currentTimeMillis() - 86_400_000L);
        MainActivity main = openPreview(folder.getRoot(), "a.jpg", "b.jpg");
        chooseMenuItem(main, entry);
        android.app.Activity picker = app.album.AlbumsPage.next(main);
        // The album list fills in over time; waitFor polls for the Trips row for up to 5000 ms.
        GalleryStart.waitFor(() -> app.album.AlbumsPage.item(picker.getWindow().getDecorView(), "Trips") != null, 5000);
        app.album.AlbumsPage.item(picker.getWindow().getDecorView(), "Trips").performClick();
        // The copied or moved file keeps its name in the target album.
        File target = new File(other.getParentFile(), "a.jpg");
        // Waits up to 5000 ms for both the file and its database row.
        GalleryStart.waitFor(() -> target.isFile() && MediaDatabase.getInstance().getImageByPath(target.getAbsolutePath()) != null, 5000);
        return target;
    }

    @Test
    public void favouriteAddsThePhotoToTheFavourites() throws Exception {
        File photo = new File(folder.getRoot(), "Camera/a.jpg");
        MainActivity main = openPreview(folder.getRoot(), "a.jpg", "b.jpg");
        View favourite = main.previewLayout.findViewById(R.id.preview_favorite);
        // Before the click the button is selected and afterwards it is not; the test checks
        // exactly that change.
        assertTrue(favourite.isSelected());
        Drawable before = ((android.widget.ImageView) favourite).getDrawable().getCurrent();

        favourite.performClick();
        GalleryStart.settle(1000);

        assertTrue(MediaDatabase.getInstance().getImageByPath(photo.getAbsolutePath()).isFavorite());
        assertTrue(!favourite.isSelected());
        // The button shows another look once the photo is a favourite.
        assertTrue(before != ((android.widget.ImageView) favourite).getDrawable().getCurrent());
        main.previewLayout.findViewById(R.id.preview_back).performClick();
        GalleryStart.settle(1000);
        List<String> texts = GalleryStart.visibleTexts(main);
        // On the main screen, the text after the last Favorites label is the album's count. If the
        // label is missing, lastIndexOf gives -1 and the first text is read.
        assertEquals(texts.toString(), "1", texts.get(texts.lastIndexOf("Favorites") + 1));
    }

    /** The device's print service: keeps the jobs that apps send (Robolectric has no print shadow). */
    @Implements(PrintManager.class)
    public static class PrintService {
        /**
         * Names of the jobs printed, in order; ATTRIBUTES holds each job's attributes at the same
         * index.
         */
        static final List<String> JOBS = new ArrayList<>();
        static final List<PrintAttributes> ATTRIBUTES = new ArrayList<>();

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter document, PrintAttributes attributes) {
            // A call without a document records nothing. The caller always gets null back instead
            // of a PrintJob.
            if (document != null) {
                JOBS.add(name);
                ATTRIBUTES.add(attributes);
            }
            return null;
        }
    }

    @Test
    @Config(shadows = PrintService.class)
    public void printSendsThePhotoToThePrintService() throws Exception {
        MainActivity main = openPreview(folder.getRoot(), "a.jpg");

        chooseMenuItem(main, "Print");
        GalleryStart.settle(2000);

        // The job is named after the file.
        assertEquals("[a.jpg]", PrintService.JOBS.toString());
        // A landscape photo goes on a landscape page.
        assertTrue(!PrintService.ATTRIBUTES.get(0).getMediaSize().isPortrait());
    }
}
