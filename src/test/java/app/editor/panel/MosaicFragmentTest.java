/*
 * A striped JPEG is written into a Camera album and opened in the editor. One horizontal mosaic
 * stroke is drawn across the middle and saved, and the saved file is found and read back with
 * ImageIO. Pixels along the middle row must differ from the original in enough places, while the
 * stripes on the top row stay as they were.
 */
package app.editor.panel;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.R;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivityTest;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The editor's mosaic tool: a stroke turns the photo under it into blocks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MosaicFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void end() throws Exception {
        GalleryStart.endProcess();
    }

    @Test
    public void mosaicStrokeIsSavedOverThePhoto() throws Exception {
        File album = new File(folder.getRoot(), "Camera");
        album.mkdirs();
        // narrow red and blue stripes, which the mosaic's blocks do not keep
        BufferedImage photo = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 320; x++) {
            for (int y = 0; y < 240; y++) {
                // Stripes are 5 pixels wide: x/5 is even for x 0 to 4 (red) and odd for x 5 to 9
                // (blue), and so on across all 320 columns.
                photo.setRGB(x, y, x / 5 % 2 == 0 ? 0xFF0000 : 0x0000FF);
            }
        }
        // JPEG is lossy, so every later comparison uses the helper's tolerant near match rather
        // than equality.
        ImageIO.write(photo, "jpg", new File(album, "a.jpg"));
        PhotoEditorActivity editor = PhotoEditorActivityTest.openEditor(folder.getRoot());

        PhotoEditorActivityTest.chooseTool(editor, "Mosaic");
        View drawView = editor.findViewById(R.id.mosaic_draw_view);
        // The stroke covers 10% to 90% of the view's width at mid height.
        PhotoEditorActivityTest.drag(drawView, drawView.getWidth() * 0.1f, drawView.getHeight() / 2f, drawView.getWidth() * 0.9f, drawView.getHeight() / 2f);
        GalleryStart.settle(500);
        editor.findViewById(R.id.mosaic_save).performClick();
        GalleryStart.settle(1000);
        // The helper saves and returns the new file that appeared in the album.
        File saved = PhotoEditorActivityTest.saveAndFindNewFile(editor, album);

        BufferedImage image = ImageIO.read(saved);
        int changed = 0;
        // Row 120 is the middle of the 240-pixel height, and x runs from 40 to 279, inside the
        // stroke's span; more than 40 of these 240 pixels must differ.
        for (int x = 40; x < 280; x++) {
            changed += PhotoEditorActivityTest.near(image.getRGB(x, 120), photo.getRGB(x, 120)) ? 0 : 1;
        }
        assertTrue("changed pixels: " + changed, changed > 40);
        // the top row, away from the stroke, keeps its stripes
        for (int x = 40; x < 280; x += 5) {
            // Stepping x by 5 from 40 visits each stripe once, and x + 2 is its centre column (for
            // example 42 in the red stripe 40 to 44), away from the edges where JPEG blurs
            // colours.
            assertTrue(PhotoEditorActivityTest.near(image.getRGB(x + 2, 5), photo.getRGB(x + 2, 5)));
        }
    }
}
