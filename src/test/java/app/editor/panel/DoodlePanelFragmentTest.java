/*
 * These tests drive the doodle tool on the editor's photo. The first draws one stroke, undoes it,
 * redoes it and saves. Along the way it checks the enabled state of the undo and redo buttons and
 * compares the middle pixel row with the original. The second picks the last pen from the list and
 * checks that its stroke leaves a run of one exact green across the middle row. changed compares
 * only that middle row, which is the row both strokes are drawn along.
 */
package app.editor.panel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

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

/** The editor's doodle tool: its strokes are undone and redone before they are kept. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoodlePanelFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void end() throws Exception {
        GalleryStart.endProcess();
    }

    @Test
    public void undoneStrokeIsRedoneAndKept() throws Exception {
        PhotoEditorActivity editor = PhotoEditorActivityTest.openEditor(folder.getRoot());
        // The editor's bitmap before any doodle is kept as the reference for changed.
        Bitmap photo = editor.getCurrentBitmap();
        PhotoEditorActivityTest.chooseTool(editor, "Doodle");
        View drawView = editor.findViewById(R.id.drawView);
        View undo = editor.findViewById(R.id.btnUndo);
        View redo = editor.findViewById(R.id.btnRedo);
        // The stroke runs along the vertical middle from 10% to 90% of the width, which is the row
        // changed inspects.
        PhotoEditorActivityTest.drag(drawView, drawView.getWidth() * 0.1f, drawView.getHeight() / 2f, drawView.getWidth() * 0.9f, drawView.getHeight() / 2f);
        GalleryStart.settle(500);
        assertTrue(undo.isEnabled());

        undo.performClick();
        GalleryStart.settle(500);
        // With the only stroke undone, undo has nothing left while redo has one step.
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());
        // The DrawView's own result is compared here, because nothing has been saved to the editor
        // yet; after the undo it must match the photo's middle row.
        assertFalse(changed(photo, ((com.welmerix.draw.DrawView) drawView).createResultBitmap()));

        redo.performClick();
        GalleryStart.settle(500);
        editor.findViewById(R.id.btnSave).performClick();
        GalleryStart.settle(1000);
        // After redo and save, the editor's bitmap must differ from the photo in the middle row.
        assertTrue(changed(photo, editor.getCurrentBitmap()));
    }

    /** The pattern pen (the last pen) stamps the pictures of its first set, green squares. */
    @Test
    public void patternPenStampsItsPictures() throws Exception {
        PhotoEditorActivity editor = PhotoEditorActivityTest.openEditor(folder.getRoot());
        PhotoEditorActivityTest.chooseTool(editor, "Doodle");
        RecyclerView pens = editor.findViewById(R.id.penList);
        // Position 5 is scrolled into view first, because findViewHolderForAdapterPosition returns
        // null for an item that is not laid out.
        pens.scrollToPosition(5);
        GalleryStart.settle(500);
        pens.findViewHolderForAdapterPosition(5).itemView.performClick();
        GalleryStart.settle(500);
        View drawView = editor.findViewById(R.id.drawView);
        PhotoEditorActivityTest.drag(drawView, drawView.getWidth() * 0.1f, drawView.getHeight() / 2f, drawView.getWidth() * 0.9f, drawView.getHeight() / 2f);
        GalleryStart.settle(500);
        editor.findViewById(R.id.btnSave).performClick();
        GalleryStart.settle(1000);

        Bitmap after = editor.getCurrentBitmap();
        int green = 0;
        for (int x = 0; x < after.getWidth(); x++) {
            // Only pixels exactly equal to 0xFF00C000 count, with no tolerance; for a
            // 400-pixel-wide result, more than 100 are needed.
            green += after.getPixel(x, after.getHeight() / 2) == 0xFF00C000 ? 1 : 0;
        }
        assertTrue("green pixels: " + green, green > after.getWidth() / 4);
    }

    /** Whether the middle row of after differs from the photo's. */
    private static boolean changed(Bitmap photo, Bitmap after) {
        // The row is taken from the photo's height and every x of the photo is read from after, so
        // after must be at least as large as photo. The loop returns true at the first difference
        // and false only if the whole row matches.
        for (int x = 0; x < photo.getWidth(); x++) {
            if (photo.getPixel(x, photo.getHeight() / 2) != after.getPixel(x, photo.getHeight() / 2)) {
                return true;
            }
        }
        return false;
    }
}
