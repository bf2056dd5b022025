/*
 * Drives the privacy-album screens end to end under Robolectric. Each test first calls
 * privacyWithPin, which writes two Camera photos, serves them as media, starts the gallery and
 * sets a PIN, and then taps its way through menus and dialogs. Results are checked in two places:
 * on screen, through visible texts, counted thumbnails and started activities, and in the
 * ImageDataManager rows, which keep each hidden photo's bucket, original path and hidden path.
 * Calls to GalleryStart.settle between steps let posted work finish before anything is asserted.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.awt.Color;
import java.io.File;
import java.util.List;

import app.album.PrivacyAlbumPage;
import app.album.PrivacyGroupPage;
import app.belnefen.ImageDataManager;
import app.resources.ResourceIds;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Privacy albums: made with photos from the gallery, opened flat or grouped, filled later. */
@RunWith(RobolectricTestRunner.class)
public class AlbumPrivacyActivityTest {

    /**
     * A new folder for each test, so Camera files and their scan results never carry over from one
     * test to the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Both fields are set only by privacyWithPin, so every test that reads them calls it first.
     */
    private File camera;
    private Activity main;

    private PrivacyActivity privacyWithPin() throws Exception {
        camera = new File(folder.getRoot(), "Camera");
        // The two photos get different modification times, with b.jpg later, so b.jpg is the
        // newest; the tests then expect b.jpg to be the photo that createAlbumWithNewestPhoto
        // takes.
        PrivacyFlow.picture(camera, "a.jpg", Color.RED).setLastModified(1_600_000_000_000L);
        PrivacyFlow.picture(camera, "b.jpg", Color.BLUE).setLastModified(1_700_000_000_000L);
        // The media has to be served before start so the gallery's scan finds these two files.
        GalleryStart.serveMedia(folder.getRoot());
        main = GalleryStart.start();
        PrivacyActivity privacy = PrivacyFlow.openPrivacyAndSetPin(main, "2580");
        // Takes the activity started while the PIN was set off the started-activity queue, so a
        // later step does not mistake it for the screen it opened itself.
        shadowOf(privacy).getNextStartedActivity();
        return privacy;
    }

