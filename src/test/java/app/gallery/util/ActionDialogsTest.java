/*
 * Two photos are set up in a Camera folder, with the blue one newer. The newest photo is moved to
 * the privacy space, which first requires setting a PIN. The first test checks that the file left
 * the album for the hide folder with identical bytes, and that the image table holds one private
 * row that records both paths. It also checks the album counts shown on the main screen. The
 * second test unhides that photo from the privacy screen and checks that the original file and the
 * counts come back and that the table is empty.
 */
package app.gallery.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.activity.PrivacyActivity;
import com.prisario.gallery.activity.PrivacyFlow;
import com.prisario.gallery.activity.SetPasswordActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.lock.LockView;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import app.belnefen.ImageDataManager;
import app.resources.ResourceIds;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Hiding a photo into the privacy space and bringing it back, from the program's screens. */
@RunWith(RobolectricTestRunner.class)
public class ActionDialogsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by startGallery, so it is valid only after that call.
     */
    private File camera;
    /**
     * The blue photo's bytes at creation, compared with the hidden and the restored files.
     */
    private byte[] blue;

    private Activity startGallery() throws Exception {
        camera = new File(folder.getRoot(), "Camera");
        // Red is stamped at 1,600,000,000,000 ms and blue at 1,700,000,000,000 ms, so b.jpg is the
        // newer of the two.
        PrivacyFlow.picture(camera, "a.jpg", Color.RED).setLastModified(1_600_000_000_000L);
        File b = PrivacyFlow.picture(camera, "b.jpg", Color.BLUE);
        b.setLastModified(1_700_000_000_000L);
        blue = Files.readAllBytes(b.toPath());
        // The media must be served from the folder before the gallery starts so the photos are
        // listed.
        GalleryStart.serveMedia(folder.getRoot());
        return GalleryStart.start();
    }

    private File hideFolder() {
        // The directory into which hidden photos are moved.
        return new File(folder.getRoot(), "GalleryIOS/Hide_File/com.prisario.gallery");
    }

    /** Opens the newest photo and taps "Move to privacy"; the first time the PIN is set on the way. */
    private Activity hideNewestPhoto() throws Exception {
        Activity main = startGallery();
        main.findViewById(ResourceIds.imageThumb).performClick();
        GalleryStart.settle(300);
        main.findViewById(ResourceIds.preview_move_to_privacy).performClick();
        GalleryStart.settle(300);
        // No PIN exists yet, so the move opens SetPasswordActivity first.
        SetPasswordActivity set = PrivacyFlow.next(main, SetPasswordActivity.class);
        LockView lock = PrivacyFlow.find(set.getWindow().getDecorView(), LockView.class);
        PrivacyFlow.typePin(lock, "2580");
        // The PIN is typed twice, once to enter it and once to confirm it, after which the PIN
        // screen finishes.
        PrivacyFlow.typePin(lock, "2580");
        assertTrue(set.isFinishing());
        // Back on the gallery: the move waiting for the PIN goes on.
        shadowOf(main).getNextStartedActivity();
        // The started intent is taken off the queue and the gallery is resumed by hand, which lets
        // the waiting move continue.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        GalleryStart.settle(1500);
        return main;
    }

    @Test
    public void aPhotoMovedIntoPrivacyLeavesTheGalleryUnderAHiddenName() throws Exception {
        Activity main = hideNewestPhoto();

        assertFalse(new File(camera, "b.jpg").exists());
        assertTrue(new File(camera, "a.jpg").exists());
        File[] hidden = hideFolder().listFiles();
        assertEquals(1, hidden.length);
        // The hidden name must be the fixed prefix followed by digits only.
        assertTrue(hidden[0].getName(), hidden[0].getName().matches("ijoy_hf_i_jpg_\\d+"));
        assertArrayEquals(blue, Files.readAllBytes(hidden[0].toPath()));

        // After the move, the table holds exactly one row, for the hidden file.
        List<ImageEntity> rows = ImageDataManager.getInstance().getAllImages(false);
        assertEquals(1, rows.size());
        assertEquals(hidden[0].getAbsolutePath(), rows.get(0).getPath());
        // The original path must still point to where b.jpg was in the album.
        assertEquals(new File(camera, "b.jpg").getAbsolutePath(), rows.get(0).getOriginalPath());
        assertTrue(rows.get(0).isPrivate());

        main.findViewById(ResourceIds.preview_back).performClick();
        GalleryStart.settle(300);
        List<String> texts = GalleryStart.visibleTexts(main);
        // The count follows its label in the visible texts, and lastIndexOf is used because Camera
        // can appear more than once.
        assertEquals("1", texts.get(texts.lastIndexOf("Camera") + 1));
        assertEquals("1", texts.get(texts.indexOf("Privacy album") + 1));
    }

    @Test
    public void anUnhiddenPhotoGoesBackToItsPlaceAndIntoTheGallery() throws Exception {
        Activity main = hideNewestPhoto();
        main.findViewById(ResourceIds.preview_back).performClick();
        GalleryStart.settle(300);
        PrivacyActivity privacy = PrivacyFlow.openPrivacy(main);
        PrivacyFlow.typePin(PrivacyFlow.find(privacy.getWindow().getDecorView(), LockView.class), "2580");
        GalleryStart.settle(1000);

        // Select mode is entered, the thumbnail's parent cell is tapped to select it, unlock is
        // chosen and the dialog is confirmed.
        PrivacyFlow.chooseMenu(privacy, "Select");
        ((View) privacy.findViewById(ResourceIds.imageThumbnail).getParent()).performClick();
        privacy.findViewById(ResourceIds.menuUnlock).performClick();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.dialogPositive).performClick();
        GalleryStart.settle(1500);

        // The restored file must be byte-identical to the original blue photo.
        assertArrayEquals(blue, Files.readAllBytes(new File(camera, "b.jpg").toPath()));
        assertEquals(0, hideFolder().listFiles().length);
        assertTrue(ImageDataManager.getInstance().getAllImages(false).isEmpty());
        // The privacy screen is closed so the main screen's counts can be read again.
        privacy.finish();
        GalleryStart.settle(1000);
        List<String> texts = GalleryStart.visibleTexts(main);
        assertEquals("2", texts.get(texts.lastIndexOf("Camera") + 1));
        assertEquals("0", texts.get(texts.indexOf("Privacy album") + 1));
    }
}
