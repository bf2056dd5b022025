/*
 * Adds a full-screen image preview on top of each screen's own layout and keeps it across
 * recreation. createContentView stacks the screen layout and a PreviewLayout in one FrameLayout.
 * The show methods open the preview only when supportsPreview allows it and the layout exists.
 * onSaveInstanceState stores the shown images, album and index under three keys, and onInitView
 * reads them back to reopen the preview, or hides it when nothing was saved.
 */
package com.prisario.gallery.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.preview.PreviewLayout;

import app.gallery.core.SelectionManager;

import java.util.List;

public abstract class BasePreviewActivity extends BaseImageActivity {
    public PreviewLayout previewLayout;
    /**
     * Index in this screen's list of the image the preview shows, kept by onImageChanged (some
     * screens name it previewPosition); -1 when the image is not in the list.
     */
    protected int currentPosition;
    protected int previewPosition;

    @Override
    protected View createContentView() {
        // The preview is added last, so it draws over the screen's own layout when visible.
        ViewGroup defaultLayout = new FrameLayout(this);
        defaultLayout.addView(getLayoutInflater().inflate(getLayoutId(), null));
        previewLayout = new PreviewLayout(this);
        defaultLayout.addView(previewLayout);
        return defaultLayout;
    }

    /**
     * The three show methods differ only in the PreviewLayout call: showGroup takes a start index
     * and album, showWithSelection takes a SelectionManager, and showPrivate takes an album and no
     * index.
     */
    public void showPreview(List<ImageEntity> items, int startIndex, GroupEntity group) {
        if (supportsPreview() && previewLayout != null) {
            previewLayout.showGroup(this, items, startIndex, group);
        }
    }

    public void showPreviewWithAlbum(List<ImageEntity> items, int startIndex, SelectionManager selectionManager) {
        if (supportsPreview() && previewLayout != null) {
            previewLayout.showWithSelection(this, items, startIndex, selectionManager);
        }
    }

    public void showPreviewGroup(List<ImageEntity> items, GroupEntity group) {
        if (supportsPreview() && previewLayout != null) {
            previewLayout.showPrivate(this, items, group);
        }
    }

    @Override
    protected void onInitView(View rootView, Bundle savedInstanceState) {
        super.onInitView(rootView, savedInstanceState);
        if (savedInstanceState != null) {
            // Keys match onSaveInstanceState. A missing or empty list means the preview was closed
            // or too large to save, so it stays hidden.
            List<ImageEntity> items = savedInstanceState.getParcelableArrayList("out_state_preview_images");
            if (items == null || items.isEmpty()) {
                previewLayout.setVisibility(View.GONE);
            } else {
                GroupEntity group = savedInstanceState.getParcelable("out_state_preview_album");
                int startIndex = savedInstanceState.getInt("out_state_preview_position");
                previewLayout.showGroup(this, items, startIndex, group);
            }
        } else {
            previewLayout.setVisibility(View.GONE);
        }
        getWindow().setSoftInputMode(48);
    }

    /** The preview moved to image; screens override this or its other name, onPreviewChanged. */
    @Override
    public void onImageChanged(ImageEntity image) {
        onPreviewChanged(image);
    }

    public void onPreviewChanged(ImageEntity image) {
    }

    @Override
    public boolean supportsPreview() {
        return true;
    }

    /** A tap on a page of the preview goes to the preview layout (shows or hides its bars). */
    @Override
    public boolean isOverlayBlocked() {
        return supportsPreview();
    }

    /**
     * Every result, whatever its result code, is passed on to the preview by its request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (previewLayout != null) {
            previewLayout.onPermissionGranted(requestCode);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // A hidden preview saves nothing, so after recreation onInitView finds no list and keeps
        // it GONE. For example, a visible preview of 1200 images is also left unsaved and so comes
        // back hidden.
        if (previewLayout != null && previewLayout.getVisibility() == View.VISIBLE) {
            // Only small preview lists are kept in the saved state
            if (previewLayout.getEntities().size() <= 1000) {
                outState.putParcelableArrayList("out_state_preview_images", previewLayout.getEntities());
                outState.putParcelable("out_state_preview_album", previewLayout.getGroup());
                outState.putInt("out_state_preview_position", previewLayout.getIndex());
            }
        }
        super.onSaveInstanceState(outState);
    }
}
