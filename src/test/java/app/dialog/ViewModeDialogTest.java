/*
 * Two albums are created on disk, a group named Holidays is made on the albums page and Trips is
 * added to it through the group's edit screen. The group's album list is checked as a grid first.
 * The view mode dialog is then opened from the group's title menu and confirmed. The test finally
 * checks the stored setting, the list's layout manager and that Trips still appears.
 */
package app.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.album.AlbumsPage;
import app.gallery.util.SettingsStore;
import app.resources.ResourceIds;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.R;

import java.awt.Color;
import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A group of albums is viewed as a grid or as a list, as chosen in its view mode dialog. */
@RunWith(RobolectricTestRunner.class)
public class ViewModeDialogTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * One-slot holder that AlbumsPage.open fills with the page's activity, so later steps can read
     * it back through main[0].
     */
    private final Activity[] main = new Activity[1];

    @After
    public void end() throws Exception {
        // Ends the gallery process after each test so state such as the view mode setting does not
        // carry over.
        GalleryStart.endProcess();
    }

    @Test
    public void aGroupShowsItsAlbumsAsAListOnceListIsChosen() throws Exception {
        File root = folder.getRoot();
        // Each album folder gets one single-colour picture so the page has something to list.
        AlbumsPage.picture(new File(root, "Camera"), "a.png", Color.RED);
        AlbumsPage.picture(new File(root, "Trips"), "b.png", Color.BLUE);
        View page = AlbumsPage.open(root, main);
        // Toolbar menu, then "New group", then the typed name creates the Holidays group.
        page.findViewById(ResourceIds.toolbarMenu).performClick();
        AlbumsPage.choose("New group");
        AlbumsPage.typeAndConfirm("Holidays");
        AlbumsPage.item(page, "Holidays").performClick();
        // The group opens as a new activity, which AlbumsPage.next picks up from the one that
        // started it.
        Activity group = AlbumsPage.next(main[0]);
        group.findViewById(ResourceIds.titleMenu).performClick();
        AlbumsPage.choose(group.getString(app.resources.StringRes.editItem));
        Activity edit = AlbumsPage.next(group);
        // Trips is ticked on the edit screen and submitted, so the group holds one album.
        AlbumsPage.item(edit.getWindow().getDecorView(), "Trips").performClick();
        edit.findViewById(ResourceIds.operation_submit).performClick();
        GalleryStart.settle(1000);
        View screen = group.getWindow().getDecorView();
        RecyclerView albums = AlbumsPage.find(screen, RecyclerView.class);
        // Before the dialog is used, the group's albums are laid out by a GridLayoutManager.
        assertTrue(albums.getLayoutManager() instanceof GridLayoutManager);

        group.findViewById(ResourceIds.titleMenu).performClick();
        AlbumsPage.choose(group.getString(app.resources.StringRes.viewModeItem));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's tv_plugin_disabled view is tapped as the choice, and the positive button
        // then confirms it.
        dialog.findViewById(R.id.tv_plugin_disabled).performClick();
        dialog.findViewById(R.id.button_positive).performClick();
        GalleryStart.settle(1000);

        assertTrue(SettingsStore.getInstance().isViewAsList());
        // The RecyclerView is looked up again rather than reused, so the check holds whether the
        // view was replaced or only re-laid out.
        albums = AlbumsPage.find(screen, RecyclerView.class);
        assertFalse(albums.getLayoutManager() instanceof GridLayoutManager);
        // Trips must still be listed after the switch, so the change alters only the layout and
        // not the items.
        assertNotNull(AlbumsPage.item(albums, "Trips"));
    }
}
