package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.R;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.module.preview.PreviewLayoutTest;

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
        GalleryStart.settle(1000);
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
}
