/*
 * Covers the picker screens that answer another app's ACTION_GET_CONTENT request. tapCell and
 * pickFromAlbum are shared helpers that the place picker test also uses. pickFromAlbum taps an
 * album, builds the PickImageActivity that the tap starts for a result, taps a cell there and
 * feeds that screen's result back to the picker, as the system would. The tests then check that
 * the picker finishes with RESULT_OK and the chosen file's URI.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.VideoFiles;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import res.R;

/** Another app asks the gallery for a picture, or for a picture or a video: the chosen one's URI comes back. */
@RunWith(RobolectricTestRunner.class)
public class PickPhotoActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void end() throws Exception {
        GalleryStart.endProcess();
    }

    /** Taps the index-th shown cell of the picker's grid (newest first). */
    static void tapCell(Activity screen, int index) throws Exception {
        // Cells are gathered in pre-order through the view tree, so the index follows layout
        // order; an index past the last shown cell throws IndexOutOfBoundsException.
        List<View> cells = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), R.id.item_grouped_image, cells);
        View cell = cells.get(index);
        // The id marks the image inside a cell while the click listener sits on an ancestor, so
        // the walk climbs until it finds one.
        while (!cell.hasOnClickListeners()) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        GalleryStart.settle(300);
    }

    private static void collect(View v, int id, List<View> out) {
        // isShown also drops views whose ancestors are hidden, so cells on hidden pages do not
        // count toward the index.
        if (v.getId() == id && v.isShown()) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /**
     * Taps the album in a picker's album list, picks the index-th picture of the screen it opens
     * and hands that screen's result back to the picker, as the system does.
     */
    static void pickFromAlbum(Activity picker, String album, int index) throws Exception {
        OtherApp.tapItem(picker, album);
        // The shadow records activities started for a result; the next one is the album screen
        // that the tap just opened.
        ShadowActivity.IntentForResult opened = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(PickImageActivity.class.getName(), opened.intent.getComponent().getClassName());
        // The picker is expected to open its album screen with request code 5; receiveResult below
        // answers with the same intent.
        assertEquals(5, opened.requestCode);
        // Built from the recorded intent and taken through setup, which creates, starts and
        // resumes the screen.
        PickImageActivity photos = Robolectric.buildActivity(PickImageActivity.class, opened.intent).setup().get();
        GalleryStart.settle(1000);
        tapCell(photos, index);
        assertTrue(photos.isFinishing());
        // Delivers the album screen's result code and intent to the picker as if that screen had
        // returned; without this the picker never receives the choice.
        shadowOf(picker).receiveResult(opened.intent, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
    }

    @Test
    public void aPictureChosenInAnAlbumGoesBackToTheAppThatAskedForOne() throws Exception {
        long now = System.currentTimeMillis();
        File camera = new File(folder.getRoot(), "Camera");
        OtherApp.picture(camera, "a.jpg", Color.RED, now);
        File b = OtherApp.picture(camera, "b.jpg", Color.GREEN, now - 60_000);
        OtherApp.picture(new File(folder.getRoot(), "Trips"), "d.jpg", Color.BLUE, now);
        GalleryStart.serveMedia(folder.getRoot());
        GalleryStart.start();

        Intent get = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        PickPhotoActivity picker = OtherApp.send(get, PickPhotoActivity.class);
        // Camera holds a, the newest, and b, one minute older, so index 1 is b; d in Trips stays
        // outside this album.
        pickFromAlbum(picker, "Camera", 1);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(b.getAbsolutePath(), OtherApp.pathOf(result.getData()));
        // The result must carry a read grant so that the requesting app may open the URI.
        assertTrue((result.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void aVideoChosenOnThePhotosAndVideosTabGoesBackToTheAppThatAskedForEither() throws Exception {
        long now = System.currentTimeMillis();
        OtherApp.picture(new File(folder.getRoot(), "Camera"), "a.jpg", Color.RED, now);
        File video = VideoFiles.video(new File(folder.getRoot(), "Movies"), "v.mp4", 4000, now - 1000);
        GalleryStart.serveMedia(folder.getRoot());
        GalleryStart.start();

        Intent get = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        PickPhotoActivity picker = OtherApp.send(get, PickPhotoActivity.class);
        // On this tab the test expects v.mp4 to be the first cell.
        OtherApp.tapItem(picker, "Photos and videos");
        GalleryStart.settle(500);
        tapCell(picker, 0);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(video.getAbsolutePath(), OtherApp.pathOf(shadowOf(picker).getResultIntent().getData()));
    }
}
