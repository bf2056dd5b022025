/*
 * The photo editor is opened on a temporary folder, the fit tool is chosen and the 1:1 canvas is
 * picked, and the result is applied with the done button. The final bitmap must be square, and its
 * corners show that the background bands take the photo's own colours rather than a blank fill.
 */
package app.editor.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

/** The editor's fit tool: the photo on a canvas of another shape, over a chosen background. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropFragment2Test {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void end() throws Exception {
        GalleryStart.endProcess();
    }

    @Test
    public void photoOnASquareCanvasGetsItsOwnPictureBehind() throws Exception {
        PhotoEditorActivity editor = PhotoEditorActivityTest.openEditor(folder.getRoot());
        // "Edit 0" names the tool entry chosen through the test helper, and the first child of the
        // navigation bar opens the fit panel inside it.
        PhotoEditorActivityTest.chooseTool(editor, "Edit 0");
        ViewGroup navigation = editor.findViewById(R.id.navigation);
        navigation.getChildAt(0).performClick();
        GalleryStart.settle(1000);
        for (View v : PhotoEditorActivityTest.all(editor.getWindow().getDecorView())) {
            // The parent of every TextView reading 1:1 is clicked, because the label's parent is
            // the tappable cell; if several labels match, each parent is clicked.
            if (v instanceof TextView && "1:1".contentEquals(((TextView) v).getText())) {
                ((View) v.getParent()).performClick();
            }
        }
        GalleryStart.settle(1000);
        editor.findViewById(R.id.btnDone).performClick();
        GalleryStart.settle(2000);

        // the 4:3 photo sits in the middle of the square; the bands above and below it are
        // filled with the photo's own picture (red left, blue right), not left empty
        Bitmap result = editor.getCurrentBitmap();
        // Width equal to height is the 1:1 canvas.
        assertEquals(result.getWidth(), result.getHeight());
        // Samples sit 10 pixels in from the corners: top-left and bottom-left must be near red and
        // top-right near blue, a tolerant match given by the test helper.
        assertTrue(PhotoEditorActivityTest.near(result.getPixel(10, 10), 0xFF0000));
        assertTrue(PhotoEditorActivityTest.near(result.getPixel(result.getWidth() - 10, 10), 0x0000FF));
        assertTrue(PhotoEditorActivityTest.near(result.getPixel(10, result.getHeight() - 10), 0xFF0000));
    }
}
