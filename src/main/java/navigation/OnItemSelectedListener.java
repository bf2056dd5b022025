/*
 * Adds an index-based item callback to the image-select listener it extends.
 */
package navigation;

import listener.OnImageSelectListener;

/**
 * Listener of a bottom navigation's item clicks, handed to NavigationLayout; position is the
 * clicked item's index.
 */
public interface OnItemSelectedListener extends OnImageSelectListener {
    void onItemSelected(int position);
}
