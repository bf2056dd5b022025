/*
 * Wraps ToolPanel in the method names the collage screen calls, each passing straight through to
 * one ToolPanel method; the CollageActivity and StickerView go to the base unchanged.
 */
package panel;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.view.sticker.StickerView;

/**
 * The collage's text sticker panel: the shared sticker tool panel (style, font, colour and layer
 * tabs) under the names the collage screen uses.
 */
public class TextToolPanel extends ToolPanel {

    public TextToolPanel(CollageActivity activity, StickerView stickerView) {
        super(activity, stickerView);
    }

    /**
     * Slides the panel in (half when half is true); attach is true only the first time, when the
     * panel's view is added to the container.
     */
    public void show(boolean half, boolean attach) {
        attach(half, attach);
    }

    public boolean isShowing() {
        return isVisible();
    }

    /** Hides the panel if it is visible; true when the back press was used for that. */
    public boolean onBackPressed() {
        return tryHide();
    }

    /** Reloads every tab from the current sticker. */
    public void refreshState() {
        reloadPanels();
    }

    /** A colour from the colour picker, for the colour tab's checked mode. */
    public void onColorPicked(int color) {
        // The picked colour is passed to setEffectIndex unchanged.
        setEffectIndex(color);
    }

    /** A text sticker was just added: the font tab is opened for it. */
    public void onTextAdded() {
        // The font tab is opened by selecting the base's second tab, so ToolPanel's tab order must
        // keep the font tab second.
        selectSecondTab();
    }

    public void setFont(FontEntity font) {
        applyFont(font);
    }
}
