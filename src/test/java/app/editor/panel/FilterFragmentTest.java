/*
 * These tests run the adjust tool with DrawRecordingGLES20 installed as the GLES20 shadow, and
 * each resets the shadow's shared counters first. Each test picks a tool from a tab, moves its
 * seek bar or curve, and reads the value shown in the bottom bar. It then presses apply and
 * inspects what reached GL: every filter item in the chain has a program, there are at least as
 * many draw calls as filter items, and the recorded shader sources are checked. The brightness
 * test also checks that a new bitmap of the same size comes back to the editor.
 */
package app.editor.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.R;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivityTest;

import app.resources.ResourceIds;

import app.editor.adjust.CurveAdjustItem;
import filter.FilterItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The editor's adjust tool (brightness, contrast, ..., curves) on its GL preview. Robolectric has
 * no GPU: its GL stand-in compiles every shader and draws nothing, so the result is checked up to
 * the draw (the shaders given to GL, the draw calls made) and the rendered picture coming back as
 * the next step of the editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DrawRecordingGLES20.class)
public class FilterFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void start() {
        // SOURCES and draws are static in the shadow, so without this reset the counts from
        // earlier tests would satisfy the assertions.
        DrawRecordingGLES20.SOURCES.clear();
        DrawRecordingGLES20.draws = 0;
    }

    @After
    public void end() throws Exception {
        GalleryStart.endProcess();
    }

    @Test
    public void brightnessIsRenderedThroughTheShadersAndApplied() throws Exception {
        PhotoEditorActivity editor = PhotoEditorActivityTest.openEditor(folder.getRoot());
        Bitmap photo = editor.getCurrentBitmap();
        PhotoEditorActivityTest.chooseTool(editor, "Edit 1");
        // The adjust panel is the fragment currently held in the editor's fragment container.
        FilterFragment adjust = (FilterFragment) editor.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);

        View brightness = null;
        for (View v : PhotoEditorActivityTest.all(adjust.getView())) {
            // The same label may exist on other pages, so the match must be visible, carry the
            // toolTitle id and be the first one found.
            if (v instanceof TextView && "Brightness".contentEquals(((TextView) v).getText()) && v.isShown() && v.getId() == R.id.toolTitle && brightness == null) {
                // The label's parent is the tappable tool cell.
                brightness = (View) v.getParent();
            }
        }
        brightness.performClick();
        GalleryStart.settle(500);
        ViewGroup bar = adjust.getView().findViewById(R.id.bottomBar);
        // In the bottom bar, child 1 is dragged as the seek bar and child 2 is read as the value
        // label.
        View seekBar = bar.getChildAt(1);
        PhotoEditorActivityTest.drag(seekBar, seekBar.getWidth() / 2f, seekBar.getHeight() / 2f, seekBar.getWidth() - 1, seekBar.getHeight() / 2f);
        GalleryStart.settle(500);
        // dragged from the middle to the end of the scale
        assertEquals("+50", ((TextView) bar.getChildAt(2)).getText().toString());

        adjust.getView().findViewById(R.id.btn_apply).performClick();
        GalleryStart.settle(2000);
        // every filter of the chain was compiled into a program and drawn
        for (FilterItem item : adjust.getFilterItems()) {
            // A nonzero program shows that the item obtained a name from glCreateProgram, which
            // the shadow never returns as 0.
            assertTrue(item.getProgram() != 0);
        }
        // At least one glDrawArrays call per item in the chain.
        assertTrue(DrawRecordingGLES20.draws >= adjust.getFilterItems().size());
        Bitmap result = editor.getCurrentBitmap();
        // A different Bitmap object with the same dimensions shows that the rendered picture
        // replaced the editor's current one.
        assertNotSame(photo, result);
        assertEquals(photo.getWidth(), result.getWidth());
        assertEquals(photo.getHeight(), result.getHeight());
    }

    /** The texture page's pixel cells (a glitch-like effect) go into the chain and are drawn with their own shader. */
    @Test
    public void pixelizeIsDrawnWithItsShader() throws Exception {
        PhotoEditorActivity editor = PhotoEditorActivityTest.openEditor(folder.getRoot());
        PhotoEditorActivityTest.chooseTool(editor, "Edit 1");
        FilterFragment adjust = (FilterFragment) editor.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
        TabLayout tabs = adjust.getView().findViewById(R.id.tab_layout);
        // Tab index 2 is the page that holds Pixelize.
        tabs.getTabAt(2).select();
        GalleryStart.settle(500);
        View pixelize = null;
        for (View v : PhotoEditorActivityTest.all(adjust.getView())) {
            // No null check here, so if several labels match, the last one wins.
            if (v instanceof TextView && "Pixelize".contentEquals(((TextView) v).getText())) {
                pixelize = (View) v.getParent();
            }
        }
        pixelize.performClick();
        GalleryStart.settle(500);
        // The bottom bar is looked up from the tool cell's grandparent rather than the fragment
        // root, so it is the bar on the selected page.
        ViewGroup bar = (ViewGroup) ((View) pixelize.getParent().getParent()).findViewById(R.id.bottomBar);
        View seekBar = bar.getChildAt(1);
        // The drag runs from the left edge to the middle; the label shows 50 without a sign, while
        // brightness, dragged from the middle to the end, showed +50.
        PhotoEditorActivityTest.drag(seekBar, 0, seekBar.getHeight() / 2f, seekBar.getWidth() / 2f, seekBar.getHeight() / 2f);
        GalleryStart.settle(500);
        assertEquals("50", ((TextView) bar.getChildAt(2)).getText().toString());

        adjust.getView().findViewById(R.id.btn_apply).performClick();
        GalleryStart.settle(2000);
        boolean pixelizeShader = false;
        for (String source : DrawRecordingGLES20.SOURCES) {
            // The pixelize shader is recognised by a source declaring the iResolution uniform; the
            // or-assignment keeps it true once any recorded source matches.
            pixelizeShader |= source.contains("uniform vec3 iResolution");
        }
        assertTrue(pixelizeShader);
        assertTrue(DrawRecordingGLES20.draws >= adjust.getFilterItems().size());
    }

    /** A point of the tone curve pulled up brightens the middle tones of the curve the chain draws with. */
    @Test
    public void raisedCurveGoesIntoTheToneCurveFilter() throws Exception {
        PhotoEditorActivity editor = PhotoEditorActivityTest.openEditor(folder.getRoot());
        PhotoEditorActivityTest.chooseTool(editor, "Edit 1");
        FilterFragment adjust = (FilterFragment) editor.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
        TabLayout tabs = adjust.getView().findViewById(R.id.tab_layout);
        // Tab index 1 holds the Curve tool.
        tabs.getTabAt(1).select();
        GalleryStart.settle(500);
        View curveTool = null;
        for (View v : PhotoEditorActivityTest.all(adjust.getView())) {
            if (v instanceof TextView && "Curve".contentEquals(((TextView) v).getText()) && curveTool == null) {
                curveTool = (View) v.getParent();
            }
        }
        curveTool.performClick();
        GalleryStart.settle(500);
        View curve = adjust.getView().findViewById(R.id.curveView);
        assertTrue(curve.isShown());
        // The drag goes from the centre up to a quarter of the height, and on screen a smaller y
        // lifts the curve's middle point.
        PhotoEditorActivityTest.drag(curve, curve.getWidth() / 2f, curve.getHeight() / 2f, curve.getWidth() / 2f, curve.getHeight() / 4f);
        GalleryStart.settle(500);
        // An enabled undo button shows the curve edit was recorded.
        assertTrue(adjust.getView().findViewById(R.id.undoButton).isEnabled());

        // The cast relies on the tone curve being the first item in the filter chain.
        CurveAdjustItem toneCurve = (CurveAdjustItem) adjust.getFilterItems().get(0);
        float[] rgb = toneCurve.getRgbCurve();
        // The entry at the middle index of the RGB curve must exceed 0.6 after the point is
        // raised.
        assertTrue(rgb[rgb.length / 2] > 0.6f);
        // the first apply closes the curve editor, the second applies
        adjust.getView().findViewById(R.id.btn_apply).performClick();
        GalleryStart.settle(500);
        assertFalse(curve.isShown());
        adjust.getView().findViewById(R.id.btn_apply).performClick();
        GalleryStart.settle(2000);
        // The curve item must also have been compiled into a program when the chain was rendered.
        assertTrue(toneCurve.getProgram() != 0);
        assertTrue(DrawRecordingGLES20.draws >= adjust.getFilterItems().size());
    }
}
