/*
 * Plain holder of one text sticker's saved state, set field by field when a draft is written and
 * read back on restore. It has the same shape as DrawableInfo, with the sticker's StickerItem.Data
 * in place of a picture path.
 */
package drafts;

import app.layer.StickerItem;

/**
 * A text sticker as saved in a draft: its look and text, its 3x3 matrix values and its place in
 * the sticker stack.
 */
public class ShapeInfo {
    private StickerItem.Data data;
    private float[] values;
    private int order;
    private boolean flippedHorizontally;
    private boolean flippedVertically;

    public StickerItem.Data getData() {
        return data;
    }

    public void setData(StickerItem.Data data) {
        this.data = data;
    }

    public float[] getValues() {
        return values;
    }

    public void setValues(float[] values) {
        // The array is stored as given, not copied, so it stays shared with the caller.
        this.values = values;
    }

    /** The stacking index the sticker is restored at. */
    public int getKey() {
        // Returns the same field as getOrder().
        return order;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isFlippedHorizontally() {
        return flippedHorizontally;
    }

    public void setFlippedHorizontally(boolean flippedHorizontally) {
        this.flippedHorizontally = flippedHorizontally;
    }

    public boolean isFlippedVertically() {
        return flippedVertically;
    }

    public void setFlippedVertically(boolean flippedVertically) {
        this.flippedVertically = flippedVertically;
    }
}
