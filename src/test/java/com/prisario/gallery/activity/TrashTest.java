/*
 * Robolectric tests that drive the gallery's screens to check the trash: photos deleted on the
 * main screen move into it, and the trash screen restores them, deletes them for good, empties
 * itself and drops items older than the setting. Each test calls start, which writes a Camera
 * album of two solid PNGs into a temporary folder, serves that folder as media and opens the main
 * screen. The helpers then find views by id or visible text, click them, and call
 * GalleryStart.settle after each step. Results are checked three ways: on disk, through
 * ImageDataManager's trash list, and through each screen's visible texts. The camera field is set
 * only by start, so start must run before any test reads it.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.belnefen.ImageDataManager;
import app.resources.ResourceIds;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.entity.ImageEntity;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The trash: photos deleted on the main screen go there; restore, delete forever, empty, expiry. */
@RunWith(RobolectricTestRunner.class)
public class TrashTest {

    /**
     * JUnit gives each test a fresh root folder; start puts the Camera album in it and serves it
     * as the media root.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by start; tests look inside it to see which photos left or came back.
     */
    private File camera;

    @After
    public void end() throws Exception {
        // JUnit runs this after every test, passed or failed, so no test leaves its process
        // running for the next.
        GalleryStart.endProcess();
    }

    /**
     * Writes a 32x24 PNG of one colour; mkdirs comes first so the album folder exists when ImageIO
     * writes into it.
     */
    private static void picture(File dir, String name, Color color) throws Exception {
        dir.mkdirs();
        BufferedImage image = new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 24; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ImageIO.write(image, "png", new File(dir, name));
    }

