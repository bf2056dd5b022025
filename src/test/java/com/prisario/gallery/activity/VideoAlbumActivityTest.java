/*
 * Checks the videos page, opened from the Videos album on the main screen's More tab. In one view
 * mode the page lists only the folders that hold videos; in the other it lists every video with
 * its duration. The page reads the mode from SettingsStore, so the test sets the mode before each
 * opening. openVideosPage and coverOf are also used by the cut and player tests to reach a video.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.VideoFiles;
import com.welmerix.common.view.navigation.NavigationLayout;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.gallery.util.SettingsStore;
import app.resources.ResourceIds;

/** The videos page: from the main screen's Videos album to the video folders and the videos by date. */
@RunWith(RobolectricTestRunner.class)
public class VideoAlbumActivityTest {

    /**
     * The temporary folder is served as the media root, so each test sees only the files it
     * writes.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Main screen, "More" tab, the Videos album: returns the videos page it opens. */
    static VideoAlbumActivity openVideosPage(Activity main) throws Exception {
        // Child 3 of the navigation layout is the More tab that shows the Videos album. If the
        // tabs are reordered, this index must change with them.
        NavigationLayout navigation = main.findViewById(ResourceIds.navigation_layout);
        navigation.getChildAt(3).performClick();
        GalleryStart.settle(500);
        View cover = coverOf(main.getWindow().getDecorView(), "Videos");
        assertNotNull(GalleryStart.visibleTexts(main).toString(), cover);
        cover.performClick();
        GalleryStart.settle(200);
        // The cover's click sends an intent; the page is built from it with setup(), because
        // Robolectric does not start activities by itself.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        VideoAlbumActivity page = Robolectric.buildActivity(VideoAlbumActivity.class, next).setup().get();
        GalleryStart.settle(1000);
        return page;
    }

    /** The album cover of the item whose title is the text (the nearest enclosing item's cover). */
    static View coverOf(View root, String title) {
        // When the text matches, the search walks up the ancestors and returns the first
        // albumCover found under any of them. The nearest item that has a cover is used, not a
        // cover elsewhere on the screen.
        if (root instanceof TextView && title.contentEquals(((TextView) root).getText())) {
            // The walk stops at the top of the window, where the parent is no longer a View.
            for (View v = root; v.getParent() instanceof View; v = (View) v.getParent()) {
                View cover = v.findViewById(ResourceIds.albumCover);
                if (cover != null) {
                    return cover;
                }
            }
        }
        // Children are searched depth-first in order, so when two items have the same title the
        // first one in the tree wins.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = coverOf(((ViewGroup) root).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void videosPageListsTheVideoFoldersThenTheVideosByDate() throws Exception {
        File root = folder.getRoot();
        long now = System.currentTimeMillis();
        // Durations in milliseconds give the labels checked below: 5000 is 0:05, 65000 is 1:05,
        // 3000 is 0:03. The times of change put a.mp4 first, b.mp4 second and c.mp4 last.
        VideoFiles.video(new File(root, "Movies"), "a.mp4", 5000, now);
        VideoFiles.video(new File(root, "Movies"), "b.mp4", 65000, now - 1000);
        VideoFiles.video(new File(root, "Clips"), "c.mp4", 3000, now - 2000);
        new File(root, "Pictures").mkdirs();
        // A folder with only a picture in it, so the folder view can be checked to leave it out.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(root, "Pictures/p.png"));
        GalleryStart.serveMedia(root);
        Activity main = GalleryStart.start();

        // First page (the stored view mode is off): the folders holding videos.
        SettingsStore.getInstance().setVideoAlbumShowType(false);
        VideoAlbumActivity page = openVideosPage(main);
        List<String> texts = GalleryStart.visibleTexts(page);
        assertTrue(texts.toString(), texts.contains("Movies") && texts.contains("Clips"));
        assertTrue(texts.toString(), texts.contains("Videos") && !texts.contains("Pictures"));

        // Second page (view mode on, as the view-mode choice stores it): every video with its
        // duration read from the file.
        SettingsStore.getInstance().setVideoAlbumShowType(true);
        page = openVideosPage(main);
        texts = GalleryStart.visibleTexts(page);
        // In the by-date mode, durations are read from the files, so 65000 ms is shown as minutes
        // and seconds: 1:05.
        assertTrue(texts.toString(), texts.contains("0:05") && texts.contains("1:05") && texts.contains("0:03"));
    }
}
