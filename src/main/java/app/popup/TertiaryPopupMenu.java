/*
 * Shows the model's tertiary rows, or the activity's extra list when no model is set. The popup
 * opens just below the anchor, using the base placement.
 */
package app.popup;

import com.prisario.gallery.base.BaseActivity;

import java.util.List;

/** Popup below the anchor listing the model's tertiary items. */
public class TertiaryPopupMenu extends ListPopupMenu {

    public TertiaryPopupMenu(BaseActivity activity, ItemChosenListener itemChosenListener) {
        super(activity, itemChosenListener);
    }

    @Override
    protected List createItems() {
        return (this.model != null ? this.model.getTertiaryItems() : this.activity.getExtraList());
    }

}
