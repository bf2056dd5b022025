/*
 * Drives the video player the way another app would: it writes three videos into a temporary
 * Movies folder, starts the program over that folder, then sends an ACTION_VIEW intent for the
 * middle one with a read grant. The test gives the activity's TextureView a surface by hand,
 * waits, and then checks the shared PlaylistPlayer singleton: the right file, playing, and a
 * position past zero. It also checks the name and length on screen.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import app.player.PlaylistPlayer;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.VideoFiles;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Another app opens a video with ACTION_VIEW: the gallery's player plays it. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayIntentActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void end() throws Exception {
        // Runs after every test, so the next test starts from a program that
        // GalleryStart.endProcess has ended.
        GalleryStart.endProcess();
    }

    @Test
    public void viewingAVideoPlaysItInThePlayer() throws Exception {
        File movies = new File(folder.getRoot(), "Movies");
        long now = System.currentTimeMillis();
        VideoFiles.video(movies, "a.mp4", 5000, now);
        // b.mp4 is neither the newest nor the oldest video, so seeing it play shows that the
        // player opens the file that was sent, not simply the first one in date order.
        File b = VideoFiles.video(movies, "b.mp4", 8000, now - 1000);
        VideoFiles.video(movies, "c.mp4", 3000, now - 2000);
        GalleryStart.serveMedia(folder.getRoot());
        GalleryStart.start();

        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(OtherApp.contentUri(b, true), "video/mp4")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        VideoPlayIntentActivity player = OtherApp.send(view, VideoPlayIntentActivity.class);
        // The display hands the player its picture's surface.
        TextureView texture = player.getVideoTextureView();
        SurfaceTexture surface = new SurfaceTexture(false);
        texture.setSurfaceTexture(surface);
        // Calling the listener is what hands the player its surface at 320x180. The 1500 ms settle
        // that follows gives playback time to move past position zero.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 320, 180);
        GalleryStart.settle(1500);

        assertEquals(b.getAbsolutePath(), PlaylistPlayer.getInstance().getCurrentEntity().getPath());
        assertTrue(PlaylistPlayer.getInstance().isPlayingNow());
        assertTrue(PlaylistPlayer.getInstance().getCurrentPosition() > 0);
        List<String> texts = GalleryStart.visibleTexts(player);
        // The 8000 given for b.mp4 must show as 00:08.
        assertTrue(texts.toString(), texts.contains("b.mp4") && texts.contains("00:08"));
    }
}
