/*
 * Implemented by the group; each item calls check with its own getId.
 */
package checkable;

/**
 * A group of CheckableItem views of which at most one is checked; an item asks its group to check
 * it by its view id (View.NO_ID clears the group).
 */
public interface SelectionEvent {
    void check(int id);
}
