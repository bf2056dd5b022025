/*
 * The mirror tool is chosen in the editor, the "2D-2" effect is picked by its label, and the
 * result is saved. The resulting bitmap must be square, with blue at both one eighth and seven
 * eighths of the width on the middle row.
 */
package app.editor.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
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

/** The editor's mirror tool: the chosen mirror effect becomes the picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterPanelFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void end() throws Exception {
        GalleryStart.endProcess();
    }

    @Test
    public void chosenMirrorBecomesThePicture() throws Exception {
        PhotoEditorActivity editor = PhotoEditorActivityTest.openEditor(folder.getRoot());
        // "Edit 2" is the tool name passed to the helper that opens the mirror panel.
        PhotoEditorActivityTest.chooseTool(editor, "Edit 2");
        // the second 2D mirror: the right half (blue) is mirrored onto the left (red)
        for (View v : PhotoEditorActivityTest.all(editor.getWindow().getDecorView())) {
            // The label's parent is the tappable effect cell; every matching label's parent is
            // clicked.
            if (v instanceof TextView && "2D-2".contentEquals(((TextView) v).getText())) {
                ((View) v.getParent()).performClick();
            }
        }
        GalleryStart.settle(1000);
        editor.findViewById(R.id.btnSave).performClick();
        GalleryStart.settle(2000);

        Bitmap result = editor.getCurrentBitmap();
        assertEquals(result.getWidth(), result.getHeight());
        // For a 480-pixel-wide result, the samples are at x 60 and 420; both must be near blue, so
        // the left side now shows the mirrored right.
        assertTrue(PhotoEditorActivityTest.near(result.getPixel(result.getWidth() / 8, result.getHeight() / 2), 0x0000FF));
        assertTrue(PhotoEditorActivityTest.near(result.getPixel(result.getWidth() * 7 / 8, result.getHeight() / 2), 0x0000FF));
    }
}
