/*
 * Effect page of the photo sticker tools, built on StickerEffectPanel. It ties that panel to the
 * collage: the layer it edits is StickerView's current layer, and each change is drawn by
 * rebuilding that sticker's bitmap through updateBitmapSticker. Its height sets the page size in
 * the pager.
 */
package app.collage;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.view.sticker.StickerView;

import app.layer.EraserLayer;
import app.panel.StickerEffectPanel;
import util.DensityUtil;

/**
 * Last page of the photo sticker tools: the list picks a special effect for the current photo
 * sticker; effects with a strength show the seek bar, which sets it. Item 0 is "no effect".
 */
public class StickerSettingsPage extends StickerEffectPanel {
    private CollageActivity activity;

    public StickerSettingsPage(CollageActivity activity, StickerView stickerView) {
        super(activity, stickerView);
        this.activity = activity;
    }

    @Override
    public int getHeight() {
        // 120dp, enough for the effect list and the seek bar.
        return DensityUtil.dp2px(activity, 120.0f);
    }

    @Override
    protected EraserLayer getLayer() {
        // The panel re-reads the current layer on each call rather than holding one, so it follows
        // the sticker selection.
        return stickerView.getCurrentLayer();
    }

    @Override
    protected void render(EraserLayer layer) {
        stickerView.updateBitmapSticker(activity, layer);
    }
}
