/*
 * Shows a full-screen blend editor for one background resource inside an OverlayContainer, and
 * writes the result back to the FitView when it is closed. show adds the inflated view and hides
 * its content. setPhoto then either reveals content already prepared for the same resource or,
 * after layout, decodes the resource's images, sizes the content area to the background's aspect
 * ratio and hands source, background and foreground to the BorderView. Undo and redo go straight
 * to the BorderView, close goes through the activity's back handling, and onBackPressed computes
 * the BorderView's result off the UI thread and sets it on the FitView.
 */
package app.editor.panel2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.FrameLayout;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.editor.TransparentFrameLayout;
import com.prisario.photoeditor.view.editor.fit.BorderView;
import com.prisario.photoeditor.view.editor.fit.FitView;

import com.prisario.photoeditor.entity.ResourceBean;
import app.editor.overlay.Overlay;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import executor.BackgroundExecutor;

import java.io.File;

public class BlendOverlay implements Overlay, View.OnClickListener {

    private View root;
    private FrameLayout frame;
    private TransparentFrameLayout transparentFrame;
    private BorderView borderView;
    private PhotoEditorActivity activity;
    private ResourceBean photo;
    private FitView fitView;

    public BlendOverlay(PhotoEditorActivity activity, FitView fitView) {
        this.activity = activity;
        this.fitView = fitView;
        // Inflated once here and reused for each show.
        root = activity.getLayoutInflater().inflate(ResourceIdsMain.overlayBlend, null);
        frame = root.findViewById(ResourceIds.blendFrame);
        transparentFrame = root.findViewById(ResourceIds.blendContent);
        borderView = root.findViewById(ResourceIds.blendBorder);
        root.findViewById(ResourceIds.blendUndo).setOnClickListener(this);
        root.findViewById(ResourceIds.blendRedo).setOnClickListener(this);
        root.findViewById(ResourceIds.blendClose).setOnClickListener(this);
    }

    public void show(OverlayContainer container) {
        container.show(this, root);
        // Content stays invisible until setPhoto has sized it, so a stale size or image is not
        // seen.
        transparentFrame.setVisibility(View.INVISIBLE);
    }

    public void setPhoto(ResourceBean photo) {
        // Same resource as last time: the BorderView already holds its bitmaps, so the content is
        // just shown again.
        if (this.photo != null && this.photo.equals(photo)) {
            transparentFrame.setVisibility(View.VISIBLE);
            return;
        }
        this.photo = photo;

        // Posted to the BorderView so it runs after layout, when frame has a measured width and
        // height.
        borderView.post(new Runnable() {
            @Override
            public void run() {
                // Read when the task runs, so if setPhoto is called again before then, the newer
                // resource is used.
                ResourceBean current = BlendOverlay.this.photo;
                Bitmap backgroundBitmap = BitmapFactory.decodeFile(current.getDirectory() + File.separator + current.getBackgroundFile());
                // decodeFile returns null when the file is missing or unreadable; the photo is then
                // not shown.
                if (backgroundBitmap == null) {
                    return;
                }
                Bitmap foregroundBitmap = BitmapFactory.decodeFile(current.getDirectory() + File.separator + current.getForegroundFile());
                Bitmap sourceBitmap = activity.getCurrentBitmap();

                // Fit the content area to the background's aspect ratio inside the frame
                int width = frame.getWidth();
                int height = frame.getHeight();
                int imageWidth = backgroundBitmap.getWidth();
                int imageHeight = backgroundBitmap.getHeight();
                float frameRatio = 1.0f * width / height;
                float imageRatio = 1.0f * imageWidth / imageHeight;
                // Example: a 1000 by 800 frame has ratio 1.25 and a 600 by 900 background about
                // 0.667, so width becomes about 533 and height stays 800; a wider background keeps
                // the frame width and reduces the height instead.
                if (frameRatio >= imageRatio) {
                    width = (int) (height * imageRatio);
                } else {
                    height = (int) (width / imageRatio);
                }
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) transparentFrame.getLayoutParams();
                params.width = width;
                params.height = height;
                transparentFrame.setLayoutParams(params);
                borderView.setBitmaps(sourceBitmap, backgroundBitmap, foregroundBitmap);
                transparentFrame.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Called by OverlayContainer.hide before the view is removed; the loading state covers the
     * time getResultBitmap takes on the BackgroundExecutor thread.
     */
    @Override
    public void onBackPressed() {
        activity.setLoading(true);
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap resultBitmap = borderView.getResultBitmap();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.setLoading(false);
                        // Back on the UI thread the loading state is cleared, then the result is
                        // set with false as the second argument, unlike the panel's calls.
                        fitView.setBitmap(resultBitmap, false);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.blendUndo) {
            borderView.undo();
        } else if (id == ResourceIds.blendRedo) {
            borderView.redo();
        } else if (id == ResourceIds.blendClose) {
            // Close goes through the activity's back handling instead of removing the view here.
            activity.onBackPressed();
        }
    }
}
