/*
 * Sets up the single-tool screen with its intent key and the cut-out fragment; the only added
 * behaviour is in setCutoutResult.
 */
package com.prisario.photoeditor.activity;

import android.graphics.Bitmap;

import app.editor.panel.CutoutFragment;
import base.BaseFragment2;

/**
 * The editor opened on the cut-out tool alone, for the collage and freestyle screens: it loads the
 * image at "CUTOUT_PATH" (the caller also gives a "CUTOUT_TYPE"), and when a cut-out is made it is
 * written as a PNG among the custom stickers and its path returned under "CUTOUT_PATH". Leaving the
 * tool closes the screen.
 */
public class CutoutActivity extends SingleToolActivity {

    public static final String EXTRA_PATH = "CUTOUT_PATH";

    @Override
    protected String getPathKey() {
        return EXTRA_PATH;
    }

    @Override
    protected BaseFragment2 createTool() {
        return new CutoutFragment();
    }

    /** The finished cut-out: kept with its transparency and handed back as the result. */
    @Override
    public void setCutoutResult(Bitmap bitmap) {
        // The base handling runs first. The same bitmap then goes to saveResult with the
        // CustomSticker folder name, the current time in milliseconds as its name, and PNG, which
        // keeps the transparency.
        super.setCutoutResult(bitmap);
        saveResult(bitmap, "CustomSticker", String.valueOf(System.currentTimeMillis()), Bitmap.CompressFormat.PNG);
    }
}
