/*
 * Shows the model's secondary rows, or the activity's display list when no model is set. The popup
 * opens above the anchor, raised by 48dp per row.
 */
package app.popup;

import com.prisario.gallery.base.BaseActivity;

import java.util.List;

/** Popup above the anchor listing the model's secondary items. */
public class SecondaryPopupMenu extends AboveAnchorPopup {

    public SecondaryPopupMenu(BaseActivity activity, ItemChosenListener itemChosenListener) {
        super(activity, itemChosenListener);
    }

    @Override
    protected List createItems() {
        // The default getSecondaryItems returns null, so show displays nothing.
        return (this.model != null ? this.model.getSecondaryItems() : this.activity.getDisplayList());
    }

}
