/*
 * Checks the details screen reached from the preview's "Details" menu. The test takes the intent
 * that the preview started, builds DetailPreviewActivity with it, and compares the visible texts
 * with values worked out from the file and its EXIF tags. A JPEG with camera tags shows formatted
 * camera rows, while a PNG without them has every camera row GONE.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.exifinterface.media.ExifInterface;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.R;
import com.prisario.gallery.module.preview.PreviewLayoutTest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The details of the photo shown in the preview: file, dimensions, dates and camera data. */
@RunWith(RobolectricTestRunner.class)
public class DetailPreviewActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void detailsShowTheNamePathSizeDimensionsDateAndExif() throws Exception {
        File photo = new File(folder.getRoot(), "Camera/a.jpg");
        PreviewLayoutTest.writePhoto(photo);
        // The EXIF tags are written into the JPEG before the gallery opens it, so the details
        // screen reads them from the file.
        ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_MODEL, "Pixel 7");
        exif.setAttribute(ExifInterface.TAG_F_NUMBER, "1.8");
        exif.setAttribute(ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY, "200");
        exif.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, "0.008");
        exif.saveAttributes();
        MainActivity main = PreviewLayoutTest.openPreview(folder.getRoot(), "a.jpg");
        // Read after saveAttributes, since rewriting the file can change its modification time.
        long modified = photo.lastModified();

        PreviewLayoutTest.chooseMenuItem(main, "Details");
        Intent next = shadowOf(main).getNextStartedActivity();
        // Robolectric does not launch the started intent on its own, so the screen is built with
        // that intent and its extras.
        Activity details = Robolectric.buildActivity(DetailPreviewActivity.class, next).setup().get();

        List<String> texts = GalleryStart.visibleTexts(details);
        assertTrue(texts.toString(), texts.contains("a.jpg"));
        assertTrue(texts.toString(), texts.contains(photo.getAbsolutePath()));
        // The size row is the platform's formatFileSize text in upper case.
        assertTrue(texts.toString(), texts.contains(android.text.format.Formatter.formatFileSize(details, photo.length()).toUpperCase()));
        // 64 × 48 = 3072 pixels, which is 0.003 MP and shows as 0.0 at one decimal place.
        assertTrue(texts.toString(), texts.contains("64 x 48 (0.0 MP)"));
        // Minute precision, in the default time zone, from the file's modification time.
        assertTrue(texts.toString(), texts.contains(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(modified)));
        assertTrue(texts.toString(), texts.contains("Pixel 7"));
        assertTrue(texts.toString(), texts.contains("f/1.8"));
        assertTrue(texts.toString(), texts.contains("200"));
        // An exposure time of 0.008 s is shown as a fraction: 1 / 0.008 = 125, giving "1/125 s".
        assertTrue(texts.toString(), texts.contains("1/125 s"));
        assertEquals(DetailPreviewActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aPhotoWithoutCameraDataShowsNoCameraRows() throws Exception {
        // A PNG written without EXIF, so no camera data can be read from it.
        MainActivity main = PreviewLayoutTest.openPreview(folder.getRoot(), "a.png");

        PreviewLayoutTest.chooseMenuItem(main, "Details");
        Intent next = shadowOf(main).getNextStartedActivity();
        Activity details = Robolectric.buildActivity(DetailPreviewActivity.class, next).setup().get();

        // Every camera and place row must be GONE. The resource entry name is the assertion
        // message, so a failure names the row.
        for (int row : new int[]{R.id.model_row, R.id.focal_length_row, R.id.aperture_row, R.id.iso_row,
                R.id.white_balance_row, R.id.flash_row, R.id.exposure_time_row, R.id.duration_row, R.id.address_row}) {
            assertEquals(details.getResources().getResourceEntryName(row), View.GONE, details.findViewById(row).getVisibility());
        }
        assertTrue(GalleryStart.visibleTexts(details).contains("64 x 48 (0.0 MP)"));
    }
}
