/*
 * Compares two collections element by element in iteration order, using equals that tolerates
 * null. Two sets with the same elements but a different iteration order can compare unequal.
 */
package app.util;

import java.util.Collection;
import java.util.Iterator;

/**
 * Null-safe comparison of collections.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * True when both are null, or both hold equal elements in the same order; an empty collection
     * does not equal null.
     */
    public static boolean isEqual(Collection a, Collection b) {
        if (a == b) return true;
        if (a == null || b == null || a.size() != b.size()) return false;
        Iterator ia = a.iterator();
        // The sizes are equal by this point, so ib.next() cannot run out while ia still has
        // elements.
        Iterator ib = b.iterator();
        while (ia.hasNext()) {
            Object x = ia.next();
            Object y = ib.next();
            if (x == null ? y != null : !x.equals(y)) return false;
        }
        return true;
    }
}
