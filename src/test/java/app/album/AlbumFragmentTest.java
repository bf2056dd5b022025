/*
 * Robolectric end-to-end tests of the main screen's albums page. Each test writes PNG pictures
 * into folders under a temporary root and starts the program on that root through AlbumsPage.open.
 * It then drives the UI with clicks, popup menus and dialogs, and checks both the screens that
 * open and the files on disk. The main array receives the main activity from open, and tests read
 * its views and the intents it started. GalleryStart.settle gives background work and the UI time
 * to finish after every step that loads or changes files.
 */
package app.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.data.MediaDatabase;
import app.resources.ResourceIds;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.GroupListActivity;

import app.resources.StringRes;

import java.awt.Color;
import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The jobs of the main screen's albums page, from the program's start on folders of pictures. */
@RunWith(RobolectricTestRunner.class)
public class AlbumFragmentTest {

    /**
     * A fresh temporary root for each test, deleted afterwards, so the scanned folders hold only
     * the pictures that test writes.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A one-element array, so AlbumsPage.open can hand back the main activity besides returning
     * the albums page view.
     */
    private final Activity[] main = new Activity[1];

    /**
     * Runs after every test, passed or failed, and ends the program before the next test starts it
     * again through open.
     */
    @After
    public void end() throws Exception {
        GalleryStart.endProcess();
    }

    @Test
    public void tappingAnAlbumOpensItsPhotos() throws Exception {
        File root = folder.getRoot();
        AlbumsPage.picture(new File(root, "Camera"), "a.png", Color.RED);
        AlbumsPage.picture(new File(root, "Camera"), "b.png", Color.BLUE);
        AlbumsPage.picture(new File(root, "Trips"), "c.png", Color.GREEN);
        View page = AlbumsPage.open(root, main);

        // The click goes to the cover view inside the item that shows the album's name. next then
        // builds the screen that the main activity started.
        AlbumsPage.item(page, "Camera").findViewById(ResourceIds.album_cover).performClick();
        Activity album = AlbumsPage.next(main[0]);

        assertTrue(album instanceof AlbumImageActivity);
        assertNotNull(AlbumsPage.find(album.getWindow().getDecorView(), "Camera"));
        assertNotNull(AlbumsPage.find(album.getWindow().getDecorView(), "2 Photos"));
        RecyclerView photos = album.findViewById(ResourceIds.recycler_view);
        assertEquals(View.VISIBLE, photos.getVisibility());
        // Only Camera's two pictures are listed; the picture in Trips stays out of this album.
        assertEquals(2, photos.getAdapter().getItemCount());
    }

    @Test
    public void albumDetailsShowItsNameCountAndFolder() throws Exception {
        File root = folder.getRoot();
        AlbumsPage.picture(new File(root, "Camera"), "a.png", Color.RED);
        AlbumsPage.picture(new File(root, "Camera"), "b.png", Color.BLUE);
        View page = AlbumsPage.open(root, main);

        // The long click on the cover selects Camera, so the more action and its Details entry
        // work on that album.
        AlbumsPage.item(page, "Camera").findViewById(ResourceIds.album_cover).performLongClick();
        main[0].findViewById(ResourceIds.actionMore).performClick();
        AlbumsPage.choose("Details");
        Activity details = AlbumsPage.next(main[0]);

        View screen = details.getWindow().getDecorView();
        assertEquals("Camera", ((android.widget.TextView) details.findViewById(ResourceIds.detail_name)).getText().toString());
        // The folder's absolute path must appear as text somewhere on the details screen.
        assertNotNull(AlbumsPage.find(screen, new File(root, "Camera").getAbsolutePath()));
        assertNotNull(AlbumsPage.find(screen, "2 items"));
    }

