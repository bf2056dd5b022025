/*
 * Filter page of the photo sticker tools, built on StickerFilterPanel. The edited layer is always
 * StickerView's current layer, and every change to the filter or its level is drawn by rebuilding
 * that sticker's bitmap through updateBitmapSticker.
 */
package app.collage;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.view.sticker.StickerView;

import app.layer.EraserLayer;
import app.panel.StickerFilterPanel;
import util.DensityUtil;

/**
 * First page of the photo sticker tools: the picked filter is applied to the current photo
 * sticker with the level set on the seek bar.
 */
public class StickerToolPage extends StickerFilterPanel {
    private CollageActivity activity;

    public StickerToolPage(CollageActivity activity, StickerView stickerView) {
        super(activity, stickerView);
        this.activity = activity;
    }

    @Override
    public int getHeight() {
        // A 120dp page, the same height as the effect page, so the pager does not change size
        // between the two.
        return DensityUtil.dp2px(activity, 120.0f);
    }

    @Override
    protected EraserLayer getLayer() {
        return stickerView.getCurrentLayer();
    }

    @Override
    protected void render(EraserLayer layer) {
        stickerView.updateBitmapSticker(activity, layer);
    }
}
