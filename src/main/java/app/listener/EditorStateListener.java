/*
 * Acts as a Glide target for a loaded bitmap and hands it to one of two views. That is the collage
 * page when built with a CollageParentView, or the fitted photo otherwise. Each constructor leaves
 * the other view null, and onResourceReady picks its branch by which view is set. A cleared load
 * changes nothing, because the bitmap already belongs to the view.
 */
package app.listener;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.photoeditor.view.collage.CollageParentView;
import com.prisario.photoeditor.view.editor.fit.FitView;

/**
 * Receives a background picture chosen from a resource group and shows it as the background of
 * the collage page or of the edited photo. The background path that the caller set when the
 * picture was chosen stays, so the group lists keep marking it.
 */
public class EditorStateListener extends CustomTarget<Bitmap> {
    private final CollageParentView parentView;
    private final FitView fitView;

    public EditorStateListener(CollageParentView parentView) {
        this.parentView = parentView;
        this.fitView = null;
    }

    public EditorStateListener(FitView fitView) {
        this.parentView = null;
        this.fitView = fitView;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        if (parentView != null) {
            // The path is read first and put back after setImageBg, so the view ends with the path
            // set when the picture was chosen, whatever setting the bitmap does to it.
            String path = parentView.getBackgroundPath();
            parentView.setImageBg(resource);
            parentView.setBackgroundPath(path);
        } else {
            // Same order as above for the fitted photo view.
            String path = fitView.getBackgroundPath();
            fitView.setBackgroundBitmap(resource);
            fitView.setBackgroundPath(path);
        }
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        // The view keeps the picture it was given; nothing else holds it here.
    }
}
