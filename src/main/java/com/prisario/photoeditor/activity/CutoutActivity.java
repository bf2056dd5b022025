package com.prisario.photoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.manager.params.EditorParams;

import java.io.File;

import app.editor.panel.CutoutFragment;
import app.resources.ResourceIds;
import app.theme.EditorPaths;
import image.BitmapUtil;

/**
 * The editor opened on the cut-out tool alone, for the collage and freestyle screens: it loads the
 * image at "CUTOUT_PATH" (the caller also gives a "CUTOUT_TYPE"), and when a cut-out is made it is
 * written as a PNG among the custom stickers and its path returned under "CUTOUT_PATH". Leaving the
 * tool closes the screen.
 */
public class CutoutActivity extends PhotoEditorActivity {

    public static final String EXTRA_PATH = "CUTOUT_PATH";

    @Override
    protected boolean beforeSetContent(Bundle savedInstanceState) {
        String path = getIntent().getStringExtra(EXTRA_PATH);
        if (path != null && !getIntent().hasExtra(EditorParams.TAG)) {
            ImageEntity entity = new ImageEntity();
            entity.setPath(path);
            getIntent().putExtra(EditorParams.TAG, new EditorParams().setImageEntity(entity));
        }
        return super.beforeSetContent(savedInstanceState);
    }

    @Override
    protected void onLoadFinished(Object tag, Object data) {
        super.onLoadFinished(tag, data);
        if (data != null && !isFinishing()) {
            showFragment(new CutoutFragment());
        }
    }

    /** The finished cut-out: kept with its transparency and handed back as the result. */
    @Override
    public void setCutoutResult(Bitmap bitmap) {
        super.setCutoutResult(bitmap);
        File dir = new File(EditorPaths.resolvePath("CustomSticker"));
        String path = new File(dir, String.valueOf(System.currentTimeMillis())).getPath();
        if (BitmapUtil.saveBitmap(bitmap, path, Bitmap.CompressFormat.PNG, false)) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATH, path));
        }
    }

    /** The tool is this screen's only content, so closing it closes the screen. */
    @Override
    public void closeCurrentPanel() {
        super.closeCurrentPanel();
        finish();
    }

    @Override
    public void onBackPressed() {
        Fragment current = getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
        if (current != null) {
            super.onBackPressed();
        } else {
            finish();
        }
    }
}
