/*
 * A mutable holder of a freestyle item's border colour, a flag for whether the user picked that
 * colour, and the border size. It starts as a white border of size 30, not marked custom.
 */
package app.model;

import android.graphics.Color;

/**
 * The border style of a freestyle item: a frame of styleColor around the photo whose width is
 * styleSize (a 0-100 progress). A transparent colour means no frame.
 */
public class FreeStyleItem {

    private int styleColor = Color.WHITE;
    private boolean customStyleColor;
    private int styleSize = 30;

    public int getStyleColor() {
        return styleColor;
    }

    public boolean isCustomStyleColor() {
        return customStyleColor;
    }

    /**
     * The colour and the custom flag are set together, so the flag always describes the current
     * colour.
     */
    public void setStyleColor(int styleColor, boolean custom) {
        this.styleColor = styleColor;
        this.customStyleColor = custom;
    }

    public int getStyleSize() {
        return styleSize;
    }

    public void setStyleSize(int styleSize) {
        this.styleSize = styleSize;
    }
}