    /**
     * Depth-first search from v for the first shown view that matches: by id when text is null,
     * otherwise a TextView whose text equals text, with id ignored (callers then pass 0). A match
     * that is not shown is skipped, but its children are still searched.
     */
    private static View find(View v, String text, int id) {
        if (v.isShown() && (text == null ? v.getId() == id
                : v instanceof TextView && text.contentEquals(((TextView) v).getText()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * On failure the message lists the activity's visible texts, which shows what screen was up
     * instead.
     */
    private static View shown(Activity activity, int id) {
        View v = find(activity.getWindow().getDecorView(), null, id);
        assertNotNull(GalleryStart.visibleTexts(activity).toString(), v);
        return v;
    }

    /** Clicks the confirm button of the dialog that is open now. */
    private static void confirm() throws Exception {
        // Robolectric keeps the latest dialog shown; asserting it is still showing makes a dialog
        // that already closed fail here instead of being clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(resources.R.id.button_confirm).performClick();
        // Lets the confirmed action run before the caller checks files or lists.
        GalleryStart.settle(1000);
    }

    private static ImageEntity trashImage() {
        // Throws if the trash is empty, so callers use it only after deleting at least one photo.
        return ImageDataManager.getInstance().getTrashImages().get(0);
    }

    /** The trash rows' paths: the files in the trash folder. */
    private static List<String> trashPaths() {
        // These are the trashed files' paths, in getTrashImages order; the photos' album paths
        // come from getOriginalPath instead.
        List<String> paths = new ArrayList<>();
        for (ImageEntity e : ImageDataManager.getInstance().getTrashImages()) {
            paths.add(e.getPath());
        }
        return paths;
    }

    /** The program on a folder whose Camera album holds a.png and b.png, at its main screen. */
    private Activity start() throws Exception {
        // Both pictures are written before serveMedia, so they are already on disk when the media
        // folder is served.
        camera = new File(folder.getRoot(), "Camera");
        picture(camera, "a.png", Color.RED);
        picture(camera, "b.png", Color.BLUE);
        GalleryStart.serveMedia(folder.getRoot());
        return GalleryStart.start();
    }

    /** On the photos tab: long-press the first photo, tick the others, delete, confirm. */
    private static void deleteOnMainScreen(Activity main, int count) throws Exception {
        // The "Photos" label is found by text and its parent is clicked as the tab.
        View photos = find(main.getWindow().getDecorView(), "Photos", 0);
        ((View) photos.getParent()).performClick();
        GalleryStart.settle(500);
        List<View> thumbs = new ArrayList<>();
        collect(main.getWindow().getDecorView(), ResourceIds.imageThumb, thumbs);
        // The long press starts selection on the first thumb; plain clicks then add thumbs 1 to
        // count-1. With count 2, a.png and b.png are both picked, so count must not exceed the
        // thumbs shown.
        thumbs.get(0).performLongClick();
        for (int i = 1; i < count; i++) {
            thumbs.get(i).performClick();
        }
        GalleryStart.settle(200);
        // The delete action is the view with id bottomPrivate; checking its text reads "Delete"
        // makes sure that is the button clicked.
        View delete = shown(main, ResourceIds.bottomPrivate);
        assertEquals("Delete", ((TextView) delete).getText().toString());
        delete.performClick();
        confirm();
    }

    /**
     * Unlike find, gathers every shown match by id, in depth-first order, into out.
     */
    private static void collect(View v, int id, List<View> out) {
        if (v.getId() == id && v.isShown()) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /** Opens the screen's "more" menu and picks the item of that title. */
    private static void chooseFromMore(Activity screen, String title) throws Exception {
        shown(screen, ResourceIds.toolbarMore).performClick();
        GalleryStart.settle(200);
        // The menu is a PopupWindow outside the activity's window, so it is reached through the
        // latest popup Robolectric recorded.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) find(popup.getContentView(), null, ResourceIds.popupList);
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is built from the adapter rather than taken from the list's children, so
            // every item is checked whether or not it is laid out; performItemClick passes i as
            // both position and id.
            View row = list.getAdapter().getView(i, null, list);
            if (title.contentEquals(((TextView) row.findViewById(ResourceIds.itemTitle)).getText())) {
                list.performItemClick(row, i, i);
                GalleryStart.settle(200);
                return;
            }
        }
        // The error names the title that no item had.
        throw new AssertionError(title);
    }

    /** The albums page's "Trash album" entry, clicked; returns the screen it opens. */
    private static ActivityController<TrashActivity> openTrash(Activity main) throws Exception {
        View title = find(main.getWindow().getDecorView(), "Trash album", 0);
        assertNotNull(GalleryStart.visibleTexts(main).toString(), title);
        // The click goes to the album cover found under the same parent as the "Trash album"
        // label.
        find((View) title.getParent(), null, ResourceIds.albumCover).performClick();
        GalleryStart.settle(200);
        // Robolectric records the started intent instead of opening the screen, so the test checks
        // its target and builds TrashActivity from it with setup.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TrashActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<TrashActivity> trash = Robolectric.buildActivity(TrashActivity.class, next).setup();
        GalleryStart.settle(1000);
        return trash;
    }

    @Test
    public void deletingSelectedPhotosOnTheMainScreenMovesThemToTheTrash() throws Exception {
        Activity main = start();

        deleteOnMainScreen(main, 2);

        // The photos leave the album, yet each trash path must still be a real file.
        assertFalse(new File(camera, "a.png").exists());
        assertFalse(new File(camera, "b.png").exists());
        List<String> trash = trashPaths();
        assertEquals(2, trash.size());
        for (String path : trash) {
            assertTrue(path, new File(path).isFile());
        }
        List<String> texts = GalleryStart.visibleTexts(main);
        // The text right after the "Trash album" label is read as the trash count.
        assertEquals(texts.toString(), "2", texts.get(texts.indexOf("Trash album") + 1));
    }

    @Test
    public void theTrashAlbumOpensTheTrashWithTheDeletedPhotos() throws Exception {
        Activity main = start();
        deleteOnMainScreen(main, 1);

        Activity trash = openTrash(main).get();

        List<View> cells = new ArrayList<>();
        collect(trash.getWindow().getDecorView(), resources.Ids.image, cells);
        assertEquals(1, cells.size());
        // A photo carries no video mark.
        List<View> marks = new ArrayList<>();
        collect(trash.getWindow().getDecorView(), resources.Ids.typeIcon, marks);
        assertTrue(marks.isEmpty());
        List<String> texts = GalleryStart.visibleTexts(trash);
        // A photo trashed just now shows 29 days left under the default 30-day rule.
        assertTrue(texts.toString(), texts.contains("Items in the trash are deleted for good after 30 days"));
        assertTrue(texts.toString(), texts.contains("29 days left"));
    }

    @Test
    public void restoringAPhotoPutsItBackInItsAlbum() throws Exception {
        Activity main = start();
        deleteOnMainScreen(main, 2);
        Activity trash = openTrash(main).get();

        // The long press selects the cell it lands on, so only one of the two trashed photos is
        // restored.
        shown(trash, resources.Ids.image).performLongClick();
        GalleryStart.settle(200);
        shown(trash, ResourceIds.bottomRestore).performClick();
        confirm();

        List<ImageEntity> left = ImageDataManager.getInstance().getTrashImages();
        assertEquals(1, left.size());
        File kept = new File(left.get(0).getOriginalPath());
        // The row left in the trash tells which photo stayed; the other name must be back in
        // Camera. For example, if a.png stayed, b.png is restored and a.png is still missing from
        // the album.
        File restored = new File(camera, kept.getName().equals("a.png") ? "b.png" : "a.png");
        assertTrue(restored.isFile());
        assertFalse(kept.exists());
        List<View> cells = new ArrayList<>();
        collect(trash.getWindow().getDecorView(), resources.Ids.image, cells);
        assertEquals(1, cells.size());
        // The main screen's trash count drops from 2 to 1 as well.
        List<String> texts = GalleryStart.visibleTexts(main);
        assertEquals(texts.toString(), "1", texts.get(texts.indexOf("Trash album") + 1));
    }

    @Test
    public void deletingForeverRemovesTheFile() throws Exception {
        Activity main = start();
        deleteOnMainScreen(main, 1);
        String trashed = trashPaths().get(0);
        Activity trash = openTrash(main).get();

        shown(trash, resources.Ids.image).performLongClick();
        GalleryStart.settle(200);
        shown(trash, ResourceIds.bottomDelete).performClick();
        confirm();

        assertFalse(new File(trashed).exists());
        assertTrue(trashPaths().isEmpty());
        // Only the photo that was never deleted is left in the album.
        assertEquals(1, camera.list().length);
        // The screen shows its empty view in place of the list.
        shown(trash, ResourceIds.emptyView);
    }

    @Test
    public void deleteAllEmptiesTheTrash() throws Exception {
        Activity main = start();
        deleteOnMainScreen(main, 2);
        List<String> trashed = trashPaths();
        Activity trash = openTrash(main).get();

        chooseFromMore(trash, "Delete all");
        confirm();

        for (String path : trashed) {
            assertFalse(path, new File(path).exists());
        }
        assertTrue(trashPaths().isEmpty());
        // Both photos were trashed, so after emptying the trash the album holds no files.
        assertEquals(0, camera.list().length);
        shown(trash, ResourceIds.emptyView);
    }

    @Test
    public void itemsOlderThanTheTrashTimeSettingAreRemoved() throws Exception {
        Activity main = start();
        deleteOnMainScreen(main, 2);
        List<String> trashed = trashPaths();
        // Ten days pass for the first of them.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath(".db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        ContentValues old = new ContentValues();
        old.put("trashTime", System.currentTimeMillis() - 10 * 24L * 3600 * 1000);
        db.update("hide", old, "data = ?", new String[]{trashed.get(0)});
        db.close();
        ActivityController<TrashActivity> trash = openTrash(main);

        // Settings, from the trash's menu: the trash keeps items 7 days.
        chooseFromMore(trash.get(), "Settings");
        Intent next = shadowOf(trash.get()).getNextStartedActivity();
        // The trash is paused as settings comes to the front and resumed later, as when a real
        // user switches screens.
        trash.pause();
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class, next).setup();
        Activity settings = controller.get();
        GalleryStart.settle(500);
        shown(settings, ResourceIds.limitItem).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Custom time of 7 days: the backdated item, 10 days old, is past it and goes; the one
        // trashed just now stays.
        dialog.findViewById(ResourceIds.timerCustomItem).performClick();
        ((EditText) dialog.findViewById(ResourceIds.timerCustomInput)).setText("7");
        dialog.findViewById(ResourceIds.dialogOk).performClick();
        GalleryStart.settle(1000);

        assertFalse(new File(trashed.get(0)).exists());
        assertTrue(new File(trashed.get(1)).isFile());
        // subList(1, 2) is a list holding only the second path, so the trash must hold exactly
        // that item.
        assertEquals(trashed.subList(1, 2), trashPaths());
        assertTrue(GalleryStart.visibleTexts(settings).contains("7 days"));
        // Back in the trash: the one item left and the new time.
        controller.pause().stop().destroy();
        trash.resume();
        GalleryStart.settle(1000);
        List<View> cells = new ArrayList<>();
        collect(trash.get().getWindow().getDecorView(), resources.Ids.image, cells);
        assertEquals(1, cells.size());
        List<String> texts = GalleryStart.visibleTexts(trash.get());
        assertTrue(texts.toString(), texts.contains("Items in the trash are deleted for good after 7 days"));
    }

    @Test
    public void thePreviewRestoresOrDeletesThePhotoShownAndClosesWhenNoneIsLeft() throws Exception {
        Activity main = start();
        deleteOnMainScreen(main, 2);
        Activity trash = openTrash(main).get();
        // A plain click, unlike the long press elsewhere, opens the preview.
        shown(trash, resources.Ids.image).performClick();
        GalleryStart.settle(200);
        Activity preview = Robolectric.buildActivity(PhotoPreviewTrashActivity.class,
                shadowOf(trash).getNextStartedActivity()).setup().get();
        GalleryStart.settle(500);

        // This action restores the photo shown: one file comes back to the album, and the preview
        // stays open because one photo is left.
        shown(preview, ResourceIds.previewTrashAction).performClick();
        confirm();
        assertEquals(1, camera.list().length);
        List<String> left = trashPaths();
        assertEquals(1, left.size());
        assertFalse(preview.isFinishing());

        // Deleting the last trashed photo removes its file, leaves the album at one file and
        // closes the preview.
        shown(preview, ResourceIds.previewDelete).performClick();
        confirm();
        assertFalse(new File(left.get(0)).exists());
        assertEquals(1, camera.list().length);
        assertTrue(trashPaths().isEmpty());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void aPhotoRestoredWhereItsNameIsTakenGetsANumberedName() throws Exception {
        Activity main = start();
        deleteOnMainScreen(main, 1);
        File original = new File(trashImage().getOriginalPath());
        // A green file with the original name takes the spot before the restore.
        picture(camera, original.getName(), Color.GREEN);
        Activity trash = openTrash(main).get();

        shown(trash, resources.Ids.image).performLongClick();
        GalleryStart.settle(200);
        shown(trash, ResourceIds.bottomRestore).performClick();
        confirm();

        // For example a.png becomes a(1).png; the original-name file must still be there too.
        String name = original.getName().replace(".png", "(1).png");
        assertTrue(new File(camera, name).isFile());
        assertTrue(original.isFile());
        assertTrue(trashPaths().isEmpty());
    }

    @Test
    public void turningTheTrashOffEmptiesItAndLaterDeletionsAreForGood() throws Exception {
        Activity main = start();
        deleteOnMainScreen(main, 1);
        String trashed = trashPaths().get(0);
        ActivityController<TrashActivity> trash = openTrash(main);
        chooseFromMore(trash.get(), "Settings");
        Activity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(trash.get()).getNextStartedActivity()).setup().get();
        GalleryStart.settle(500);

        shown(settings, ResourceIds.limitItem).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Chooses turning the trash off instead of setting a number of days.
        dialog.findViewById(ResourceIds.timerOffItem).performClick();
        dialog.findViewById(ResourceIds.dialogOk).performClick();
        // Items are waiting in the trash: it asks first.
        confirm();
        assertFalse(new File(trashed).exists());
        assertTrue(trashPaths().isEmpty());

        // With the trash off, deleting the album's last photo removes it outright: the album is
        // empty and nothing enters the trash.
        deleteOnMainScreen(main, 1);
        assertEquals(0, camera.list().length);
        assertTrue(trashPaths().isEmpty());
    }
}
