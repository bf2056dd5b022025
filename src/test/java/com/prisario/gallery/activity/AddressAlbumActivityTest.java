package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.view.View;

import app.album.AlbumsPage;
import app.resources.ResourceIds;

import com.prisario.gallery.GalleryStart;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Albums by address: photos with a place in their EXIF data, grouped by the place's name. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddressAlbumActivityTest.PlaceGeocoder.class)
public class AddressAlbumActivityTest {

    /** The device's geocoder: Oslo for latitudes above 50, Rome below. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.ROOT);
            address.setLocality(latitude > 50 ? "Oslo" : "Rome");
            address.setCountryName(latitude > 50 ? "Norway" : "Italy");
            List<Address> list = new ArrayList<>();
            list.add(address);
            return list;
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Activity[] main = new Activity[1];

    /** A JPEG photo whose EXIF data says where it was taken (degrees north, east). */
    private static void photoAt(File dir, String name, int north, int east) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        ImageIO.write(new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB), "jpg", file);
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, north + "/1,0/1,0/1");
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, east + "/1,0/1,0/1");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
        exif.saveAttributes();
    }

    @Test
    public void photosAreGroupedByTheirPlace() throws Exception {
        File root = folder.getRoot();
        photoAt(new File(root, "Camera"), "a.jpg", 59, 10);
        photoAt(new File(root, "Camera"), "b.jpg", 59, 10);
        photoAt(new File(root, "Trips"), "c.jpg", 41, 12);
        AlbumsPage.picture(new File(root, "Trips"), "d.png", Color.RED);
        AlbumsPage.open(root, main);
        GalleryStart.settle(1000);

        // The albums overview (the last tab) holds the album of places.
        android.view.ViewGroup nav = main[0].findViewById(ResourceIds.navigation_layout);
        nav.getChildAt(3).performClick();
        GalleryStart.settle(500);
        androidx.viewpager.widget.ViewPager pager = main[0].findViewById(ResourceIds.main_view_pager);
        View overview = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(ResourceIds.toolbarExtra) != null) {
                overview = pager.getChildAt(i);
            }
        }
        AlbumsPage.item(overview, "Locations").findViewById(ResourceIds.albumCover).performClick();
        Activity places = AlbumsPage.next(main[0]);
        View screen = places.getWindow().getDecorView();
        assertTrue(places instanceof AddressAlbumActivity);
        assertNotNull(AlbumsPage.find(AlbumsPage.item(screen, "Oslo,Norway"), "2 items"));
        assertNotNull(AlbumsPage.find(AlbumsPage.item(screen, "Rome,Italy"), "1 items"));

        // A place opens with its photos.
        AlbumsPage.item(screen, "Oslo,Norway").performClick();
        Activity place = AlbumsPage.next(places);
        assertNotNull(AlbumsPage.find(place.getWindow().getDecorView(), "2 Photos"));
        assertEquals(2, ((androidx.recyclerview.widget.RecyclerView) place.findViewById(ResourceIds.recycler_view)).getAdapter().getItemCount());
    }
}
