/*
 * Shows a themed popup list of MenuItem2 rows and reports the row the user picks. show asks the
 * subclass for rows through createItems and binds them with the inner ItemAdapter. It sizes the
 * window from the widest title, then places it as a drop-down or at a screen point from
 * computeLocation and getGravity. Clicks come back through onItemClick, which passes an enabled
 * row to the ItemChosenListener and closes the window. When the content layout reports a
 * configuration change, the popup is dismissed and shown again at the stored anchor 300 ms later.
 */
package app.popup;

import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.module.theme.view.ColorTextView;
import com.lb.library.configuration.ConfigurationLinearLayout;

import app.resources.ColorIds;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.ResourceIdsString;

import util.DensityUtil;
import app.util.DrawableUtils;
import utils.LocaleUtils;
import util.ScreenUtil;
import app.util.ViewUtils;

import java.util.List;

import app.theme2.ThemeManager;
import android.util.TypedValue;

/**
 * Base popup-list view. Renders a {@link ListView} of MenuItem2 entries with
 * optional icons and check marks, greyed-out disabled rows and an optional
 * bold title. Subclasses supply the items and may change the position,
 * animation and drop-down behaviour. The popup is shown again after a
 * configuration change.
 */
public abstract class ListPopupMenu extends DismissablePopup implements AdapterView.OnItemClickListener {
    /**
     * onItemClick calls this with the chosen row and the anchor given to the last show call.
     */
    public static interface ItemChosenListener {
        void onItemChosen(MenuItem2 item, View anchor);
    }

    /**
     * show sets this field. reshow and onItemClick read it again later, so it always refers to the
     * most recent anchor.
     */
    protected View anchorView;

    private final ItemChosenListener itemListener;

    /**
     * Starts true, and nothing in this class changes it. Each newly inflated row passes it to
     * setColorEnabled on its title and image views.
     */
    private boolean iconsEnabled = true;

    /**
     * Inflated once in the constructor and reused for every show. Its configuration listener is
     * what triggers reshow.
     */
    protected ConfigurationLinearLayout contentLayout;

    protected ListView listView;

    protected boolean boldText;

    private class ItemAdapter extends BaseAdapter {

        private final List itemList;

        /**
         * show never passes a null list, because it returns before building an adapter. getCount
         * still treats null as zero rows.
         */
        ItemAdapter(List items) {
            this.itemList = items;
        }

        @Override
        public int getCount() {
            return this.itemList == null ? 0 : this.itemList.size();
        }

