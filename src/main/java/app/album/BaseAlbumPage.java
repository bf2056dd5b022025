/*
 * Adds theming, system-window insets and lookup of select-mode bars on top of PreviewPage. Between
 * attachTo and detach the page listens to ThemeManager, and attaching applies the current theme at
 * once. Subclasses assign whichever header, footer and select-mode views their layouts have, and
 * the getters fall back across them.
 */
package app.album;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.gallery.base.BaseActivity;

import common.ColorUtil;
import common.ViewUtils2;

import theme.ThemeColors2;
import app.theme.ThemeListener;
import app.theme2.ThemeManager;

import app.theme2.ThemeStyle;
import app.resources.ResourceIds;

public abstract class BaseAlbumPage extends PreviewPage implements View.OnClickListener, ThemeListener {
    protected View headerView;
    protected TextView titleView;
    protected ImageView thumbView;
    protected ImageView iconView;

    protected View footerView;

    // Select-mode views; pages set the ones their layouts have.
    protected View bottomView;
    protected View actionView;
    protected View actionBarRoot;
    protected ImageView checkButton;
    protected ImageView cancelButton;
    protected View backButton;
    protected View selectAllButton;
    protected TextView countText;

    public BaseAlbumPage(BaseActivity activity) {
        super(activity);
    }

    @Override // app.theme.ThemeListener
    public void updateBackground(ThemeColors2 themeColors) {
        // The cast assumes ThemeManager passes ThemeStyle instances. thumbView is tinted with a
        // color state list built from the icon and accent colors, and the tint is skipped when the
        // page has no thumbnail.
        ThemeStyle themeStyle = (ThemeStyle) themeColors;
        ImageView imageView = thumbView;
        if (imageView != null) {
            ImageViewCompat.setImageTintList(imageView, ColorUtil.createColorStateList(themeStyle.getIconColor(), themeStyle.getAccentColor()));
        }
    }

    @Override // app.album.PreviewPage
    public void attachTo(ViewGroup viewGroup) {
        super.attachTo(viewGroup);
        ThemeManager.getInstance().addListener(this);
        // Applies the current theme right after registering, since the listener only hears later
        // changes.
        updateBackground(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    public void detach() {
        super.detach();
        // The listener is removed only after super.detach has run the detach hooks and taken the
        // view out of its parent.
        ThemeManager.getInstance().removeListener(this);
    }

    // inset

    public void applyInsets() {
        View view = this.rootView;
        // Does nothing before the root view is inflated or when the layout has no inset_view.
        if (view != null) {
            View pages = view.findViewById(ResourceIds.inset_view);
            if (pages != null) {
                ViewUtils2.applyInsets(pages);
            }
        }
    }

    /**
     * Applies the insets to the page's inset view; called right after the root is inflated.
     */
    protected void initToolbar() {
        applyInsets();
    }

    protected void initBaseViews() {
        applyInsets();
    }

    /**
     * The bar that the host shows below the page in select mode.
     */
    public View getFooterView() {
        return getBottomView();
    }

    public View getBottomView() {
        // The first non-null view wins, in the order footerView, bottomView, actionView,
        // actionBarRoot. For example, with only actionView set it is returned, and with none set
        // the result is null.
        if (footerView != null) {
            return footerView;
        }
        if (bottomView != null) {
            return bottomView;
        }
        return actionView != null ? actionView : actionBarRoot;
    }

    public View getHeaderView() {
        return headerView;
    }

    public boolean isSelectable() {
        // Follows PreviewPage's chain down to hasSelection, which returns false unless a subclass
        // overrides one of the steps.
        return isSelectMode();
    }

    // lifecycle

    public void onHide() {
    }

    @Override
    public void onClick(View view) {
    }
}
