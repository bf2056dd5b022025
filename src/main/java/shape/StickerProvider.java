/*
 * Builds the list of cut-out shapes on first request and hands the same list to every later
 * caller. The list is unmodifiable and built under the class lock, so exactly one instance of each
 * item ever exists, and callers may compare items with == or find them with indexOf.
 */
package shape;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The shapes the cut-out screen offers: the rectangle and the built-in outlines of PathShapes
 * (ids 0 to -70), created once and shared, so items can be compared by identity.
 */
public final class StickerProvider {

    /**
     * The loop counts down to this id inclusively, so the list holds 71 items: id 0, then -1 down
     * to -70.
     */
    private static final int LAST_BUILT_IN_SHAPE = -70;

    /**
     * Null until the first getShapes call; it is never reset after that.
     */
    private static List<StickerItem> shapes;

    private StickerProvider() {
    }

    /**
     * synchronized, so two threads asking at the same time cannot each build a list and end up
     * holding different item instances.
     */
    public static synchronized List<StickerItem> getShapes() {
        if (shapes == null) {
            List<StickerItem> list = new ArrayList<>();
            for (int id = 0; id >= LAST_BUILT_IN_SHAPE; id--) {
                list.add(new StickerItem(id));
            }
            // Callers cannot add or remove shapes; positions stay those of the ids, so index i
            // holds id -i.
            shapes = Collections.unmodifiableList(list);
        }
        return shapes;
    }
}