    @Test
    public void albumsPutInANewGroupOpenFromIt() throws Exception {
        File root = folder.getRoot();
        AlbumsPage.picture(new File(root, "Camera"), "a.png", Color.RED);
        AlbumsPage.picture(new File(root, "Trips"), "b.png", Color.BLUE);
        AlbumsPage.picture(new File(root, "Work"), "c.png", Color.GREEN);
        View page = AlbumsPage.open(root, main);

        // The long click starts selection with Camera and the plain click adds Trips; Work stays
        // unselected, so it must remain outside the group.
        AlbumsPage.item(page, "Camera").findViewById(ResourceIds.album_cover).performLongClick();
        AlbumsPage.item(page, "Trips").findViewById(ResourceIds.album_cover).performClick();
        main[0].findViewById(ResourceIds.actionMore).performClick();
        AlbumsPage.choose("New group");
        AlbumsPage.typeAndConfirm("Holidays");

        assertNotNull(AlbumsPage.item(page, "Holidays"));
        // Albums put into a group no longer show as their own items on the albums page.
        assertEquals(null, AlbumsPage.item(page, "Camera"));
        AlbumsPage.item(page, "Holidays").performClick();
        Activity group = AlbumsPage.next(main[0]);
        assertTrue(group instanceof GroupListActivity);
        View list = group.getWindow().getDecorView();
        RecyclerView albums = AlbumsPage.find(list, RecyclerView.class);
        assertTrue(albums.getLayoutManager() instanceof androidx.recyclerview.widget.GridLayoutManager);
        // The group's list holds exactly the chosen albums: Camera and Trips, but not Work.
        assertNotNull(AlbumsPage.item(list, "Camera"));
        assertNotNull(AlbumsPage.item(list, "Trips"));
        assertEquals(null, AlbumsPage.item(list, "Work"));

        // Shown as a list instead of the grid, then an album of the group opened.
        group.findViewById(ResourceIds.titleMenu).performClick();
        AlbumsPage.choose(group.getString(StringRes.viewModeItem));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The dialog entry clicked here is the one that turns the grid off, as the layout manager
        // check below confirms once the change is confirmed and settled.
        dialog.findViewById(app.resources.R.id.tv_plugin_disabled).performClick();
        dialog.findViewById(app.resources.R.id.button_positive).performClick();
        GalleryStart.settle(1000);
        albums = AlbumsPage.find(list, RecyclerView.class);
        assertTrue(!(albums.getLayoutManager() instanceof androidx.recyclerview.widget.GridLayoutManager));
        AlbumsPage.item(list, "Camera").performClick();
        // The album is opened from the group's screen, so the started intent is read from group
        // rather than from main.
        Activity album = AlbumsPage.next(group);
        assertTrue(album instanceof AlbumImageActivity);
    }

    @Test
    public void columnsChosenFromTheMenuResizeTheAlbumGrid() throws Exception {
        File root = folder.getRoot();
        AlbumsPage.picture(new File(root, "Camera"), "a.png", Color.RED);
        View page = AlbumsPage.open(root, main);
        RecyclerView albums = AlbumsPage.find(page, RecyclerView.class);
        // In a fresh program the albums grid starts with 3 columns.
        assertEquals(3, ((androidx.recyclerview.widget.GridLayoutManager) albums.getLayoutManager()).getSpanCount());

        page.findViewById(ResourceIds.toolbarMenu).performClick();
        AlbumsPage.choose(main[0].getString(StringRes.columns));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Choosing column_4_item and confirming must change the grid to 4 columns.
        dialog.findViewById(ResourceIds.column_4_item).performClick();
        dialog.findViewById(ResourceIds.dialog_confirm).performClick();
        GalleryStart.settle(300);

        // The RecyclerView found before the change is read again, so the grid has to be resized in
        // place and not swapped for another list.
        assertEquals(4, ((androidx.recyclerview.widget.GridLayoutManager) albums.getLayoutManager()).getSpanCount());
    }

