package com.prisario.photoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.manager.params.EditorParams;

import java.io.File;

import app.editor.panel.MosaicFragment;
import app.resources.ResourceIds;
import app.theme.EditorPaths;
import image.BitmapUtil;

/**
 * The editor opened on the mosaic tool alone, for the collage, freestyle and stitch screens: it
 * loads the image at "MOSAIC_PATH", and when the mosaic is applied it writes the result to a new
 * file and returns that file's path under the same key. Leaving the tool closes the screen.
 */
public class MosaicActivity extends PhotoEditorActivity {

    public static final String EXTRA_PATH = "MOSAIC_PATH";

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
            showFragment(new MosaicFragment());
        }
    }

    /** The applied mosaic: written out and handed back as the result. */
    @Override
    public void onBitmapEdited(Bitmap bitmap) {
        super.onBitmapEdited(bitmap);
        File dir = new File(EditorPaths.resolvePath("Mosaic"));
        String path = new File(dir, System.currentTimeMillis() + ".jpg").getPath();
        if (BitmapUtil.saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG, false)) {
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
