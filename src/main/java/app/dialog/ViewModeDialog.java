/*
 * Serves two unrelated choices from one class, picked by whether a ViewModeListener was given.
 * With a listener, createContentView builds a two-row list-or-grid chooser and onClick routes
 * every tap to onViewModeClick. Without one, it loads the private-folder sort key and direction
 * from SettingsStore and redraws the rows through refreshSelection after each click. The listener
 * field is set only at construction, so one instance always shows the same choice.
 */
package app.dialog;

import app.operation.IconHelper;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.BaseDialog;

import app.gallery.util.SettingsStore;

import app.ids2.LayoutIds;
import app.resources.ResourceIds;

import app.gallery.event.EventBus;
import app.gallery.event.ViewModeEvent;

import app.theme2.ThemeManager;

import resources.R;

/**
 * Sort dialog for the private folder. Only real changes are saved, and only then is a
 * ViewModeEvent posted. Built with a ViewModeListener it instead offers "view as list" or "view as
 * grid" and reports a changed choice to the listener.
 */
public class ViewModeDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Private-folder sort code as set in onClick: 1 date row, 2 type row, 3 default row, 4 size
     * row.
     */
    private int mode;
    private boolean descending;

    private View ascButton, descButton;
    private ImageView defaultIcon, sizeIcon, dateIcon, nameIcon, ascIcon, descIcon;

    /**
     * Null for the one-argument constructor, which selects the sort layout.
     */
    private ViewModeListener viewModeListener;
    /**
     * The pending choice, seeded from the listener when the view is built and changed by row taps.
     */
    private boolean viewAsList;
    private ImageView listIcon, gridIcon;

    public ViewModeDialog(Context context) {
        super(context);
    }

    /**
     * The list-or-grid choice; type names the calling screen (1: the group list).
     */
    public ViewModeDialog(Context context, int type, ViewModeListener listener) {
        super(context);
        this.viewModeListener = listener;
    }

    private View createViewModeView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choice_2, null);
        view.findViewById(R.id.tv_plugin_disabled).setOnClickListener(this);
        view.findViewById(R.id.tv_plugin_enabled).setOnClickListener(this);
        view.findViewById(R.id.button_positive).setOnClickListener(this);
        view.findViewById(R.id.button_negative).setOnClickListener(this);
        // The first row is the list, the second the grid.
        listIcon = view.findViewById(R.id.iv_plugin_disabled);
        gridIcon = view.findViewById(R.id.iv_plugin_enabled);
        ((TextView) view.findViewById(R.id.tv_plugin_disabled_title)).setText(R.string.view_as_list);
        ((TextView) view.findViewById(R.id.tv_plugin_enabled_title)).setText(R.string.view_as_grid);
        // Starts from the listener's current mode, so exactly one of the two icons shows as
        // selected.
        viewAsList = viewModeListener.isViewAsList();
        listIcon.setSelected(viewAsList);
        gridIcon.setSelected(!viewAsList);
        return view;
    }

    /**
     * A row tap only moves the selection and returns. Confirm reports the choice only when it
     * differs from isViewAsList, and both buttons close the dialog; other ids are ignored.
     */
    private void onViewModeClick(int id) {
        if (id == R.id.tv_plugin_disabled || id == R.id.tv_plugin_enabled) {
            viewAsList = id == R.id.tv_plugin_disabled;
            listIcon.setSelected(viewAsList);
            gridIcon.setSelected(!viewAsList);
            return;
        }
        if (id == R.id.button_positive && viewAsList != viewModeListener.isViewAsList()) {
            viewModeListener.onViewModeChanged(viewAsList);
        }
        if (id == R.id.button_positive || id == R.id.button_negative) {
            dismiss();
        }
    }

    /**
     * The icon field names differ from the rows they hold: sizeIcon is the date row's icon,
     * dateIcon the type row's, and nameIcon the size row's. So mode 1 (date row) selects sizeIcon,
     * and each row lights its own icon.
     */
    private void refreshSelection() {
        defaultIcon.setSelected(false);
        sizeIcon.setSelected(false);
        dateIcon.setSelected(false);
        nameIcon.setSelected(false);
        ascIcon.setSelected(!descending);
        descIcon.setSelected(descending);
        // A stored code outside 1 to 4, such as 0, leaves every row icon cleared.
        switch (mode) {
            case 1:
                sizeIcon.setSelected(true);
                break;
            case 2:
                dateIcon.setSelected(true);
                break;
            case 4:
                nameIcon.setSelected(true);
                break;
            case 3:
                defaultIcon.setSelected(true);
                break;
        }

        // Only the size row (4) disables and dims both direction buttons. descending keeps its
        // value and is still compared on confirm.
        boolean enabled = mode != 4;
        ascButton.setEnabled(enabled);
        ascButton.setAlpha(enabled ? 1 : 0.3f);
        descButton.setEnabled(enabled);
        descButton.setAlpha(enabled ? 1 : 0.3f);
    }

    @Override
    protected View createContentView() {
        if (viewModeListener != null) {
            return createViewModeView();
        }
        View view = LayoutInflater.from(context).inflate(LayoutIds.dialog_view_mode, null);

        // Read here rather than in the constructor, so each new content view starts from the
        // stored values.
        mode = SettingsStore.getInstance().getPrivateFolderSortType();
        descending = SettingsStore.getInstance().isPrivacyFolderSortReverse();

        view.findViewById(ResourceIds.sort_folder_default).setOnClickListener(this);
        view.findViewById(ResourceIds.sort_date).setOnClickListener(this);
        view.findViewById(ResourceIds.sort_type).setOnClickListener(this);
        view.findViewById(ResourceIds.sort_size).setOnClickListener(this);
        view.findViewById(ResourceIds.sort_ascending).setOnClickListener(this);
        ascButton = view.findViewById(ResourceIds.sort_ascending);
        descButton = view.findViewById(ResourceIds.sort_descending);
        descButton.setOnClickListener(this);
        view.findViewById(ResourceIds.dialog_confirm).setOnClickListener(this);
        view.findViewById(ResourceIds.dialog_cancel).setOnClickListener(this);

        defaultIcon = view.findViewById(ResourceIds.sort_folder_default_icon);
        sizeIcon = view.findViewById(ResourceIds.sort_date_icon);
        dateIcon = view.findViewById(ResourceIds.sort_type_icon);
        nameIcon = view.findViewById(ResourceIds.sort_size_icon);
        ascIcon = view.findViewById(ResourceIds.sort_ascending_icon);
        descIcon = view.findViewById(ResourceIds.sort_descending_icon);

        refreshSelection();
        return view;
    }

    @Override
    protected int getWindowWidth() {
        return IconHelper.getIconSize();
    }

    @Override
    protected boolean isBottomAligned() {
        return true;
    }

    @Override
    protected Drawable createBackground() {
        return IconHelper.createIcon(ThemeManager.getInstance().getCurrentTheme().getBackgroundColor());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // With a listener, every id goes to onViewModeClick, so the sort branches below are
        // reached only by the one-argument constructor.
        if (viewModeListener != null) {
            onViewModeClick(id);
            return;
        }
        if (id == ResourceIds.sort_folder_default) {
            mode = 3;
        } else if (id == ResourceIds.sort_date) {
            mode = 1;
        } else if (id == ResourceIds.sort_type) {
            mode = 2;
        } else if (id == ResourceIds.sort_size) {
            mode = 4;
        } else if (id == ResourceIds.sort_ascending) {
            descending = false;
        } else if (id == ResourceIds.sort_descending) {
            descending = true;
        } else if (id == ResourceIds.dialog_confirm) {
            boolean change = false;
            // Each value is compared and written on its own, and the event is posted once if
            // either changed.
            if (mode != SettingsStore.getInstance().getPrivateFolderSortType()) {
                change = true;
                SettingsStore.getInstance().setPrivateFolderSortType(mode);

            }
            if (descending != SettingsStore.getInstance().isPrivacyFolderSortReverse()) {
                change = true;
                // A toggle is used here; since the stored flag differs from descending at this
                // point, one flip makes them equal.
                SettingsStore.getInstance().togglePrivacyFolderSortReverse();
            }

            if (change) EventBus.getInstance().post(ViewModeEvent.create());
            dismiss();
            return;
        } else if (id == ResourceIds.dialog_cancel) {
            dismiss();
            return;
        } else {
            return;
        }
        refreshSelection();
    }

    /**
     * Gets the list-or-grid choice.
     */
    public interface ViewModeListener {
        /**
         * Called only when confirm is pressed with a choice that differs from isViewAsList.
         */
        void onViewModeChanged(boolean viewAsList);

        /**
         * Read when the chooser is built and again on confirm to detect a change.
         */
        boolean isViewAsList();
    }
}
