/*
 * Wraps a raw List passed to of() in a final field; getItems returns that same reference, so any
 * change to the list is seen by every holder.
 */
package app.gallery.event;

import java.util.List;

public class SelectedItemList {

    public static SelectedItemList of(List selectedItems) {
        return new SelectedItemList(selectedItems);
    }

    private final List selectedItems;

    public List getItems() {
        return selectedItems;
    }

    private SelectedItemList(List selectedItems) {
        this.selectedItems = selectedItems;
    }
}
