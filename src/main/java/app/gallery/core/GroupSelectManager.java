/*
 * Adds bulk actions to the inherited group selection. Select-all hands replaceSelected a fresh
 * copy of the given list, so later changes to the caller's list don't affect the selection. Clear
 * delegates to clearSelection.
 */
package app.gallery.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Group selection of a sectioned grid, with select-all and clear for the grid's select-all button.
 */
public class GroupSelectManager extends GroupSelection {

    /**
     * Selects exactly the groups of the list, in their order, and notifies once.
     */
    public void selectAll(List groups) {
        replaceSelected(new ArrayList(groups));
    }

    /**
     * Unselects everything while staying in select mode.
     */
    public void clearSelected() {
        clearSelection();
    }
}
