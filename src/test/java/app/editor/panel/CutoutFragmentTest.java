/*
 * The cutout tool is used with one stroke over the photo's left half, and the tool is advanced
 * with next and then save. The resulting bitmap is scanned pixel by pixel. Only fully opaque
 * pixels count: red must remain, no blue may remain, and the top-left corner must be fully
 * transparent.
 */
package app.editor.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.R;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivityTest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The editor's manual cutout: what the finger paints is kept, the rest is cut away. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutoutFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void end() throws Exception {
        GalleryStart.endProcess();
    }

    @Test
    public void paintedPartIsKeptAndTheRestCutAway() throws Exception {
        PhotoEditorActivity editor = PhotoEditorActivityTest.openEditor(folder.getRoot());
        PhotoEditorActivityTest.chooseTool(editor, "Cutout");
        // a stroke over the red left half of the photo
        View cutout = editor.findViewById(R.id.cutout_view);
        // The horizontal drag runs from 20% to 40% of the view's width along its middle, which
        // stays inside the red half.
        PhotoEditorActivityTest.drag(cutout, cutout.getWidth() * 0.2f, cutout.getHeight() / 2f, cutout.getWidth() * 0.4f, cutout.getHeight() / 2f);
        GalleryStart.settle(500);
        editor.findViewById(R.id.next).performClick();
        GalleryStart.settle(2000);
        // Several views may carry the save id, so the loop keeps the last one that is actually
        // shown on screen.
        View save = null;
        for (View v : PhotoEditorActivityTest.all(editor.getWindow().getDecorView())) {
            if (v.getId() == R.id.save && v.isShown()) {
                save = v;
            }
        }
        save.performClick();
        // The long settle gives the cutout result time to be produced before the bitmap is read.
        GalleryStart.settle(2000);

        Bitmap result = editor.getCurrentBitmap();
        int red = 0;
        int blue = 0;
        for (int x = 0; x < result.getWidth(); x++) {
            for (int y = 0; y < result.getHeight(); y++) {
                int pixel = result.getPixel(x, y);
                // Alpha is the top byte; pixels whose alpha is below 0xFF were cut away and are
                // left out of both counts.
                if ((pixel >>> 24) == 0xFF) {
                    red += PhotoEditorActivityTest.near(pixel, 0xFF0000) ? 1 : 0;
                    blue += PhotoEditorActivityTest.near(pixel, 0x0000FF) ? 1 : 0;
                }
            }
        }
        assertTrue(red > 0);
        // Any opaque blue pixel would mean part of the unpainted right half survived.
        assertEquals(0, blue);
        // Alpha 0 at (0,0) shows that the area outside the stroke became fully transparent.
        assertEquals(0, result.getPixel(0, 0) >>> 24);
    }
}
