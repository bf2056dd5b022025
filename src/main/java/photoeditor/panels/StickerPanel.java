/*
 * Effect panel bound to a StickerView. The base StickerEffectPanel reads the layer to change from
 * getLayer and returns the result through render, which swaps it into the view.
 */
package photoeditor.panels;

import android.view.View;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.sticker.StickerView;

import app.layer.EraserLayer;
import app.panel.StickerEffectPanel;

/**
 * Effect tab of the sticker editor: the list picks a special effect for the sticker's photo layer
 * (layer 0); effects with a strength show the seek bar, which sets it. Item 0 is "no effect".
 */
public class StickerPanel extends StickerEffectPanel {
    private PhotoEditorActivity activity;
    private View rootView;

    public StickerPanel(PhotoEditorActivity activity, View rootView, StickerView stickerView) {
        super(activity, stickerView);
        this.activity = activity;
        this.rootView = rootView;
        refresh();
    }

    @Override
    protected EraserLayer getLayer() {
        // Null for a sticker without layers; layer 0 must be an EraserLayer or the cast fails.
        return stickerView.getLayers().isEmpty() ? null : (EraserLayer) stickerView.getLayers().get(0);
    }

    @Override
    protected void render(EraserLayer layer) {
        stickerView.replaceSticker(activity, layer);
    }
}
