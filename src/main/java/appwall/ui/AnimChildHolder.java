/*
 * Binds one gift entry to a child view that it inflates and appends to a parent group, and turns
 * taps into gift actions. setGift stores the entry and redraws the icon, title, description and
 * badge. When the entry is null, it uses the AnimParams defaults and placeholder instead.
 * performActions reads a bit mask to launch the gift, open GiftActivity or show the gift.
 */
package appwall.ui;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GiftActivity;
import com.prisario.appwall.model.switcher.AnimParams;

import giftres.AdDrawables;
import app.ids.AdResIds;

import app.appwall.Debug;
import giftutil.GiftRules;

import gift.GiftManager;

import app.gift.ui.GiftLauncher;

import app.image.ImageLoader;

public class AnimChildHolder {

    private View childView;
    private ViewGroup parentView;
    private AnimParams params;
    private int position;

    private TextView nameView;
    private TextView titleView;
    private ImageView iconView;
    private ImageView badgeView;
    private GiftEntity gift;

    public AnimChildHolder(ViewGroup parentView, AnimParams params) {
        this.parentView = parentView;
        this.params = params;

        // inflateChild must come first, since setGift writes into the views it finds.
        inflateChild();
        setGift(null);
    }

    /**
     * View.inflate with parentView as root attaches the child, so it is the last child. That is
     * why position must be read before anything else is added. A missing id leaves its view field
     * null, and the update methods skip it.
     */
    private void inflateChild() {
        View.inflate(parentView.getContext(), params.getLayoutId(), parentView);
        position = parentView.getChildCount() - 1;
        childView = parentView.getChildAt(position);
        iconView = childView.findViewById(AdResIds.gift_icon);
        titleView = childView.findViewById(AdResIds.gift_title);
        nameView = childView.findViewById(AdResIds.gift_description);
        badgeView = childView.findViewById(AdResIds.gift_badge);
        if (Debug.isEnabled()) Log.e("AnimChildHolder", "createChildView:" + parentView.getChildCount());
    }

    private void loadIcon() {
        if (iconView != null) {
            ImageLoader.displayWithPlaceholder(iconView, gift == null ? null : gift.getIconUrl(), params.getPlaceholderIcon());
        }
    }

    private void updateName() {
        if (nameView != null) {
            nameView.setText(gift == null ? params.getDefaultDescription() : gift.getDescription());
        }
    }

    private void updateTitle() {
        if (titleView != null) {
            titleView.setText(gift == null ? params.getDefaultTitle() : gift.getTitle());
        }
    }

    private void updateBadge() {
        if (badgeView != null) {
            // Flag 0 wins over flag 1, so both true shows the primary badge. No flags, or no gift,
            // hides the badge.
            boolean[] size = gift == null ? null : GiftRules.getBadgeFlags(gift);
            if (size != null && size[0]) {
                badgeView.setImageResource(AdDrawables.badge_primary);
                badgeView.setVisibility(View.VISIBLE);
            } else if (size != null && size[1]) {
                badgeView.setImageResource(AdDrawables.badge_secondary);
                badgeView.setVisibility(View.VISIBLE);
            } else {
                badgeView.setVisibility(View.GONE);
            }
        }
    }

    public GiftEntity getGift() {
        return gift;
    }

    public int getPosition() {
        return position;
    }

    // action is a bit mask; if nothing was handled, GiftActivity is opened
    public void performActions(int action) {
        Context context = parentView.getContext();
        GiftEntity gift = this.gift;

        int handled = 0;

        // Bits are checked in the order 1, 2, 4. For example, action 5 with a gift records the
        // click, launches the gift and then shows it. Action 4 with no gift runs no step, so
        // GiftActivity opens.
        if ((action & 1) == 1 && gift != null) {
            handled = 1;
            GiftManager.getInstance().getClickRecorder().record(gift, true);
            GiftLauncher.launch(context, gift, null);
        }

        if ((action & 2) == 2) {
            handled = 1;
            GiftActivity.start(context, 0);
        }

        if ((action & 4) == 4 && gift != null) {
            handled = 1;
            GiftManager.getInstance().showGift(gift);
        }

        if (handled == 0) {
            GiftActivity.start(context, 0);
        }
    }

    public void setGift(GiftEntity gift) {
        if (Debug.isEnabled()) Log.e("AnimChildHolder", "setGiftEntity:" + getPosition() + " title:" + (gift == null ? "null" : gift.getTitle()));

        // Only the same non-null entry is skipped. Null always redraws, which the constructor
        // relies on to show the defaults.
        if (gift != null && this.gift == gift) return;

        this.gift = gift;

        loadIcon();
        updateTitle();
        updateName();
        updateBadge();
    }
}
