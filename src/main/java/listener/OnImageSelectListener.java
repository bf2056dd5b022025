/*
 * A single callback with an int index, which the implementer maps to its own items.
 */
package listener;

/**
 * Told by NavigationLayout which of its items was clicked (the item's index); the host then
 * selects the item and opens the matching tool.
 */
public interface OnImageSelectListener {
    void onItemSelected(int position);
}
