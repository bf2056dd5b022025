/*
 * Plain holder of one picture sticker's saved state. It is filled by setters when a draft is
 * written and read back by getters on restore; unset fields keep Java's null, zero and false.
 */
package drafts;

/**
 * A drawable sticker as saved in a draft: the picture's path, its 3x3 matrix values and its
 * place in the sticker stack.
 */
public class DrawableInfo {
    private String path;
    private float[] values;
    private int order;
    private boolean flippedHorizontally;
    private boolean flippedVertically;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public float[] getValues() {
        return values;
    }

    public void setValues(float[] values) {
        // Keeps the caller's array itself, so later writes to that array change this info too.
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
