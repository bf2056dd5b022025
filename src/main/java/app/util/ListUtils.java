/*
 * Static helpers over raw collections that treat null as empty: sizes, copies into new ArrayLists,
 * in-place removal of matching elements and search for the first match. Conditions are ListFilter
 * objects; Predicate lets the same condition be written as test and still be passed wherever a
 * ListFilter is taken.
 */
package app.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Null-safe list helpers: sizes, filtering in place and search by condition.
 */
public final class ListUtils {

    /** A condition on one element. */
    public interface ListFilter {
        boolean accept(Object o);
    }

    /** The same condition under the name test. */
    public interface Predicate extends ListFilter {
        boolean test(Object t);

        @Override
        default boolean accept(Object o) {
            // Through this default every Predicate is also a ListFilter, so each helper needs only
            // one overload.
            return test(o);
        }
    }

    private ListUtils() {
    }

    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    /** Element count; 0 for null. */
    public static int getSize(Collection collection) {
        return collection == null ? 0 : collection.size();
    }

    public static int size(Collection collection) {
        return getSize(collection);
    }

    public static int sizeOf(Collection collection) {
        return getSize(collection);
    }

    /**
     * Removes every element the filter accepts; returns how many went. A null collection is left
     * alone.
     */
    public static int removeIf(Collection collection, ListFilter filter) {
        if (collection == null) {
            return 0;
        }
        int removed = 0;
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            if (filter.accept(it.next())) {
                // Removing through the iterator avoids ConcurrentModificationException. The
                // collection must support removal; a fixed-size list such as Arrays.asList throws
                // UnsupportedOperationException.
                it.remove();
                removed++;
            }
        }
        return removed;
    }

    /** Removes every entry (a Map.Entry is passed to the filter) that the filter accepts. */
    public static int removeIf(Map map, ListFilter filter) {
        // Removing from entrySet removes the mapping from the map itself; the filter sees the
        // entries, not the keys.
        return map == null ? 0 : removeIf(map.entrySet(), filter);
    }

    /** Index of the first element the filter accepts, or -1. */
    public static int indexOf(List list, ListFilter filter) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (filter.accept(list.get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** A new modifiable list with the elements; empty for null. */
    public static List toList(Collection collection) {
        return collection == null ? new ArrayList() : new ArrayList(collection);
    }

    public static List toList(Object[] array) {
        // Copying out of Arrays.asList gives a list that can grow, unlike the fixed-size view
        // itself.
        return array == null ? new ArrayList() : new ArrayList(Arrays.asList(array));
    }

    /** The elements joined as "[a, b]"; "null" for null. */
    public static String toText(Collection collection) {
        return String.valueOf(collection);
    }
}
