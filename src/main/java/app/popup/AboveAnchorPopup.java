package app.popup;

import android.view.View;

import com.prisario.gallery.base.BaseActivity;

import java.util.List;

import util.DensityUtil;

import app.resources.ResourceIdsString;

/**
 * List popup that opens above the anchor view, shifted up by the height of
 * its rows (48dp each). Used by {@link ModelPopupMenu} and
 * {@link SecondaryPopupMenu}.
 */
public abstract class AboveAnchorPopup extends ListPopupMenu {

    public AboveAnchorPopup(BaseActivity activity, ItemChosenListener itemListener) {
        super(activity, itemListener);
    }

    /**
     * Moves the popup up from the anchor's top by item count * 48dp.
     */
    @Override
    protected int[] computeLocation(View anchor) {
        // Only the vertical position is computed here. X is forced to 0 and the gravity from
        // getGravity() places the popup horizontally.
        int[] locations = new int[2];
        anchor.getLocationOnScreen(locations);
        locations[0] = 0;
        // createItems() is called again here, so it must return the same count that show() used,
        // or the popup is shifted by the wrong height.
        List<?> items = createItems();
        int popupHeight = items.size() * DensityUtil.dpToPx(activity, 48f);
        // For example, 3 items at 48dp on a 2x density give 288px, so the popup's top is set 288px
        // above the anchor's top.
        locations[1] -= popupHeight;
        return locations;
    }

    @Override
    protected int animationStyle() {
        return ResourceIdsString.popupAnimationAbove;
    }

}
