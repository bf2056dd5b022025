/*
 * Exposes the inherited image selection calls under the names a grid's select-all button uses.
 * Select-all passes the whole list to setSelectedList with the flag true, and clear delegates to
 * clearSelection.
 */
package app.gallery.core;

import java.util.List;

/**
 * Image selection of a grid that also supports selecting by sliding a finger over the cells, with
 * select-all and clear for the grid's select-all button.
 */
public class SlidingSelectManager extends SelectionManager {

    /**
     * Selects every image of the list, keeping earlier selections, and notifies once.
     */
    public void selectAll(List images) {
        setSelectedList(images, true);
    }

    /**
     * Unselects everything while staying in select mode.
     */
    public void clearSelected() {
        clearSelection();
    }
}
