/*
 * Holds one raw List passed to of(); getItems returns that stored reference, not a copy.
 */
package app.gallery.event;

import java.util.List;

public class ItemList {

    public static ItemList of(List items) {
        return new ItemList(items);
    }

    private final List items;

    public List getItems() {
        return items;
    }

    private ItemList(List items) {
        this.items = items;
    }
}
