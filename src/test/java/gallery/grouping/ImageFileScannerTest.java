/*
 * Checks that scanning the hide folder rebuilds each entry from nothing but its file name. A name
 * of the form ijoy_hf_<kind>_<ext>_<millis> gives the kind (i for image, v for video), the
 * extension and the time. The scanner returns this as an ImageEntity whose display name is IMG_ or
 * VID_, the time as yyyyMMdd_HHmmss, and the extension. The gallery must be started before the
 * scan, because run takes the main activity, and the result arrives through the callback's
 * onComplete.
 */
package gallery.grouping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.activity.PrivacyFlow;
import com.prisario.gallery.entity.ImageEntity;

import java.awt.Color;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The file scan of the hide folders reads a hidden file's kind, extension and time from its name. */
@RunWith(RobolectricTestRunner.class)
public class ImageFileScannerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Epoch milliseconds written into both hidden names; the expected display names format this
     * same value, so the test never hardcodes a date.
     */
    private static final long TIME = 1_700_000_000_000L;

    private File hiddenFile() {
        return new File(folder.getRoot(), "GalleryIOS/Hide_File/com.prisario.gallery/ijoy_hf_i_png_" + TIME);
    }

    @Test
    public void theFileScanReadsTheKindExtensionAndTimeFromTheName() throws Exception {
        GalleryStart.serveMedia(folder.getRoot());
        Activity main = GalleryStart.start();
        File png = PrivacyFlow.picture(new File(folder.getRoot(), "tmp"), "c.png", Color.GREEN);
        hiddenFile().getParentFile().mkdirs();
        // The real PNG is moved under the encoded name, and the assert stops the test at once if
        // the move fails.
        assertTrue(png.renameTo(hiddenFile()));
        // An empty file is enough for the video: kind v, extension mp4 and the time TIME + 1000
        // all come from the name alone.
        File video = new File(hiddenFile().getParentFile(), "ijoy_hf_v_mp4_" + (TIME + 1000));
        assertTrue(video.createNewFile());

        List<ImageEntity> found = new ArrayList<>();
        // found is read right after run returns, so the assertions depend on onComplete being
        // called before run returns; the progress callbacks are ignored.
        new ImageFileScanner().run(main, new ArrayList(), new ImageTask.ProgressCallback() {
            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onStep(int current, int total) {
            }

            @Override
            public void onComplete(Object result) {
                found.addAll((List<ImageEntity>) result);
            }
        });

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        assertEquals(2, found.size());
        // The order of the result is not asserted, so each entity is matched to its file by path.
        for (ImageEntity entity : found) {
            if (entity.getPath().equals(hiddenFile().getAbsolutePath())) {
                assertEquals("IMG_" + format.format(TIME) + ".png", entity.getDisplayName());
                assertTrue(entity.isImage());
            } else {
                assertEquals(video.getAbsolutePath(), entity.getPath());
                assertEquals("VID_" + format.format(TIME + 1000) + ".mp4", entity.getDisplayName());
                assertTrue(entity.isVideo());
            }
        }
    }
}
