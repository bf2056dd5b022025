/*
 * Receives a bitmap loaded by Glide and hands it to the freestyle view as the canvas background.
 */
package target;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.photoeditor.view.freestyle.FreestyleParentView;

/**
 * Glide target that makes the loaded picture the freestyle canvas background.
 */
public class BackgroundTarget extends CustomTarget<Bitmap> {
    /**
     * The view that receives the bitmap; the target never removes the bitmap from it again.
     */
    private final FreestyleParentView parentView;

    public BackgroundTarget(FreestyleParentView parentView) {
        this.parentView = parentView;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        // Glide owns the bitmap; it is set directly on the view without a copy.
        parentView.setBitmap(resource);
    }

    /**
     * Nothing is undone here, so the view keeps the bitmap it last received.
     */
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
