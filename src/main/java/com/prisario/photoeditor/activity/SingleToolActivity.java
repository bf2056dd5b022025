package com.prisario.photoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.manager.params.EditorParams;

import java.io.File;

import app.resources.ResourceIds;
import app.theme.EditorPaths;
import base.BaseFragment2;
import image.BitmapUtil;

/**
 * The editor opened on one tool alone: it loads the image whose path the intent holds under
 * getPathKey, shows the tool once the image is loaded, and closes when the tool is left. The
 * result is written with saveResult and its path returned under the same key.
 */
public abstract class SingleToolActivity extends PhotoEditorActivity {

    /** The intent extra holding the image path, in and out. */
    protected abstract String getPathKey();

    /** The tool shown once the image is loaded. */
    protected abstract BaseFragment2 createTool();

    @Override
    protected boolean beforeSetContent(Bundle savedInstanceState) {
        String path = getIntent().getStringExtra(getPathKey());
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
            showFragment(createTool());
        }
    }

    /**
     * Writes the bitmap into the folder under the file name and, when written, hands its path
     * back as the result.
     */
    protected void saveResult(Bitmap bitmap, String folder, String fileName, Bitmap.CompressFormat format) {
        File dir = new File(EditorPaths.resolvePath(folder));
        String path = new File(dir, fileName).getPath();
        if (BitmapUtil.saveBitmap(bitmap, path, format, false)) {
            setResult(RESULT_OK, new Intent().putExtra(getPathKey(), path));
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
