/*
 * createProgressDrawable stacks a full-width track and a clipped progress shape, both rounded, in
 * one LayerDrawable.
 */
package util;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

/**
 * Drawables built in code.
 */
public abstract class DrawableUtil {
    /**
     * A progress bar drawable: a track of backgroundColor with the progress in progressColor on
     * top, both with corners of cornerRadius px. The layers carry the ids ProgressBar looks for.
     */
    public static Drawable createProgressDrawable(int backgroundColor, int progressColor, int cornerRadius) {
        GradientDrawable track = new GradientDrawable();
        track.setColor(backgroundColor);
        track.setCornerRadius(cornerRadius);
        GradientDrawable progress = new GradientDrawable();
        progress.setColor(progressColor);
        progress.setCornerRadius(cornerRadius);
        // ProgressBar sets the ClipDrawable's level from the progress, so only the leading
        // fraction of the progress shape shows. That fraction starts at the start edge, the left
        // in left-to-right layouts.
        ClipDrawable clip = new ClipDrawable(progress, Gravity.START, ClipDrawable.HORIZONTAL);
        // Layer order matters: the track is layer 0 and is drawn first, with the progress drawn
        // over it.
        LayerDrawable layers = new LayerDrawable(new Drawable[]{track, clip});
        // ProgressBar finds the layers by these ids; without android.R.id.progress it would not
        // apply the level to the progress layer.
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        return layers;
    }
}
