/*
 * Filter panel bound to a StickerView. The base StickerFilterPanel gets the sticker's first layer
 * through getLayer. It hands the changed layer back through render, which replaces the sticker in
 * the view along with the activity.
 */
package photoeditor.panels;

import android.view.View;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.sticker.StickerView;

import app.layer.EraserLayer;
import app.panel.StickerFilterPanel;

/**
 * Filter tab of the sticker editor: the picked filter is applied to the sticker's photo layer
 * (layer 0) with the level set on the seek bar.
 * The seek bar row shows only while a filter other than the default one is picked.
 */
public class AdjustPanel extends StickerFilterPanel {
    private PhotoEditorActivity activity;
    private View rootView;

    public AdjustPanel(PhotoEditorActivity activity, View rootView, StickerView stickerView) {
        super(activity, stickerView);
        this.activity = activity;
        this.rootView = rootView;
        refresh();
    }

    @Override
    protected EraserLayer getLayer() {
        // Null when the sticker has no layers; the cast expects layer 0 to be an EraserLayer.
        return stickerView.getLayers().isEmpty() ? null : (EraserLayer) stickerView.getLayers().get(0);
    }

    @Override
    protected void render(EraserLayer layer) {
        stickerView.replaceSticker(activity, layer);
    }
}
