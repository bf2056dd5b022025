/*
 * Checks that deleting from a similar-photos result removes the selected file from disk and from
 * the list. It reaches the result screen through ScanSteps, notes which copy starts selected and
 * which photo is kept, then taps the bottom action and confirms its dialog. The adapter read
 * before the delete is checked again afterwards, so the list must update in place.
 */
package com.prisario.gallery.activity;

import static com.prisario.gallery.SettingsSteps.byId;
import static com.prisario.gallery.SettingsSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import app.gallery.adapter.GroupedImageAdapter2;

import com.prisario.gallery.GalleryStart;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The scan result screen: deleting the selected copies. */
@RunWith(RobolectricTestRunner.class)
public class ScanResultActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void deletingTheSelectedCopyRemovesItsFileAndTakesItOffTheList() throws Exception {
        File root = folder.getRoot();
        ScanSteps.makeFolder(root);
        GalleryStart.serveMedia(root);
        ScanResultActivity screen = ScanSteps.scanFromSettings(GalleryStart.start(), "Similar photos");
        GroupedImageAdapter2 results = ScanSteps.results(screen);
        // The screen opens with every photo but the first of each group selected.
        assertEquals(1, results.getSelectionManagerInstance().getSelected().size());
        // With one group of two, the selected copy is one sea photo and kept, the first entry of
        // the list, is the other.
        String copy = ScanSteps.names(results.getSelectionManagerInstance().getSelected()).get(0);
        String kept = ScanSteps.names(results.getAllImages()).get(0);
        assertTrue(GalleryStart.visibleTexts(screen).contains("1 selected"));

        // The bottom_hide button only opens a confirmation dialog; nothing is removed until its
        // confirm button is tapped.
        tap(byId(screen.getWindow().getDecorView(), "bottom_hide"));
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(byId(confirm.getWindow().getDecorView(), "button_confirm"));
        // The wait gives the removal time to finish before the files and the list are checked.
        GalleryStart.settle(1500);

        // The paths assume both sea photos live in Camera under the served root, where
        // ScanSteps.makeFolder writes them.
        assertFalse(new File(root, "Camera/" + copy).exists());
        assertTrue(new File(root, "Camera/" + kept).exists());
        assertEquals(Arrays.asList(kept), ScanSteps.names(results.getAllImages()));
    }
}