        @Override
        public MenuItem2 getItem(int pos) {
            return (MenuItem2) this.itemList.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            View rootView;
            ColorTextView title;
            ColorImageView iconStart;
            Drawable drawable;
            ItemViewHolder holder;
            ColorImageView checkedMark;
            ColorImageView iconEnd;
            // A new row view is inflated only when there is no recycled view. The views it finds
            // are cached in an ItemViewHolder on the view's tag, so recycled rows skip
            // findViewById.
            if (convertView == null) {
                rootView = activity.getLayoutInflater().inflate(ResourceIdsMain.popupItemLayout, parent, false);
                holder = new ItemViewHolder();
                holder.iconStart = (ColorImageView) rootView.findViewById(ResourceIds.itemIconStart);
                iconStart = holder.iconStart;
                iconStart.setColorEnabled(areIconsEnabled(ListPopupMenu.this));
                title = (holder.title = (ColorTextView) rootView.findViewById(ResourceIds.itemTitle));
                title.setColorEnabled(areIconsEnabled(ListPopupMenu.this));
                if (boldText) {
                    title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                holder.checkIcon = (ImageView) rootView.findViewById(ResourceIds.itemCheckIcon);
                holder.checkedMark = (ColorImageView) rootView.findViewById(ResourceIds.itemCheckedMark);
                checkedMark = holder.checkedMark;
                checkedMark.setColorEnabled(areIconsEnabled(ListPopupMenu.this));
                holder.iconEnd = (ColorImageView) rootView.findViewById(ResourceIds.itemIconEnd);
                iconEnd = holder.iconEnd;
                iconEnd.setColorEnabled(areIconsEnabled(ListPopupMenu.this));
                rootView.setTag(holder);
            } else {
                rootView = convertView;
                holder = (ItemViewHolder) rootView.getTag();
            }
            drawable = null;
            MenuItem2 item = getItem(pos);
            // The branch order sets priority. A separator row wins over checked, and checked wins
            // over disabled. A separator shows checkIcon, and a checked row shows checkedMark
            // instead.
            if (item.isSeparator()) {
                holder.title.setAlpha(1.0f);
                holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                holder.checkIcon.setVisibility(View.VISIBLE);
                holder.checkedMark.setVisibility(View.GONE);
                drawable = DrawableUtils.createSelector(0, activity.getResources().getColor(ColorIds.popupItemPressed));
            } else if (item.isChecked()) {
                holder.title.setAlpha(1.0f);
                holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                holder.checkIcon.setVisibility(View.GONE);
                holder.checkedMark.setVisibility(View.VISIBLE);
                drawable = DrawableUtils.createSelector(0, activity.getResources().getColor(ColorIds.popupItemPressed));
            } else if (item.isDisabled()) {
                // Disabled rows get no pressed selector, so drawable stays null and the row's
                // background is cleared. They also get 14sp text at half alpha.
                holder.checkIcon.setVisibility(View.GONE);
                holder.checkedMark.setVisibility(View.GONE);
                holder.title.setAlpha(0.5f);
                holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
                holder.checkedMark.setVisibility(View.GONE);
                holder.title.setAlpha(1.0f);
                holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                drawable = DrawableUtils.createSelector(0, activity.getResources().getColor(ColorIds.popupItemPressed));
            }
            ViewUtils.setBackground(rootView, drawable);
            holder.title.setText(getItemTitle(item));
            // An icon resource of 0 means no icon. Otherwise a selected item puts its icon at the
            // start and any other item puts it at the end.
            if (item.getIconRes() != 0) {
                if (item.isSelected()) {
                    holder.iconStart.setVisibility(View.VISIBLE);
                    holder.iconStart.setImageResource(item.getIconRes());
                } else {
                    holder.iconEnd.setVisibility(View.VISIBLE);
                    holder.iconEnd.setImageResource(item.getIconRes());
                }
            } else {
                holder.iconStart.setVisibility(View.GONE);
                holder.iconEnd.setVisibility(View.GONE);
            }
            // This is applied after the state branch. A row that is not enabled gets half alpha on
            // its title and images, even if it is checked or a separator.
            if (!item.isEnabled()) {
                holder.title.setAlpha(0.5f);
                holder.checkIcon.setAlpha(0.5f);
                holder.iconStart.setAlpha(0.5f);
                holder.iconEnd.setAlpha(0.5f);
            }
            return rootView;
        }
    }

    // Lets the item adapter read the iconsEnabled flag.
    static boolean areIconsEnabled(ListPopupMenu popup) {
        return popup.iconsEnabled;
    }

    private static class ItemViewHolder {
        ColorImageView iconEnd;
        ColorImageView iconStart;
        ColorTextView title;
        ImageView checkIcon;
        ColorImageView checkedMark;
    }

    /**
     * The layout is inflated with no parent because the PopupWindow hosts it. The superclass
     * constructor has already created and registered the window.
     */
    public ListPopupMenu(BaseActivity activity, ItemChosenListener itemListener) {
        super(activity);
        this.itemListener = itemListener;
        this.contentLayout = (ConfigurationLinearLayout) activity.getLayoutInflater().inflate(ResourceIdsMain.popupListLayout, null);
        this.listView = (ListView) this.contentLayout.findViewById(ResourceIds.popupList);
        this.contentLayout.setOnConfigurationChangedListener((configuration) -> {
            scheduleReshow(configuration);
        });
    }

    protected int animationStyle() {
        return ResourceIdsString.popupAnimation;
    }

