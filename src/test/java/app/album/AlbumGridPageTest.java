/*
 * A Robolectric test that starts the program on a temporary folder holding two pictures and opens
 * the Camera album from the albums list nested in the main pager's first page. Unlike
 * AlbumsPage.open, it does not switch tabs through the navigation bar, and it clicks albumCover
 * rather than album_cover.
 */
package app.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceIds;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.activity.AlbumImageActivity;

import java.awt.Color;
import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The photos page's albums tab: an album opens with its photos. */
@RunWith(RobolectricTestRunner.class)
public class AlbumGridPageTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void end() throws Exception {
        GalleryStart.endProcess();
    }

    @Test
    public void albumOfThePhotosPageOpens() throws Exception {
        File root = folder.getRoot();
        AlbumsPage.picture(new File(root, "Camera"), "a.png", Color.RED);
        AlbumsPage.picture(new File(root, "Camera"), "b.png", Color.BLUE);
        GalleryStart.serveMedia(root);
        Activity main = GalleryStart.start();
        androidx.viewpager.widget.ViewPager pager = main.findViewById(ResourceIds.main_view_pager);
        // The main pager's first page holds an inner viewPager, and that pager's first child is
        // the albums list searched below.
        View albums = ((ViewGroup) pager.getChildAt(0).findViewById(ResourceIds.viewPager)).getChildAt(0);
        AlbumsPage.item(albums, "Camera").findViewById(ResourceIds.albumCover).performClick();
        Activity album = AlbumsPage.next(main);

        assertTrue(album instanceof AlbumImageActivity);
        assertNotNull(AlbumsPage.find(album.getWindow().getDecorView(), "2 Photos"));
        // Both Camera pictures must be listed in the opened album.
        assertEquals(2, ((RecyclerView) album.findViewById(ResourceIds.recycler_view)).getAdapter().getItemCount());
    }
}
