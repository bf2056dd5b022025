/*
 * Fills views already inside an AppWallLayout with one gift entry and opens it on demand. setGift
 * stores the entry and redraws the icon, title, description and badge. When the entry is null, it
 * falls back to the AnimParams defaults and placeholder.
 */
package appwall.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.appwall.AppWallLayout;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GiftActivity;
import com.prisario.appwall.model.switcher.AnimParams;

import giftres.AdDrawables;
import app.ids.AdResIds;

import giftutil.GiftRules;

import gift.GiftManager;

import app.image.ImageLoader;

public class GiftViewHolder {

    private TextView nameView;
    private TextView titleView;
    private ImageView iconView;
    private ImageView badgeView;

    private AppWallLayout layout;
    private AnimParams params;
    private GiftEntity gift;

    public GiftViewHolder(AppWallLayout layout, AnimParams params) {
        this.layout = layout;
        this.params = params;

        bindViews();
        setGift(null);
    }

    /**
     * Looks the views up in the layout itself rather than inflating any. A missing id leaves that
     * field null, and its update is skipped.
     */
    private void bindViews() {
        iconView = layout.findViewById(AdResIds.gift_icon);
        titleView = layout.findViewById(AdResIds.gift_title);
        nameView = layout.findViewById(AdResIds.gift_description);
        badgeView = layout.findViewById(AdResIds.gift_badge);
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
            boolean[] size = gift == null ? null : GiftRules.getBadgeFlags(this.gift);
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

    public void openGift() {
        Context context = layout.getContext();
        GiftEntity gift = this.gift;

        // GiftActivity always starts, even with no gift; the entry itself is shown only when
        // present.
        GiftActivity.start(context, 0);
        if (gift == null) return;

        GiftManager.getInstance().showGift(gift);
    }

    public void setGift(GiftEntity gift) {
        // Only the same non-null entry is skipped, so the constructor's null call always draws the
        // defaults.
        if (gift != null && this.gift == gift) return;

        this.gift = gift;

        loadIcon();
        updateTitle();
        updateName();
        updateBadge();
    }
}