    /**
     * Returns how far to lift a drop-down so that it fits on screen. Without that lift it would
     * run past the bottom of the screen. Example with 48dp = 144px and 3 rows: the anchor is 100px
     * tall at y 1800 on a 2200px screen. bottom = 100 + 432 = 532, and 1800 + 532 > 2200, so the
     * method returns 532. show passes -532, which puts the list above the anchor. If the list
     * fits, the method returns 0.
     */
    private int computeDropOffset(View anchor, int itemCount) {
        int[] anchorLoc = new int[2];
        anchor.getLocationOnScreen(anchorLoc);
        int anchorHeight = anchor.getHeight();
        int screenH = ScreenUtil.getScreenHeight(anchor.getContext());
        int bottom = anchorHeight + dpOffset(itemCount);
        int offset = 0;
        if (bottom + anchorLoc[1] > screenH) {
            offset = bottom;
        }
        return offset;
    }

    /**
     * The flags come from the model when one is set, and otherwise from the activity. show only
     * uses them on API levels above 29.
     */
    protected int computeUiFlags(View root) {
        if (this.model != null) {
            return this.model.getOffset(root);
        }
        return this.activity.getViewSystemUiVisibility(root);
    }

    /**
     * The width is 64dp plus the widest title, measured at 16sp. Checked and separator rows add
     * 32dp for their mark. The result is at least getMinWidth and at most 80% of the screen width,
     * and the cap wins when the two conflict. Example at 2x density: a 300px checked title gives
     * 128 + 300 + 64 = 492. That beats the minimum of 392 and is under the cap of 864 on a 1080px
     * screen.
     */
    protected int computeWidth(List items) {
        float baseWidth = DensityUtil.dpToPx(this.activity, 64.0f);
        Paint pt = new Paint(1);
        pt.setTextSize(DensityUtil.spToPx(this.activity, 16.0f));
        float maxTextWidth = 0.0f;
        for (int i = 0; i < items.size(); i++) {
            MenuItem2 item = (MenuItem2) items.get(i);
            float extra = 0.0f;
            if (item.isChecked() || item.isSeparator()) {
                extra = DensityUtil.dpToPx(this.activity, 32.0f);
            }
            maxTextWidth = Math.max(maxTextWidth, pt.measureText(getItemTitle(item)) + extra);
        }
        int resolved = Math.max(getMinWidth(), (int) (baseWidth + maxTextWidth));
        int screenW = ScreenUtil.getScreenWidth(this.activity);
        int eightyPercent = screenW * 8 / 10;
        return Math.min(eightyPercent, resolved);
    }

    /**
     * x is 0 because getGravity decides the horizontal edge. y is the anchor's bottom edge moved
     * up by 5dp in landscape or 8px in portrait, so the popup slightly overlaps the anchor.
     */
    protected int[] computeLocation(View anchor) {
        int[] locations = new int[2];
        anchor.getLocationOnScreen(locations);
        locations[0] = 0;
        if (ScreenUtil.isLandscape(this.activity)) {
            locations[1] = (locations[1] + anchor.getHeight()) - DensityUtil.dpToPx(this.activity, 5.0f);
        } else {
            locations[1] = (locations[1] + anchor.getHeight()) - 8;
        }
        return locations;
    }

    /**
     * show calls this on every show, so the rows are rebuilt each time. If it returns null, show
     * does nothing.
     */
    protected abstract List createItems();

    /**
     * This is the height assumed for each row. At density 3, 48dp is 144px, so 3 rows give 432px.
     */
    protected int dpOffset(int numberOfItems) {
        return DensityUtil.dpToPx(this.activity, 48.0f) * numberOfItems;
    }

    /**
     * Top gravity makes the y from computeLocation count from the top. The horizontal side is
     * START for right-to-left layouts and END otherwise.
     */
    protected int getGravity() {
        if (LocaleUtils.isLayoutRtl(this.activity)) {
            return Gravity.START | Gravity.TOP;
        }
        return Gravity.END | Gravity.TOP;
    }

