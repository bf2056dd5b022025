/*
 * Drives the gallery's ACTION_VIEW viewer from outside the app under Robolectric. Each test writes
 * pictures under a temporary media root, serves that root with GalleryStart and starts the
 * program. It then sends a view intent through OtherApp.send, as another app would, and reads the
 * resulting PhotoPreviewIntentActivity's pager and title. A picture inside the served root is
 * shown with the rest of its folder, and one outside it is shown alone.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.gallery.util.SettingsStore;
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

/** Another app opens a picture with ACTION_VIEW: the gallery's viewer shows it. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewIntentActivityTest {

    /**
     * Root passed to serveMedia; the tests build their album folders, such as Camera and Trips,
     * under it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Another app's own files, outside the device's media. */
    @Rule
    public TemporaryFolder otherApp = new TemporaryFolder();

    /**
     * JUnit runs this after every test, whether it passed or failed, so each test ends the process
     * it started with GalleryStart.start.
     */
    @After
    public void end() throws Exception {
        GalleryStart.endProcess();
    }

    private static ViewPager2 pager(PhotoPreviewIntentActivity viewer) {
        return viewer.findViewById(ResourceIds.previewPager);
    }

    /**
     * With the file-name setting turned on, the tests expect this text to be the name of the shown
     * file.
     */
    private static String title(PhotoPreviewIntentActivity viewer) {
        return ((TextView) viewer.findViewById(ResourceIds.previewTitle)).getText().toString();
    }

    @Test
    public void viewingAKnownPictureShowsItAmongThePicturesOfItsAlbum() throws Exception {
        File camera = new File(folder.getRoot(), "Camera");
        // The dates set the order within Camera: a is newest, b is one minute older and c two
        // minutes older, so sorted newest first b sits at index 1.
        long now = System.currentTimeMillis();
        OtherApp.picture(camera, "a.jpg", Color.RED, now);
        File b = OtherApp.picture(camera, "b.jpg", Color.GREEN, now - 60_000);
        OtherApp.picture(camera, "c.jpg", Color.BLUE, now - 120_000);
        // d is as new as a but lives in Trips, so it must not appear among Camera's pages.
        OtherApp.picture(new File(folder.getRoot(), "Trips"), "d.jpg", Color.ORANGE, now);
        GalleryStart.serveMedia(folder.getRoot());
        GalleryStart.start();
        // Set after start and before the view intent is sent, so the viewer built below already
        // has it.
        SettingsStore.getInstance().setDisplayFileName(true);

        // The picture is handed over by content URI with a read grant, the way a sharing app
        // passes its file.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(OtherApp.contentUri(b, false), "image/jpeg")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        PhotoPreviewIntentActivity viewer = OtherApp.send(view, PhotoPreviewIntentActivity.class);

        // Three pages are expected: a, b and c of Camera, with d of Trips left out; current item 1
        // is b, the picture that was opened.
        assertEquals(3, pager(viewer).getAdapter().getItemCount());
        assertEquals(1, pager(viewer).getCurrentItem());
        assertEquals("b.jpg", title(viewer));
        assertTrue(GalleryStart.visibleTexts(viewer).toString(), GalleryStart.visibleTexts(viewer).contains("b.jpg"));
        // Jumps to page 2 without animation; after the settle the title is expected to read c.jpg.
        pager(viewer).setCurrentItem(2, false);
        GalleryStart.settle(200);
        assertEquals("c.jpg", title(viewer));
    }

    @Test
    public void aPictureTheGalleryDoesNotKnowIsShownAloneWithoutTheAlbumActions() throws Exception {
        OtherApp.picture(new File(folder.getRoot(), "Camera"), "a.jpg", Color.RED, System.currentTimeMillis());
        GalleryStart.serveMedia(folder.getRoot());
        GalleryStart.start();
        // x.png lives in the other app's folder, outside the served root, and travels as a file
        // URI with no permission flag.
        Uri uri = Uri.fromFile(OtherApp.picture(otherApp.getRoot(), "x.png", Color.BLUE, System.currentTimeMillis()));

        PhotoPreviewIntentActivity viewer = OtherApp.send(
                new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/png"), PhotoPreviewIntentActivity.class);

        // The unknown picture gets a pager that is one page long, and the more button must be GONE
        // rather than merely invisible.
        assertEquals(1, pager(viewer).getAdapter().getItemCount());
        assertEquals(View.GONE, viewer.findViewById(ResourceIds.previewMore).getVisibility());
    }
}
