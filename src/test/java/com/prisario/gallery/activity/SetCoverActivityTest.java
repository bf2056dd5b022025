/*
 * Checks choosing an album cover from the albums page. The test writes two photos with different
 * modification times, opens the page through AlbumsPage and reads which picture the cover view was
 * asked to load. It then long-presses the album to start selection, goes through the More menu to
 * the cover picker and taps a photo, expecting the picker to close, selection to end and the cover
 * to change.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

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

/** Choosing an album's cover from the albums page's select menu. */
@RunWith(RobolectricTestRunner.class)
public class SetCoverActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * One slot that AlbumsPage.open fills with the main screen; main[0] is read only after that
     * call.
     */
    private final Activity[] main = new Activity[1];

    @After
    public void end() throws Exception {
        GalleryStart.endProcess();
    }

    @Test
    public void chosenPhotoBecomesTheAlbumsCover() throws Exception {
        File root = folder.getRoot();
        File older = AlbumsPage.picture(new File(root, "Camera"), "a.png", Color.RED);
        // An hour older than b.png, so the newer b.png is the starting cover.
        older.setLastModified(System.currentTimeMillis() - 3600_000L);
        AlbumsPage.picture(new File(root, "Camera"), "b.png", Color.BLUE);
        View page = AlbumsPage.open(root, main);
        assertTrue(coverOf(page, "Camera").endsWith("b.png"));

        // The long press starts selection mode, which brings up the actionMore button used next.
        AlbumsPage.item(page, "Camera").findViewById(ResourceIds.album_cover).performLongClick();
        main[0].findViewById(ResourceIds.actionMore).performClick();
        AlbumsPage.choose("More");
        // The menu item is matched by the text of a string resource rather than a literal.
        AlbumsPage.choose(main[0].getString(app.resources.StringRes.firstDefaultItem));
        Activity covers = AlbumsPage.next(main[0]);
        // The photos newest first: the second one is the older a.png.
        androidx.recyclerview.widget.RecyclerView photos = covers.findViewById(ResourceIds.recycler_view);
        // The list is laid out by hand so that its children exist before getChildAt.
        AlbumsPage.layout(photos);
        photos.getChildAt(2).performClick();
        GalleryStart.settle(1000);

        assertTrue(covers.isFinishing());
        // No "0 selected" text left means selection mode ended along with the picker.
        assertEquals(null, AlbumsPage.find(page, "0 selected"));
        // The message shows the loaded path if the cover did not change.
        assertTrue(coverOf(page, "Camera"), coverOf(page, "Camera").endsWith("a.png"));
    }

    /** What the album's cover view shows: the picture that the image loader loads into it. */
    private static String coverOf(View page, String album) {
        ImageView cover = AlbumsPage.item(page, album).findViewById(ResourceIds.album_cover);
        // The image loader keeps its request on the view under its own tag id; its string form
        // names the picture after model=.
        String request = String.valueOf(cover.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
        // Takes the text between "model=" and the first comma; a tag reading
        // "…model=/r/Camera/a.png, …" gives "/r/Camera/a.png".
        return request.substring(request.indexOf("model=") + 6, request.indexOf(','));
    }
}
