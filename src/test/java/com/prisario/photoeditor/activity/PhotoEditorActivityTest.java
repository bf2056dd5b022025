package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.R;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.module.preview.PreviewLayoutTest;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.gallery.data.MediaDatabase;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The photo editor opened from the gallery's preview: its tools and the save of the result. */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditorActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void end() throws Exception {
        GalleryStart.endProcess();
    }

    /** Starts the program, opens the photo a.jpg in the preview and taps Edit; returns the editor. */
    static PhotoEditorActivity openEditor(java.io.File root) throws Exception {
        MainActivity main = PreviewLayoutTest.openPreview(root, "a.jpg");
        main.previewLayout.findViewById(R.id.preview_image_edit).performClick();
        GalleryStart.settle(500);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("the edit action opened no screen", next);
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, next).setup().get();
        for (int i = 0; i < 20 && editor.getCurrentBitmap() == null; i++) {
            GalleryStart.settle(500);
        }
        return editor;
    }

    @Test
    public void editOpensTheEditorOnThePhoto() throws Exception {
        PhotoEditorActivity editor = openEditor(folder.getRoot());

        Bitmap shown = editor.getCurrentBitmap();
        assertNotNull(shown);
        assertEquals(64, shown.getWidth());
        assertEquals(48, shown.getHeight());
        assertEquals(new java.io.File(folder.getRoot(), "Camera/a.jpg").getAbsolutePath(), editor.getImagePath());
    }

    /** Taps the editor's tool whose label is text. */
    static void chooseTool(PhotoEditorActivity editor, String text) throws Exception {
        for (View v : all(editor.getWindow().getDecorView())) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.getTag() instanceof Integer) {
                v.performClick();
                GalleryStart.settle(1000);
                return;
            }
        }
        throw new AssertionError("no tool " + text + " in " + GalleryStart.visibleTexts(editor));
    }

    static List<View> all(View v) {
        List<View> out = new ArrayList<>();
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** Leaves the edited photo (back): the editor saves it; returns the new file of the album. */
    static File saveAndFindNewFile(PhotoEditorActivity editor, File album) throws Exception {
        Set<String> before = new HashSet<>(Arrays.asList(album.list()));
        editor.onBackPressed();
        GalleryStart.settle(3000);
        assertTrue(editor.isFinishing());
        for (String name : album.list()) {
            if (!before.contains(name)) {
                return new File(album, name);
            }
        }
        throw new AssertionError("no new file in " + Arrays.toString(album.list()));
    }

    @Test
    public void cropRotatedPhotoIsSavedTurnedAndShownInTheGallery() throws Exception {
        File album = new File(folder.getRoot(), "Camera");
        PhotoEditorActivity editor = openEditor(folder.getRoot());

        chooseTool(editor, "Crop");
        editor.findViewById(R.id.btn_rotate).performClick();
        GalleryStart.settle(1000);
        // The crop box keeps its landscape shape inside the turned 48x64 photo.
        assertEquals("48 x 36", ((TextView) editor.findViewById(R.id.tv_crop_size)).getText().toString());
        editor.findViewById(R.id.btn_confirm).performClick();
        GalleryStart.settle(1000);
        File saved = saveAndFindNewFile(editor, album);

        BufferedImage image = ImageIO.read(saved);
        assertEquals(48, image.getWidth());
        assertEquals(36, image.getHeight());
        assertNotNull(MediaDatabase.getInstance().getImageByPath(saved.getAbsolutePath()));
    }
}
