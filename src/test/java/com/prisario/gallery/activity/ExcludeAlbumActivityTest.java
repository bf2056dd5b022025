/*
 * Checks excluding an album from the albums page's menu. Ticking Trips on the exclude screen and
 * going back takes Trips off the page, while Camera stays listed and Trips' file stays on disk.
 */
package com.prisario.gallery.activity;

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

/** Excluding albums from the gallery, from the albums page's menu. */
@RunWith(RobolectricTestRunner.class)
public class ExcludeAlbumActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A one-element array lets AlbumsPage.open hand back the main activity it starts, since a
     * method cannot assign to a caller's local variable.
     */
    private final Activity[] main = new Activity[1];

    @After
    public void end() throws Exception {
        // Ends the gallery's process state after each test, so the next start begins fresh.
        GalleryStart.endProcess();
    }

    @Test
    public void excludedAlbumLeavesTheAlbumsPageButKeepsItsFiles() throws Exception {
        File root = folder.getRoot();
        AlbumsPage.picture(new File(root, "Camera"), "a.png", Color.RED);
        File trip = AlbumsPage.picture(new File(root, "Trips"), "b.png", Color.BLUE);
        View page = AlbumsPage.open(root, main);

        page.findViewById(ResourceIds.toolbarMenu).performClick();
        AlbumsPage.choose("Exclude albums");
        Activity exclude = AlbumsPage.next(main[0]);
        AlbumsPage.item(exclude.getWindow().getDecorView(), "Trips").findViewById(ResourceIds.album_check).performClick();
        AlbumsPage.back(exclude);

        // The page refreshes only after the exclude screen has closed, so the test polls for up to
        // 5000 ms instead of checking at once.
        GalleryStart.waitFor(() -> AlbumsPage.item(page, "Trips") == null, 5000);
        assertNotNull(AlbumsPage.item(page, "Camera"));
        assertTrue(trip.isFile());
    }
}
