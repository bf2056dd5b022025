/*
 * Tests the text tool's style page in the photo editor. A "Hi" text layer is added, bold and
 * italic are tapped and a preset is chosen; the result is then checked on the saved photo's pixels
 * or on the text layer itself. Native graphics mode makes Robolectric draw real pixels, which the
 * yellow count depends on. end() clears the program's singletons after each test so the next test
 * starts fresh.
 */
package app.panel2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.layer.StickerItem;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.R;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivityTest;
import com.prisario.photoeditor.view.sticker.StickerView;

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

/** The text tool's style page: its buttons and presets, and the look one of them gives the text. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextStylePanelTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void end() throws Exception {
        // Without this, the next test's application would reuse this one's database and settings
        // holders.
        GalleryStart.endProcess();
    }

    @Test
    public void chosenPresetColoursTheSavedText() throws Exception {
        File album = new File(folder.getRoot(), "Camera");
        album.mkdirs();
        // a black photo: the text's white or yellow shows plainly on it
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg", new File(album, "a.jpg"));
        PhotoEditorActivity editor = PhotoEditorActivityTest.openEditor(folder.getRoot());
        PhotoEditorActivityTest.chooseTool(editor, "Text");
        ((TextView) editor.findViewById(R.id.text_input)).setText("Hi");
        editor.findViewById(R.id.text_input_done).performClick();
        GalleryStart.settle(500);

        RecyclerView styles = editor.findViewById(R.id.textStyleList);
        // Polls up to 20 times, 250 ms each, about 5 seconds, until the preset list lays out its
        // first child.
        for (int i = 0; i < 20 && styles.getChildCount() == 0; i++) {
            GalleryStart.settle(250);
        }
        assertEquals(2, styles.getAdapter().getItemCount());
        // Bold, tapped, takes the selected look of the page's tint list.
        ImageView bold = editor.findViewById(R.id.textStyleBold);
        // The tint for the current drawable state is taken before the click and compared after it,
        // so the selection must change the colour.
        int unselected = bold.getImageTintList().getColorForState(bold.getDrawableState(), 0);
        bold.performClick();
        GalleryStart.settle(300);
        assertTrue(bold.getDrawable() != null && bold.isSelected() && unselected != bold.getImageTintList().getColorForState(bold.getDrawableState(), 0));
        // the first preset: yellow letters
        styles.getChildAt(0).performClick();
        GalleryStart.settle(500);
        // the text panel is closed before the photo is left
        editor.findViewById(R.id.op_menu_more).performClick();
        GalleryStart.settle(500);
        File saved = PhotoEditorActivityTest.saveAndFindNewFile(editor, album);

        BufferedImage image = ImageIO.read(saved);
        // yellow: red and green well above blue (a JPEG halves the colour of thin letters)
        int yellow = 0;
        for (int x = 0; x < 320; x++) {
            for (int y = 0; y < 240; y++) {
                // The channels come from the packed RGB value: bits 16 to 23 are red, 8 to 15
                // green, 0 to 7 blue.
                int r = image.getRGB(x, y) >> 16 & 0xFF, g = image.getRGB(x, y) >> 8 & 0xFF, b = image.getRGB(x, y) & 0xFF;
                // A pixel counts only if blue is more than 64 below the smaller of red and green.
                // (200, 190, 60) counts since 60 < 126; white and grey never do.
                yellow += r > 128 && g > 128 && b < Math.min(r, g) - 64 ? 1 : 0;
            }
        }
        // The bar is 20 of the 76,800 pixels; the message prints the count found.
        assertTrue("yellow pixels: " + yellow, yellow > 20);
    }

    @Test
    public void italicMakesTheTextItalicAndShowsSelected() throws Exception {
        PhotoEditorActivity editor = PhotoEditorActivityTest.openEditor(folder.getRoot());
        PhotoEditorActivityTest.chooseTool(editor, "Text");
        ((TextView) editor.findViewById(R.id.text_input)).setText("Hi");
        editor.findViewById(R.id.text_input_done).performClick();
        GalleryStart.settle(500);
        editor.findViewById(R.id.textStyleItalic).performClick();
        GalleryStart.settle(300);
        // Keeps the last shown StickerView in traversal order, since the loop overwrites on each
        // match.
        StickerView layer = null;
        for (View v : PhotoEditorActivityTest.all(editor.getWindow().getDecorView())) {
            if (v instanceof StickerView && v.isShown()) {
                layer = (StickerView) v;
            }
        }
        // The style must be exactly Typeface.ITALIC, not BOLD_ITALIC, and only the italic button
        // shows selected.
        assertEquals(Typeface.ITALIC, ((StickerItem) layer.getCurrentSticker()).getTypefaceStyle());
        assertTrue(editor.findViewById(R.id.textStyleItalic).isSelected());
        assertFalse(editor.findViewById(R.id.textStyleBoldItalic).isSelected());
    }
}
