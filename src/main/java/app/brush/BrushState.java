/*
 * Brush size and erase flag, as public mutable fields that listeners can read directly.
 */
package app.brush;

/**
 * The brush of an editing view as its listeners see it: size (the seek bar value, 0 to 100) and
 * whether it erases.
 */
public class BrushState {
    public int size;
    public boolean erase;

    public BrushState(int size, boolean erase) {
        this.size = size;
        this.erase = erase;
    }
}
