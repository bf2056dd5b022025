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
        assertNotNull(AlbumsPage.find(AlbumsPage.item(page, "Trips"), "1"));
        assertNotNull(AlbumsPage.find(AlbumsPage.item(page, "Camera"), "2"));
    }
}
