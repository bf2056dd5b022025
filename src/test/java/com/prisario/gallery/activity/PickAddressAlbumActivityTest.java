/*
 * Checks picking a picture by the place where it was taken, in answer to another app's
 * ACTION_GET_CONTENT request. A Geocoder shadow registered through @Config answers for one area
 * only, and pictureAt writes coordinates into a picture's EXIF. The test opens the place album
 * list, taps the Oslo album through PickPhotoActivityTest.pickFromAlbum and expects the chosen
 * picture's path in the activity result.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;

import androidx.exifinterface.media.ExifInterface;

import com.prisario.gallery.GalleryStart;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Another app asks for a picture; the user picks it by the place where it was taken. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PickAddressAlbumActivityTest.PlaceGeocoder.class)
public class PickAddressAlbumActivityTest {

    /** The device's geocoding service: the coordinates near Oslo name Oslo, Norway; others no place. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {

        /**
         * Geocoder.isPresent is the static check for whether a geocoding backend exists; answering
         * true lets lookups reach getFromLocation below.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> places = new ArrayList<>();
            if (Math.abs(latitude - 59.91) < 0.1 && Math.abs(longitude - 10.75) < 0.1) {
                // Only locality and country are set; the album the test taps is titled
                // "Oslo,Norway".
                Address oslo = new Address(Locale.ROOT);
                oslo.setLocality("Oslo");
                oslo.setCountryName("Norway");
                places.add(oslo);
            }
            return places;
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void end() throws Exception {
        GalleryStart.endProcess();
    }

    /** A picture taken at the coordinates (written in its EXIF data, as the camera does). */
    private static File pictureAt(File dir, String name, long modified, double latitude, double longitude) throws Exception {
        File file = OtherApp.picture(dir, name, Color.GRAY, modified);
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setLatLong(latitude, longitude);
        // saveAttributes rewrites the file, which moves its modification time to now; setting the
        // time back afterwards keeps the pictures in their intended order.
        exif.saveAttributes();
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void aPictureChosenInThePlaceItWasTakenGoesBackToTheAppThatAskedForOne() throws Exception {
        long now = System.currentTimeMillis();
        File camera = new File(folder.getRoot(), "Camera");
        // a and b are both taken near Oslo, with b a minute older; c has no coordinates and so no
        // place.
        pictureAt(camera, "a.jpg", now, 59.91, 10.75);
        File b = pictureAt(camera, "b.jpg", now - 60_000, 59.92, 10.74);
        OtherApp.picture(camera, "c.jpg", Color.RED, now);
        GalleryStart.serveMedia(folder.getRoot());
        GalleryStart.start();
        GalleryStart.settle(1000);

        Intent get = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        // The system routes this request to PickPhotoActivity; the test then drives the place
        // album screen directly.
        assertTrue(OtherApp.receivers(get).contains(PickPhotoActivity.class.getName()));
        PickAddressAlbumActivity places = OtherApp.send(get, PickAddressAlbumActivity.class);
        // "2 items" is expected because the Oslo album holds only a and b; c carries no location.
        assertTrue(GalleryStart.visibleTexts(places).toString(), GalleryStart.visibleTexts(places).contains("2 items"));
        // Index 1 of the album, counted newest first, is b.
        PickPhotoActivityTest.pickFromAlbum(places, "Oslo,Norway", 1);

        assertTrue(places.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(places).getResultCode());
        assertEquals(b.getAbsolutePath(), OtherApp.pathOf(shadowOf(places).getResultIntent().getData()));
    }
}