    @Test
    public void newAlbumGetsThePhotosPickedForIt() throws Exception {
        File root = folder.getRoot();
        AlbumsPage.picture(new File(root, "Camera"), "a.png", Color.RED);
        AlbumsPage.picture(new File(root, "Camera"), "b.png", Color.BLUE);
        View page = AlbumsPage.open(root, main);

        // toolbarAddAlbum first asks for a name, then opens the photo picker that next returns.
        page.findViewById(ResourceIds.toolbarAddAlbum).performClick();
        AlbumsPage.typeAndConfirm("Best");
        Activity picker = AlbumsPage.next(main[0]);
        // The day's check picks both photos; the confirmation moves the files (its copy box is left unchecked).
        AlbumsPage.find(picker.getWindow().getDecorView(), RecyclerView.class).findViewById(ResourceIds.header_check).performClick();
        picker.findViewById(ResourceIds.selectConfirm).performClick();
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.findViewById(ResourceIds.dialogPositive).performClick();
        GalleryStart.settle(1500);

        // New albums are made under GalleryPaths.getAlbumDir(), not under the scanned root.
        File album = new File(app.gallery.util.GalleryPaths.getAlbumDir(), "Best");
        assertTrue(new File(album, "a.png").isFile());
        assertTrue(new File(album, "b.png").isFile());
        // The files are moved, not copied, so the originals are gone from Camera.
        assertTrue(!new File(root, "Camera/a.png").exists());
        assertTrue(picker.isFinishing());
        // The move's progress was shown, then closed.
        android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The latest dialog after the move is the progress dialog, and by now it must be closed.
        assertTrue(progress instanceof app.ui.ProgressDialog);
        assertTrue(!progress.isShowing());
        assertEquals(null, AlbumsPage.item(page, "Camera"));
        // The Best item shows its count 2 as a text view of its own; find matches whole texts
        // only.
        assertEquals("2", AlbumsPage.find(AlbumsPage.item(page, "Best"), "2").getText().toString());
    }

