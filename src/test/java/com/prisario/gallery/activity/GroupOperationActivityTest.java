/*
 * Checks the two ways an album joins a group. One is the albums page's select menu, "Move to
 * group", where the user browses into the group and presses "move here". The other is the group's
 * own edit screen, where albums are picked and submitted. Each test first makes an empty group
 * "Holidays" through newGroup. It then checks that the album shows inside the group and no longer
 * on the top-level page, while the other album stays where it was.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import app.album.AlbumsPage;
import app.resources.ResourceIds;

import com.prisario.gallery.GalleryStart;

import java.awt.Color;
import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Putting albums into groups: the albums page's group operation and a group's own edit screen. */
@RunWith(RobolectricTestRunner.class)
public class GroupOperationActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Filled by AlbumsPage.open with the main activity, for the same reason as in the other album
     * tests.
     */
    private final Activity[] main = new Activity[1];

    @After
    public void end() throws Exception {
        GalleryStart.endProcess();
    }

    /** A new empty group made from the albums page's menu. */
    private void newGroup(View page, String name) throws Exception {
        // The group is made from the toolbar menu, and its name is typed and confirmed in the
        // dialog that follows.
        page.findViewById(ResourceIds.toolbarMenu).performClick();
        AlbumsPage.choose("New group");
        AlbumsPage.typeAndConfirm(name);
    }

    @Test
    public void selectedAlbumMovesIntoTheGroupBrowsedTo() throws Exception {
        File root = folder.getRoot();
        AlbumsPage.picture(new File(root, "Camera"), "a.png", Color.RED);
        AlbumsPage.picture(new File(root, "Trips"), "b.png", Color.BLUE);
        View page = AlbumsPage.open(root, main);
        newGroup(page, "Holidays");

        // A long press on the cover selects the album, which shows the action bar's more button.
        AlbumsPage.item(page, "Camera").findViewById(ResourceIds.album_cover).performLongClick();
        main[0].findViewById(ResourceIds.actionMore).performClick();
        AlbumsPage.choose("Move to group");
        Activity operation = AlbumsPage.next(main[0]);
        // Tapping Holidays browses into the group, and move_here_button then moves the selected
        // album there.
        AlbumsPage.item(operation.getWindow().getDecorView(), "Holidays").performClick();
        GalleryStart.settle(500);
        operation.findViewById(ResourceIds.move_here_button).performClick();
        GalleryStart.settle(1000);

        assertTrue(operation.isFinishing());
        // The page is checked only after the finished operation's result has been passed back to
        // main.
        AlbumsPage.returnResult(main[0], operation);
        assertEquals(null, AlbumsPage.item(page, "Camera"));
        AlbumsPage.item(page, "Holidays").performClick();
        Activity group = AlbumsPage.next(main[0]);
        assertNotNull(AlbumsPage.item(group.getWindow().getDecorView(), "Camera"));
        assertEquals(null, AlbumsPage.item(group.getWindow().getDecorView(), "Trips"));
    }

    @Test
    public void albumsPickedInAGroupsEditScreenJoinTheGroup() throws Exception {
        File root = folder.getRoot();
        AlbumsPage.picture(new File(root, "Camera"), "a.png", Color.RED);
        AlbumsPage.picture(new File(root, "Trips"), "b.png", Color.BLUE);
        View page = AlbumsPage.open(root, main);
        newGroup(page, "Holidays");
        AlbumsPage.item(page, "Holidays").performClick();
        Activity group = AlbumsPage.next(main[0]);

        // The group screen's title menu leads to its edit screen, where picking Trips and
        // submitting adds it to the group.
        group.findViewById(ResourceIds.titleMenu).performClick();
        AlbumsPage.choose(group.getString(app.resources.StringRes.editItem));
        Activity edit = AlbumsPage.next(group);
        AlbumsPage.item(edit.getWindow().getDecorView(), "Trips").performClick();
        edit.findViewById(ResourceIds.operation_submit).performClick();
        GalleryStart.settle(1000);

        assertTrue(edit.isFinishing());
        assertNotNull(AlbumsPage.item(group.getWindow().getDecorView(), "Trips"));
        assertEquals(null, AlbumsPage.item(group.getWindow().getDecorView(), "Camera"));
        // Trips leaves the top-level page now that it is in the group, while Camera, never picked,
        // stays there.
        assertEquals(null, AlbumsPage.item(page, "Trips"));
        assertNotNull(AlbumsPage.item(page, "Camera"));
    }
}
