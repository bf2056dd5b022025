/*
 * Drives the settings' scans end to end under Robolectric against a temporary media folder. The
 * two listing tests build the folder with ScanSteps, serve it as the device's media, start the
 * program, walk to the result screen and read the result list's adapter. The hidden-file tests
 * instead open the scan screen directly with an intent, then check either the count it shows or
 * the dialog shown when nothing is found. Every test calls serveMedia before the program starts.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import app.gallery.adapter.GroupedImageAdapter2;
import app.storage.StorageUtils;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.R;
import com.prisario.gallery.SettingsSteps;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The scans started from the settings: similar photos, duplicate videos, and the hidden-file scan. */
@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    /**
     * A fresh folder for each test, removed afterwards, so files from one test never reach the
     * next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void similarPhotosScanGroupsTheTwoNearlyEqualPhotos() throws Exception {
        ScanSteps.makeFolder(folder.getRoot());
        GalleryStart.serveMedia(folder.getRoot());
        Activity main = GalleryStart.start();

        ScanResultActivity screen = ScanSteps.scanFromSettings(main, "Similar photos");

        GroupedImageAdapter2 results = ScanSteps.results(screen);
        // One section means exactly one group was found: the near-equal pair, without the third
        // photo.
        assertEquals(1, results.getSectionCount());
        // Compared as sets, so the order inside the group does not matter; other.png must be
        // absent because it matches neither sea photo.
        assertEquals(new HashSet<>(Arrays.asList("sea1.png", "sea2.png")), new HashSet<>(ScanSteps.names(results.getAllImages())));
        assertTrue(GalleryStart.visibleTexts(screen).contains("Group 1"));
    }

    @Test
    public void duplicateVideosScanGroupsTheTwoEqualFiles() throws Exception {
        ScanSteps.makeFolder(folder.getRoot());
        GalleryStart.serveMedia(folder.getRoot());
        Activity main = GalleryStart.start();

        ScanResultActivity screen = ScanSteps.scanFromSettings(main, "Duplicate videos");

        GroupedImageAdapter2 results = ScanSteps.results(screen);
        // The two clips hold the same 4096 bytes, so they form the only group.
        assertEquals(1, results.getSectionCount());
        assertEquals(new HashSet<>(Arrays.asList("clip1.mp4", "clip2.mp4")), new HashSet<>(ScanSteps.names(results.getAllImages())));
    }

    private ActivityController<ScanActivity> hiddenFileScan() throws Exception {
        // Skips the settings screens: the scan screen is opened with data_type 2, the value these
        // tests pair with the hidden-file scan, and the started main screen serves as the intent's
        // context.
        Intent intent = new Intent(GalleryStart.start(), ScanActivity.class).putExtra("data_type", 2);
        ActivityController<ScanActivity> scan = Robolectric.buildActivity(ScanActivity.class, intent).setup();
        // setup() runs create, start and resume; the 1.5 s wait lets the scan finish before
        // callers read its views or dialogs.
        GalleryStart.settle(1500);
        return scan;
    }

    @Test
    public void hiddenFileScanCountsTheHiddenFilesLeftInTheHideFolder() throws Exception {
        GalleryStart.serveMedia(folder.getRoot());
        File hidden = new File(StorageUtils.getPrimaryHiddenFolder(org.robolectric.RuntimeEnvironment.getApplication()));
        // The folder may not exist yet in a fresh environment, so it is created before the files.
        hidden.mkdirs();
        // Two names in the hidden-file pattern and one plain text file: the expected count of 2
        // shows that notes.txt is not counted.
        new File(hidden, "ijoy_hf_i_jpg_1700000000000").createNewFile();
        new File(hidden, "ijoy_hf_v_mp4_1700000100000").createNewFile();
        new File(hidden, "notes.txt").createNewFile();

        ScanActivity scan = hiddenFileScan().get();

        List<String> texts = GalleryStart.visibleTexts(scan);
        // Passing the list as the message prints every visible text if the title is missing.
        assertTrue(texts.toString(), texts.contains("Hidden files"));
        assertEquals("2", ((TextView) scan.findViewById(R.id.scanCount)).getText().toString());
    }

    @Test
    public void hiddenFileScanFindingNothingSaysSoAndItsButtonClosesTheScan() throws Exception {
        GalleryStart.serveMedia(folder.getRoot());

        // No hidden files are created here, so the scan has nothing to find.
        ScanActivity scan = hiddenFileScan().get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(SettingsSteps.texts(dialog.getWindow().getDecorView()).contains("Nothing found"));
        // The dialog's confirm button is found by its id name; isFinishing then shows that it also
        // ended the scan screen.
        SettingsSteps.tap(SettingsSteps.byId(dialog.getWindow().getDecorView(), "button_confirm"));
        assertTrue(scan.isFinishing());
    }
}
