/*
 * Carries the new layout in the public final viewAsList field, true for list and false for grid;
 * it is built only through create.
 */
package events;

/**
 * Posted when the album list switched between list and grid view.
 */
public class ViewModeChangeEvent {

    public final boolean viewAsList;

    public static ViewModeChangeEvent create(boolean viewAsList) {
        return new ViewModeChangeEvent(viewAsList);
    }

    private ViewModeChangeEvent(boolean viewAsList) {
        this.viewAsList = viewAsList;
    }
}
