/*
 * Shows that the privacy page finds a file in the hide folder that has no row in the privacy store
 * and imports it. First the privacy space is opened and a PIN is set while the hide folder is
 * still empty, and the hidden-albums tip must stay hidden. Then a PNG is moved into the hide
 * folder under an encoded name and the page is reopened. The tip now appears. Its import button
 * creates exactly one row, with the path, kind and time read from the name and an original path
 * under DCIM/Camera. After that the page shows a thumbnail instead of the tip.
 */
package gallery.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.activity.PrivacyActivity;
import com.prisario.gallery.activity.PrivacyFlow;
import com.prisario.gallery.entity.ImageEntity;

import java.awt.Color;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

import app.belnefen.ImageDataManager;
import app.resources.ResourceIds;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A hidden file that the privacy space lacks is found by its name and imported from the privacy page. */
@RunWith(RobolectricTestRunner.class)
public class HiddenImageScannerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final long TIME = 1_700_000_000_000L;

    private File hiddenFile() {
        return new File(folder.getRoot(), "GalleryIOS/Hide_File/com.prisario.gallery/ijoy_hf_i_png_" + TIME);
    }

    @Test
    public void aHiddenFileThatThePrivacySpaceLacksIsOfferedAndImportedUnderItsEncodedName() throws Exception {
        PrivacyFlow.picture(new File(folder.getRoot(), "Camera"), "a.jpg", Color.RED);
        GalleryStart.serveMedia(folder.getRoot());
        Activity main = GalleryStart.start();
        // Setting the PIN is the first visit; the page must not offer an import before any hidden
        // file exists.
        PrivacyActivity privacy = PrivacyFlow.openPrivacyAndSetPin(main, "2580");
        assertFalse(privacy.findViewById(ResourceIds.hiddenAlbumsTip).isShown());
        // The page is closed so that reopening it later starts a new scan, which sees the file
        // that is moved in next.
        privacy.finish();

        // A hidden file comes back without its row (for example from an earlier installation).
        File png = PrivacyFlow.picture(new File(folder.getRoot(), "tmp"), "c.png", Color.GREEN);
        hiddenFile().getParentFile().mkdirs();
        assertTrue(png.renameTo(hiddenFile()));

        privacy = PrivacyFlow.openPrivacy(main);
        // The scan runs in the background, so the looper is advanced before the tip is checked.
        GalleryStart.settle(500);
        assertTrue(privacy.findViewById(ResourceIds.hiddenAlbumsTip).isShown());
        privacy.findViewById(ResourceIds.hiddenAlbumsImport).performClick();
        GalleryStart.settle(1000);

        // The false argument is passed through as it stands; the test expects the imported row to
        // be the only one returned.
        List<ImageEntity> rows = ImageDataManager.getInstance().getAllImages(false);
        assertEquals(1, rows.size());
        assertEquals(hiddenFile().getAbsolutePath(), rows.get(0).getPath());
        assertTrue(rows.get(0).isImage());
        // dateTaken is TIME itself, the millisecond number taken from the name.
        assertEquals(TIME, rows.get(0).getDateTaken());
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(TIME) + ".png";
        // The original path is rebuilt from the name: IMG_, TIME formatted as yyyyMMdd_HHmmss,
        // then .png, placed under DCIM/Camera in the served root.
        assertEquals(new File(folder.getRoot(), "DCIM/Camera/" + name).getAbsolutePath(), rows.get(0).getOriginalPath());
        assertFalse(privacy.findViewById(ResourceIds.hiddenAlbumsTip).isShown());
        assertTrue(privacy.findViewById(ResourceIds.imageThumbnail).isShown());
    }
}
