/*
 * One entry of the cut-out shape list, identified only by its shape id. Every drawing or measuring
 * call hands that id to PathShapes together with the Context and the bounds, so items hold no path
 * or bitmap of their own.
 */
package shape;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;

import app.shapes.PathShapes;

/**
 * One outline offered in the cut-out shape list; its path is built by PathShapes for any bounds.
 */
public class StickerItem {

    /**
     * 0 is the rectangle and negative ids are the built-in outlines handed out by StickerProvider;
     * getAspectRatio treats only positive ids as having their own ratio.
     */
    private final int shapeId;

    public StickerItem(int shapeId) {
        this.shapeId = shapeId;
    }

    public int getShapeId() {
        return shapeId;
    }

    /**
     * The outline fitted into the given bounds (square corners for the rectangle).
     */
    public Path buildPath(Context context, RectF bounds) {
        // A new Path is built on every call, so the caller may change it freely; the final 0 goes
        // to PathShapes unchanged.
        return PathShapes.buildShapePath(context, shapeId, bounds, 0);
    }

    /**
     * Width over height of the outline: 1 for the built-in outlines, the SVG's own ratio otherwise.
     */
    public float getAspectRatio(Context context) {
        // StickerProvider only creates ids from 0 to -70, so items from it always get 1 here; only
        // a positive id reaches PathShapes.getAspectRatio.
        return shapeId > 0 ? PathShapes.getAspectRatio(context, shapeId) : 1f;
    }
}