    protected int getMinWidth() {
        return DensityUtil.dpToPx(this.activity, 196.0f);
    }

    /**
     * Literal text takes precedence. A resource is looked up only when the text is null or empty.
     * If the text is empty and no valid titleRes is set, getString fails with
     * Resources.NotFoundException.
     */
    protected String getItemTitle(MenuItem2 item) {
        if (!TextUtils.isEmpty(item.getTitle())) {
            return item.getTitle();
        }
        return this.activity.getString(item.getTitleRes());
    }

    /**
     * Read from the current theme on each show, so a theme change takes effect at the next show.
     */
    protected Drawable getPopupBackground() {
        return ThemeManager.getInstance().getCurrentTheme().getPopupBackground();
    }

    /**
     * The popup closes through onDismiss, which also notifies dismissListener, and then opens
     * again at the stored anchor. If show throws, the popup is dismissed again and stays closed.
     */
    private void reshow() {
        try {
            onDismiss();
            show(this.anchorView);
        } catch (Exception e) {
            onDismiss();
        }
    }

    /**
     * Posting to the content layout with a 300 ms delay runs the reshow on that view's thread
     * after the configuration change. The configuration argument is not used.
     */
    private void scheduleReshow(Configuration newConfig) {
        this.contentLayout.postDelayed(() -> {
            reshow();
        }, 300L);
    }

    /**
     * Returning true makes show use showAsDropDown with computeDropOffset instead of
     * computeLocation and getGravity.
     */
    protected boolean shouldDropDown() {
        return false;
    }

    @Override
    public void onDismiss() {
        if (this.popupWindow != null) {
            // dismiss may throw, for example when the window is not attached. The error is ignored
            // so that super.onDismiss still runs.
            try {
                this.popupWindow.dismiss();
            } catch (Exception e) {
            }
        }
        super.onDismiss();
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int pos, long id) {
        // The cast is valid because show always installs an ItemAdapter on this list.
        MenuItem2 selected = ((ItemAdapter) parent.getAdapter()).getItem(pos);
        // A disabled row, or a row that is not enabled, does nothing and the popup stays open. The
        // same happens when no listener is set.
        if (!selected.isDisabled()) {
            if (selected.isEnabled() && this.itemListener != null) {
                this.itemListener.onItemChosen(selected, this.anchorView);
                try {
                    this.popupWindow.dismiss();
                } catch (Exception e) {
                    // Swallow PopupWindow.dismiss()
                }
            }
        }
    }

    public final void show(View anchorView) {
        this.anchorView = anchorView;
        final List items = createItems();
        // anchorView has already been updated, so a later reshow uses the new anchor even though
        // nothing is shown now.
        if (items == null) {
            return;
        }
        this.listView.setAdapter(new ItemAdapter(items));
        this.listView.setOnItemClickListener(this);
        // System UI flags are copied onto the content view only on API levels above 29.
        if (Build.VERSION.SDK_INT > 29) {
            View root = this.contentLayout;
            root.setSystemUiVisibility(computeUiFlags(root));
        }
        this.popupWindow.setContentView(this.contentLayout);
        this.popupWindow.setWidth(computeWidth(items));
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the window height follows the rows.
        this.popupWindow.setHeight(-2);
        this.popupWindow.setBackgroundDrawable(getPopupBackground());
        // The background and the animation are set before the window is shown, so they apply to
        // this showing.
        this.popupWindow.setAnimationStyle(animationStyle());
        if (shouldDropDown()) {
            PopupWindow popupWindow = this.popupWindow;
            View view = this.anchorView;
            popupWindow.showAsDropDown(view, 0, -computeDropOffset(view, items.size()));
            return;
        }
        int[] locations = computeLocation(this.anchorView);
        this.popupWindow.showAtLocation(this.anchorView, getGravity(), locations[0], locations[1]);
    }

    /**
     * Set by subclass constructors such as ModelPopupMenu's. When it is null, the subclasses read
     * their rows from the activity instead.
     */
    protected PopupModel model;
}
