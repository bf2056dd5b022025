/*
 * Static entry point for putting a sticker picture on a StickerView. Both the loading and the
 * adding are done by ImageLoader.loadSticker with the given context.
 */
package app.theme;

import android.content.Context;

import com.prisario.photoeditor.view.sticker.StickerView;

import gallery.glide.ImageLoader;

/**
 * Adds sticker pictures to a sticker view.
 */
public class StickerHelper {

    /** Loads the sticker picture (file or asset path) and adds it on top of the view. */
    public static void addSticker(Context context, StickerView stickerView, String path) {
        ImageLoader.loadSticker(context, stickerView, path);
    }
}
