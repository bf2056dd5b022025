package app.editor.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.R;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivityTest;

import app.resources.ResourceIds;

import filter.FilterItem;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The editor's adjust tool (brightness, contrast, ..., curves) on its GL preview. Robolectric has
 * no GPU: its GL stand-in compiles every shader and draws nothing, so the result is checked up to
 * the draw: each filter of the chain has its program, and the rendered picture comes back as the
 * next step of the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void end() throws Exception {
        GalleryStart.endProcess();
    }

    @Test
    public void brightnessIsRenderedThroughTheShadersAndApplied() throws Exception {
        PhotoEditorActivity editor = PhotoEditorActivityTest.openEditor(folder.getRoot());
        Bitmap photo = editor.getCurrentBitmap();
        PhotoEditorActivityTest.chooseTool(editor, "Edit 1");
        FilterFragment adjust = (FilterFragment) editor.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);

        View brightness = null;
        for (View v : PhotoEditorActivityTest.all(adjust.getView())) {
            if (v instanceof TextView && "Brightness".contentEquals(((TextView) v).getText()) && v.isShown() && v.getId() == R.id.toolTitle && brightness == null) {
                brightness = (View) v.getParent();
            }
        }
        brightness.performClick();
        GalleryStart.settle(500);
        ViewGroup bar = adjust.getView().findViewById(R.id.bottomBar);
        View seekBar = bar.getChildAt(1);
        PhotoEditorActivityTest.drag(seekBar, seekBar.getWidth() / 2f, seekBar.getHeight() / 2f, seekBar.getWidth() - 1, seekBar.getHeight() / 2f);
        GalleryStart.settle(500);
        // dragged from the middle to the end of the scale
        assertEquals("+50", ((TextView) bar.getChildAt(2)).getText().toString());

        adjust.getView().findViewById(R.id.btn_apply).performClick();
        GalleryStart.settle(2000);
        // every filter of the chain was compiled into a program for the draw
        for (FilterItem item : adjust.getFilterItems()) {
            assertTrue(item.getProgram() != 0);
        }
        Bitmap result = editor.getCurrentBitmap();
        assertNotSame(photo, result);
        assertEquals(photo.getWidth(), result.getWidth());
        assertEquals(photo.getHeight(), result.getHeight());
        assertTrue(editor.canUndo());
    }
}
