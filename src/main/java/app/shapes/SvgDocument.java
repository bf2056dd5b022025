/*
 * Holds what is parsed from an SVG asset, the viewBox width and height and its paths, set through
 * setters and read back through getters with no checks or copies.
 */
package app.shapes;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * What PathShapes reads from an SVG asset: the size of its viewBox and the paths of its "d"
 * attributes, in document order.
 */
public class SvgDocument {
    private float width;
    private float height;
    /**
     * Starts as an empty list, so getPaths returns null only after setPaths has been given null.
     */
    private List<Path> paths = new ArrayList<>();

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    /** The paths, in document coordinates; empty until set. */
    public List<Path> getPaths() {
        return paths;
    }

    /**
     * Keeps the given list itself, not a copy, so later changes the caller makes to it show
     * through getPaths.
     */
    public void setPaths(List<Path> paths) {
        this.paths = paths;
    }
}
