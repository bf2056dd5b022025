/*
 * Implementers write only onSelectionChanged. The default onCheckedChanged forwards to it, so
 * callers using either name reach the same code.
 */
package checkable;

/**
 * Told by a SelectionEvent group that its checked item changed: the group and the id of the item
 * now checked (View.NO_ID when none).
 */
public interface SelectionListener {
    void onSelectionChanged(SelectionEvent group, int checkedId);

    /** Same as onSelectionChanged; the name the radio group calls. */
    default void onCheckedChanged(SelectionEvent group, int checkedId) {
        onSelectionChanged(group, checkedId);
    }
}
