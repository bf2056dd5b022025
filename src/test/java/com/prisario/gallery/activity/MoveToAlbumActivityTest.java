/*
 * Checks moving and copying photos into another album, from both the albums page and the photos
 * page. The picker opened from a select menu is shown the album "Trips" or "Camera" and tapped.
 * The test then checks the files on disk, that the picker is finishing, and the photo counts shown
 * on the album items. Moving takes the file out of its folder, while copying leaves it in place
 * and adds a file of the same name to the target folder.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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

/** Moving and copying an album's photos into another album, from the albums page's select menu. */
@RunWith(RobolectricTestRunner.class)
public class MoveToAlbumActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Activity[] main = new Activity[1];

    @After
    public void end() throws Exception {
        GalleryStart.endProcess();
    }

    @Test
    public void movedPhotosLeaveTheirAlbumForTheChosenOne() throws Exception {
        File root = folder.getRoot();
        AlbumsPage.picture(new File(root, "Camera"), "a.png", Color.RED);
        File trip = AlbumsPage.picture(new File(root, "Trips"), "b.png", Color.BLUE);
        View page = AlbumsPage.open(root, main);

        AlbumsPage.item(page, "Trips").findViewById(ResourceIds.album_cover).performLongClick();
        main[0].findViewById(ResourceIds.actionMore).performClick();
        AlbumsPage.choose("Move to");
        Activity picker = AlbumsPage.next(main[0]);
        AlbumsPage.item(picker.getWindow().getDecorView(), "Camera").performClick();
        GalleryStart.settle(1500);

        // Moving leaves no file in Trips, so Trips leaves the page and Camera's count goes from 1
        // to 2.
        assertTrue(!trip.exists());
        assertTrue(new File(root, "Camera/b.png").isFile());
        assertTrue(picker.isFinishing());
        assertEquals(null, AlbumsPage.item(page, "Trips"));
        assertNotNull(AlbumsPage.find(AlbumsPage.item(page, "Camera"), "2"));
    }

    @Test
    public void copiedPhotosStayAndAppearInTheChosenAlbum() throws Exception {
        File root = folder.getRoot();
        AlbumsPage.picture(new File(root, "Camera"), "a.png", Color.RED);
        File trip = AlbumsPage.picture(new File(root, "Trips"), "b.png", Color.BLUE);
        View page = AlbumsPage.open(root, main);

        AlbumsPage.item(page, "Trips").findViewById(ResourceIds.album_cover).performLongClick();
        main[0].findViewById(ResourceIds.actionMore).performClick();
        AlbumsPage.choose("Copy to");
        Activity picker = AlbumsPage.next(main[0]);
        AlbumsPage.item(picker.getWindow().getDecorView(), "Camera").performClick();
        GalleryStart.settle(1500);

        assertTrue(trip.isFile());
        assertTrue(new File(root, "Camera/b.png").isFile());
        assertTrue(picker.isFinishing());
        // Copying keeps Trips at 1 and raises Camera to 2, because the original file stays where
        // it was.
        assertNotNull(AlbumsPage.find(AlbumsPage.item(page, "Trips"), "1"));
        assertNotNull(AlbumsPage.find(AlbumsPage.item(page, "Camera"), "2"));
    }

    @Test
    public void photosPageMovesAndCopiesUnderTheirTitlesOnlyWhatIsSelected() throws Exception {
        File root = folder.getRoot();
        File a = AlbumsPage.picture(new File(root, "Camera"), "a.png", Color.RED);
        File b = AlbumsPage.picture(new File(root, "Camera"), "b.png", Color.GREEN);
        AlbumsPage.picture(new File(root, "Trips"), "c.png", Color.BLUE);
        GalleryStart.serveMedia(root);
        main[0] = GalleryStart.start();
        ((ViewGroup) main[0].findViewById(ResourceIds.navigationBar)).getChildAt(2).performClick();
        GalleryStart.settle(500);

        Activity picker = transfer(a, "Move to album");
        // In select mode the pressed photo's mark shows another colour than the others' marks.
        assertTrue(mark(a) != mark(b));
        // The move runs in the background, so the test polls for up to 5000 ms until a.png has
        // left Camera, is in Trips, and the picker is closing.
        GalleryStart.waitFor(() -> !a.exists() && new File(root, "Trips/a.png").isFile() && picker.isFinishing(), 5000);
        // The picker's result goes back to main before the second transfer, so the page is back
        // out of select mode.
        AlbumsPage.returnResult(main[0], picker);
        transfer(b, "Copy to album");
        GalleryStart.waitFor(() -> new File(root, "Trips/b.png").isFile(), 5000);

        assertTrue(b.isFile());
        // Trips ends with c.png, the moved a.png and the copied b.png: three files.
        assertEquals(3, new File(root, "Trips").list().length);
    }

    /** Long-presses the photo's tile on the photos page, picks the select menu's entry and the album Trips. */
    private Activity transfer(File photo, String entry) throws Exception {
        // The photos page is the pager's third child, index 2.
        ViewPager tabs = main[0].findViewById(ResourceIds.viewPager);
        View tile = tile(tabs.getChildAt(2), photo.getAbsolutePath());
        tile.findViewById(ResourceIds.imageThumb).performLongClick();
        // A tap within a second of the last one counts as the same tap.
        GalleryStart.settle(1000);
        main[0].findViewById(ResourceIds.bottomMore).performClick();
        AlbumsPage.choose(entry);
        Activity picker = AlbumsPage.next(main[0]);
        assertNotNull(AlbumsPage.find(picker.getWindow().getDecorView(), entry));
        GalleryStart.waitFor(() -> AlbumsPage.item(picker.getWindow().getDecorView(), "Trips") != null, 5000);
        AlbumsPage.item(picker.getWindow().getDecorView(), "Trips").performClick();
        return picker;
    }

    /** The colour that the photo's select mark shows on the photos page (opaque). */
    private int mark(File photo) {
        ViewPager tabs = main[0].findViewById(ResourceIds.viewPager);
        android.widget.ImageView check = tile(tabs.getChildAt(2), photo.getAbsolutePath()).findViewById(ResourceIds.imageCheck);
        int colour = androidx.core.widget.ImageViewCompat.getImageTintList(check).getColorForState(check.getDrawableState(), 0);
        // The top byte (alpha) must be 0xff. The unsigned >>> shift gives 0xff for an opaque
        // colour, which is a negative int, where >> would give -1.
        assertEquals(0xff, colour >>> 24);
        return colour;
    }

    /** The photos page's tile whose thumb shows the file. */
    private static View tile(View v, String path) {
        // Only shown RecyclerViews are searched, after AlbumsPage.layout, so their child tiles
        // exist to be read.
        if (v instanceof RecyclerView && v.isShown()) {
            AlbumsPage.layout((RecyclerView) v);
            for (int i = 0; i < ((RecyclerView) v).getChildCount(); i++) {
                View thumb = ((RecyclerView) v).getChildAt(i).findViewById(ResourceIds.imageThumb);
                // Glide's target tag is matched on "model=" + path + ",". The comma at the end
                // keeps /Camera/a.png from matching a tile whose model is /Camera/a.png.bak.
                if (thumb != null && String.valueOf(thumb.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)).contains("model=" + path + ",")) {
                    return ((RecyclerView) v).getChildAt(i);
                }
            }
        }
        // The loop condition stops at leaf views, so the search goes down through every ViewGroup,
        // depth-first, and returns the first match.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = tile(((ViewGroup) v).getChildAt(i), path);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
