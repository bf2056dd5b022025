/*
 * Sets up the single-tool screen with the MOSAIC_PATH key and the mosaic fragment, and saves the
 * tool's output in onBitmapEdited.
 */
package com.prisario.photoeditor.activity;

import android.graphics.Bitmap;

import app.editor.panel.MosaicFragment;
import base.BaseFragment2;

/**
 * The editor opened on the mosaic tool alone, for the collage, freestyle and stitch screens: it
 * loads the image at "MOSAIC_PATH", and when the mosaic is applied it writes the result to a new
 * file and returns that file's path under the same key. Leaving the tool closes the screen.
 */
public class MosaicActivity extends SingleToolActivity {

    public static final String EXTRA_PATH = "MOSAIC_PATH";

    @Override
    protected String getPathKey() {
        return EXTRA_PATH;
    }

    @Override
    protected BaseFragment2 createTool() {
        return new MosaicFragment();
    }

    /** The applied mosaic: written out and handed back as the result. */
    @Override
    public void onBitmapEdited(Bitmap bitmap) {
        // The base handling runs first; the file is then named by the current time in milliseconds
        // with a .jpg ending and compressed as JPEG.
        super.onBitmapEdited(bitmap);
        saveResult(bitmap, "Mosaic", System.currentTimeMillis() + ".jpg", Bitmap.CompressFormat.JPEG);
    }
}
