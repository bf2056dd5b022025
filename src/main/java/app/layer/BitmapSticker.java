/*
 * Wraps a bitmap as an erasable layer, leaving construction to EraserLayer and reading the picture
 * back through getContent. Once an output path is set, it takes precedence over the source path.
 */
package app.layer;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A photo placed as a sticker (e.g. a picked photo or a cutout): an erasable bitmap layer whose
 * picture comes from a file path.
 */
public class BitmapSticker extends EraserLayer {

    public BitmapSticker(Context context, Bitmap bitmap, String path, int type) {
        super(context, bitmap, path, type);
    }

    public Bitmap getBitmap() {
        return (Bitmap) getContent();
    }

    /** The file the picture is (re)loaded from, e.g. after a crop. */
    public String getPath() {
        // A set output path wins, so a layer that has never been saved reloads from its source
        // path.
        return getOutputPath() != null ? getOutputPath() : getSourcePath();
    }

    public void setPath(String path) {
        setOutputPath(path);
    }
}
