package app.popup;

import com.prisario.gallery.base.BaseActivity;

import java.util.List;

/**
 * Popup above the anchor listing the model's primary items, or the
 * activity's items when no model is set.
 */
public class ModelPopupMenu extends AboveAnchorPopup {

    public ModelPopupMenu(BaseActivity activity, ItemChosenListener itemChosenListener) {
        super(activity, itemChosenListener);
    }

    @Override
    protected List createItems() {
        // Without a model the items come from the activity; null from either means show() does
        // nothing.
        return (this.model != null ? this.model.getPrimaryItems() : this.activity.getSelectedItems());
    }

    /**
     * This constructor alone sets the model; the other leaves it null.
     */
    public ModelPopupMenu(BaseActivity activity, PopupModel model, ItemChosenListener itemChosenListener) {
        super(activity, itemChosenListener);
        this.model = model;
    }

}