    @Test
    public void renamedAlbumShowsItsNewName() throws Exception {
        File root = folder.getRoot();
        AlbumsPage.picture(new File(root, "Camera"), "a.png", Color.RED);
        AlbumsPage.picture(new File(root, "Camera"), "b.png", Color.BLUE);
        View page = AlbumsPage.open(root, main);

        AlbumsPage.item(page, "Camera").findViewById(ResourceIds.album_cover).performLongClick();
        main[0].findViewById(ResourceIds.actionRename).performClick();
        AlbumsPage.typeAndConfirm("Family");

        // The folder is renamed on disk at once, which is checked before settling; the list is
        // checked only after settle(2000).
        assertTrue(new File(root, "Family/a.png").isFile());
        assertTrue(new File(root, "Family/b.png").isFile());
        assertTrue(!new File(root, "Camera").exists());
        GalleryStart.settle(2000);
        assertEquals(null, AlbumsPage.item(page, "Camera"));
        AlbumsPage.item(page, "Family").findViewById(ResourceIds.album_cover).performClick();
        Activity album = AlbumsPage.next(main[0]);
        assertNotNull(AlbumsPage.find(album.getWindow().getDecorView(), "2 Photos"));
        assertEquals(2, ((RecyclerView) album.findViewById(ResourceIds.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void renamedAlbumTakesThePhotosOfItsSubfolderAlong() throws Exception {
        File root = folder.getRoot();
        AlbumsPage.picture(new File(root, "Camera"), "a.png", Color.RED);
        AlbumsPage.picture(new File(root, "Camera/sub"), "c.png", Color.BLUE);
        View page = AlbumsPage.open(root, main);

        AlbumsPage.item(page, "Camera").findViewById(ResourceIds.album_cover).performLongClick();
        main[0].findViewById(ResourceIds.actionRename).performClick();
        AlbumsPage.typeAndConfirm("Family");

        // The subfolder moves with its album, and the database knows the picture only by its new
        // path, not the old one.
        assertTrue(new File(root, "Family/sub/c.png").isFile());
        assertNotNull(MediaDatabase.getInstance().getImageByPath(new File(root, "Family/sub/c.png").getAbsolutePath()));
        assertEquals(null, MediaDatabase.getInstance().getImageByPath(new File(root, "Camera/sub/c.png").getAbsolutePath()));
    }

    @Test
    public void deletedAlbumLosesItsFilesAndLeavesTheList() throws Exception {
        File root = folder.getRoot();
        File a = AlbumsPage.picture(new File(root, "Camera"), "a.png", Color.RED);
        File b = AlbumsPage.picture(new File(root, "Camera"), "b.png", Color.BLUE);
        File c = AlbumsPage.picture(new File(root, "Trips"), "c.png", Color.GREEN);
        View page = AlbumsPage.open(root, main);

        AlbumsPage.item(page, "Camera").findViewById(ResourceIds.album_cover).performLongClick();
        main[0].findViewById(ResourceIds.actionDelete).performClick();
        // Settling lets the confirmation dialog appear before it is read.
        GalleryStart.settle(300);
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(main[0].getString(StringRes.delete_albums_message),
                ((android.widget.TextView) confirm.findViewById(app.resources.R.id.dialog_content)).getText().toString());
        confirm.findViewById(app.resources.R.id.button_confirm).performClick();
        GalleryStart.settle(1500);

        // Only Camera's files are deleted; the picture in Trips is untouched.
        assertTrue(!a.exists() && !b.exists());
        assertTrue(c.exists());
        android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof app.ui.ProgressDialog && !progress.isShowing());
        assertEquals(null, AlbumsPage.item(page, "Camera"));
        assertNotNull(AlbumsPage.item(page, "Trips"));
    }

    @Test
    public void renameToAnotherAlbumsFolderNameIsRefused() throws Exception {
        File root = folder.getRoot();
        File a = AlbumsPage.picture(new File(root, "Camera"), "a.png", Color.RED);
        File b = AlbumsPage.picture(new File(root, "Trips"), "b.png", Color.BLUE);
        View page = AlbumsPage.open(root, main);

        AlbumsPage.item(page, "Camera").findViewById(ResourceIds.album_cover).performLongClick();
        main[0].findViewById(ResourceIds.actionRename).performClick();
        // Trips is another album's folder name, so the rename is refused.
        AlbumsPage.typeAndConfirm("Trips");

        // Nothing moved, and the name dialog stays open for another name.
        assertTrue(a.isFile() && b.isFile());
        // Trips still holds only its own b.png, so nothing was moved into it.
        assertEquals(1, new File(root, "Trips").list().length);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(AlbumsPage.item(page, "Camera"));
    }

    @Test
    public void newGroupNeedsANameNoOtherGroupHas() throws Exception {
        File root = folder.getRoot();
        AlbumsPage.picture(new File(root, "Camera"), "a.png", Color.RED);
        View page = AlbumsPage.open(root, main);
        page.findViewById(ResourceIds.toolbarMenu).performClick();
        AlbumsPage.choose("New group");
        AlbumsPage.typeAndConfirm("Holidays");

        page.findViewById(ResourceIds.toolbarMenu).performClick();
        AlbumsPage.choose("New group");
        // A name of only spaces counts as empty and shows the groupNameEmpty toast.
        AlbumsPage.typeAndConfirm("  ");
        assertEquals(main[0].getString(StringRes.groupNameEmpty), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The same dialog, still open, takes the second try; a name another group already has
        // shows nameExists.
        AlbumsPage.typeAndConfirm("Holidays");
        assertEquals(main[0].getString(StringRes.nameExists), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // The dialog stays open, and the albums page has the one group.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        RecyclerView albums = AlbumsPage.find(page, RecyclerView.class);
        // Counting every item that shows Holidays catches a duplicate group, which item would miss
        // because it returns only the first match.
        int groups = 0;
        for (int i = 0; i < albums.getChildCount(); i++) {
            if (AlbumsPage.find(albums.getChildAt(i), "Holidays") != null) {
                groups++;
            }
        }
        assertEquals(1, groups);
    }

    @Test
    public void selectModeActionsNeedAnAlbumSelected() throws Exception {
        File root = folder.getRoot();
        File a = AlbumsPage.picture(new File(root, "Camera"), "a.png", Color.RED);
        View page = AlbumsPage.open(root, main);
        page.findViewById(ResourceIds.toolbarMenu).performClick();
        // The select entry enters selection mode with no album selected.
        AlbumsPage.choose(main[0].getString(StringRes.select));
        GalleryStart.settle(500);

        // With nothing selected, delete only shows the selectAlbumFirst toast and removes nothing.
        main[0].findViewById(ResourceIds.actionDelete).performClick();
        GalleryStart.settle(500);

        assertEquals(main[0].getString(StringRes.selectAlbumFirst), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFile());
        assertNotNull(AlbumsPage.item(page, "Camera"));
    }
}
