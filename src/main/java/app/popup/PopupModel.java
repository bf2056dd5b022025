package app.popup;

import android.view.View;

import java.util.List;

/**
 * Model that can back a popup: supplies the items to show and the
 * system UI visibility flags for the popup's content view.
 */
public abstract class PopupModel {

    /**
     * This result is used as system UI visibility flags for the content view, not as a position.
     */
    public abstract int getOffset(View view);

    public abstract List<MenuItem2> getPrimaryItems();

    /**
     * Returning null makes a popup that uses this list show nothing.
     */
    public List<MenuItem2> getSecondaryItems() {
        return null;
    }

    public List<MenuItem2> getTertiaryItems() {
        return null;
    }
}