    /**
     * Counts depth-first the views in the tree that have the id and are VISIBLE themselves. Only
     * each view's own visibility is checked, so a visible child under a GONE parent is still
     * counted.
     */
    private static int thumbnails(View root, int id) {
        int count = 0;
        if (root.getId() == id && root.getVisibility() == View.VISIBLE) {
            count++;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                count += thumbnails(((android.view.ViewGroup) root).getChildAt(i), id);
            }
        }
        return count;
    }

    @Test
    public void aNewPrivacyAlbumTakesThePhotosPickedFromTheGallery() throws Exception {
        PrivacyActivity privacy = privacyWithPin();
        PrivacyFlow.createAlbumWithNewestPhoto(privacy, "Trips");

        // Hiding moves the file: the camera path no longer exists, the row keeps that path as
        // getOriginalPath, and the hidden copy exists at getPath.
        assertFalse(new File(camera, "b.jpg").exists());
        List<ImageEntity> rows = ImageDataManager.getInstance().getImagesByBucket("Trips");
        assertEquals(1, rows.size());
        assertEquals(new File(camera, "b.jpg").getAbsolutePath(), rows.get(0).getOriginalPath());
        assertTrue(new File(rows.get(0).getPath()).exists());
        // The OR accumulates the matches, so the album counts as listed if any group carries the
        // bucket name "Trips".
        boolean listed = false;
        for (GroupEntity album : ImageDataManager.getInstance().queryGroups()) {
            listed |= album.getBucketName().equals("Trips");
        }
        assertTrue(listed);
        List<String> texts = GalleryStart.visibleTexts(privacy);
        // The photo count is taken to be the text right after the album's name in visibleTexts
        // order. If "Trips" is missing, indexOf gives -1 and the first text is read instead.
        assertEquals("1", texts.get(texts.indexOf("Trips") + 1));
    }

    @Test
    public void aPrivacyAlbumOpensFlatOrGroupedByDate() throws Exception {
        PrivacyActivity privacy = privacyWithPin();
        PrivacyFlow.createAlbumWithNewestPhoto(privacy, "Trips");
        AlbumPrivacyActivity album = PrivacyFlow.openAlbum(privacy, "Trips");

        List<String> texts = GalleryStart.visibleTexts(album);
        assertTrue(texts.toString(), texts.contains("Trips"));
        assertEquals(1, thumbnails(album.getWindow().getDecorView(), ResourceIds.imageThumb));

        // Switches the layout through the "View as" dialog: the first click picks the
        // tv_plugin_disabled option and the second confirms it with the positive button.
        PrivacyFlow.chooseMenu(album.findViewById(ResourceIds.toolbar_menu), "View as");
        android.app.Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(com.prisario.gallery.R.id.tv_plugin_disabled).performClick();
        choice.findViewById(com.prisario.gallery.R.id.button_positive).performClick();
        GalleryStart.settle(700);
        // Grouped: a section per original album, the photo under it.
        assertTrue(GalleryStart.visibleTexts(album).contains("Camera"));
        // In the grouped layout each thumbnail uses R.id.image instead of ResourceIds.imageThumb,
        // so the count goes by the new id.
        assertEquals(1, thumbnails(album.getWindow().getDecorView(), com.prisario.gallery.R.id.image));

        // The photo opens in the preview; its details are the privacy detail screen.
        album.findViewById(com.prisario.gallery.R.id.image).performClick();
        GalleryStart.settle(500);
        assertTrue(album.findViewById(ResourceIds.preview_move_out_privacy).isShown());
        PrivacyFlow.chooseMenu(album.findViewById(ResourceIds.preview_more), "Details");
        DetailPrivacyActivity detail = PrivacyFlow.next(album, DetailPrivacyActivity.class);
        // The details show the hidden copy's path, not the original camera path.
        String hiddenPath = ImageDataManager.getInstance().getImagesByBucket("Trips").get(0).getPath();
        assertTrue(GalleryStart.visibleTexts(detail).contains(hiddenPath));
    }

    @Test
    public void hiddenPhotosOfNoAlbumAreAddedToAPrivacyAlbum() throws Exception {
        PrivacyActivity privacy = privacyWithPin();
        PrivacyFlow.createAlbumWithNewestPhoto(privacy, "Trips");
        // Closing the privacy screen brings the main screen to the front again, so the preview
        // taps below go to the gallery.
        privacy.finish();
        // The other photo is hidden from the gallery's preview, into no album.
        main.findViewById(ResourceIds.imageThumb).performClick();
        GalleryStart.settle(300);
        main.findViewById(ResourceIds.preview_move_to_privacy).performClick();
        GalleryStart.settle(1000);
        // One row here, the photo hidden into no album. The photo already in Trips is not counted,
        // and the list is empty once that photo joins Trips below.
        assertEquals(1, ImageDataManager.getInstance().getAllImages(true).size());

        AlbumPrivacyActivity album = PrivacyFlow.openAlbum(PrivacyFlow.openPrivacy(main), "Trips");
        album.findViewById(ResourceIds.toolbar_add).performClick();
        AddSelectPrivacyActivity add = PrivacyFlow.next(album, AddSelectPrivacyActivity.class);
        GalleryStart.settle(500);
        add.findViewById(com.prisario.gallery.R.id.image).performClick();
        add.findViewById(ResourceIds.select_confirm).performClick();
        GalleryStart.settle(300);

        // Confirming the selection moves the photo into Trips, closes the add screen and starts
        // AlbumPrivacyActivity again.
        assertEquals(2, ImageDataManager.getInstance().getImagesByBucket("Trips").size());
        assertTrue(ImageDataManager.getInstance().getAllImages(true).isEmpty());
        assertTrue(add.isFinishing());
        assertEquals(AlbumPrivacyActivity.class.getName(),
                shadowOf(add).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void photosMoveFromOnePrivacyAlbumIntoANewOne() throws Exception {
        PrivacyActivity privacy = privacyWithPin();
        PrivacyFlow.createAlbumWithNewestPhoto(privacy, "Trips");
        AlbumPrivacyActivity album = PrivacyFlow.openAlbum(privacy, "Trips");
        // A long press puts the album screen into select mode, which shows the bottom_more menu.
        album.findViewById(ResourceIds.imageThumb).performLongClick();
        GalleryStart.settle(300);
        PrivacyFlow.chooseMenu(album.findViewById(ResourceIds.bottom_more), "Move to privacy");
        MoveToPrivacyAlbumActivity move = PrivacyFlow.next(album, MoveToPrivacyAlbumActivity.class);
        GalleryStart.settle(500);
        // The first row makes a new privacy album.
        ((View) PrivacyFlow.withText(move.getWindow().getDecorView(), "New album").get(0).getParent()).performClick();
        android.app.Dialog name = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) name.findViewById(ResourceIds.input_edit)).setText("Pets");
        name.findViewById(ResourceIds.dialog_confirm).performClick();
        GalleryStart.settle(300);

        assertTrue(ImageDataManager.getInstance().getImagesByBucket("Trips").isEmpty());
        assertEquals(1, ImageDataManager.getInstance().getImagesByBucket("Pets").size());
        assertTrue(move.isFinishing());
        // The move screen closes with RESULT_OK once the photo has gone from Trips to the new
        // album Pets.
        assertEquals(Activity.RESULT_OK, shadowOf(move).getResultCode());
    }
}
