/*
 * Edits sort settings for either groups or the images inside them, and saves them on OK. In mode 0
 * only the group sort type is offered and stored in SettingsStore. Other modes offer image sort
 * type and ascending or descending order, plus a toggle when a GroupEntity was given that stores
 * the sort on that group instead of globally. Clicks change sortType, sortDesc or useGroupSort and
 * redraw the check icons. OK compares these with the stored values and delivers a ViewModeEvent
 * only when something changed.
 */
package app.dialog;

import app.operation.IconHelper;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import app.base.BaseDialog;

import com.prisario.gallery.entity.GroupEntity;

import app.belnefen.ImageDataManager;
import app.gallery.event.EventBus;
import app.gallery.event.ViewModeEvent;
import app.gallery.util.SettingsStore;
import app.theme2.ThemeManager;

import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;

public class SortDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Null when the two-argument constructor is used, which also hides the per-group toggle
     * outside mode 0.
     */
    private GroupEntity group;
    /**
     * 0 selects group sorting; any other value selects image sorting.
     */
    private final int mode;

    /**
     * 1 to 6 select default, name, date, size, type and custom; any other value leaves no type
     * icon selected.
     */
    private int sortType;
    private boolean sortDesc;
    /**
     * True when OK should store the sort on group rather than in SettingsStore.
     */
    private boolean useGroupSort;

    private ImageView sortDefaultView;
    private ImageView sortNameView;
    private ImageView sortDateView;
    private ImageView sortSizeView;
    private ImageView sortTypeView;
    private ImageView sortCustomView;
    private ImageView sortAscView;
    private ImageView sortDescView;
    private ImageView groupSortToggleView;

    public SortDialog(Context context, int mode) {
        super(context);
        this.mode = mode;
    }

    public SortDialog(Context context, GroupEntity entity, int mode) {
        this(context, mode);
        group = entity;
    }

    /**
     * Clears every type icon and sets the order pair from sortDesc so that one of ascending and
     * descending is selected. It then mirrors useGroupSort and selects the icon for sortType, e.g.
     * 3 selects the date icon.
     */
    private void refreshSelection() {
        sortDefaultView.setSelected(false);
        sortNameView.setSelected(false);
        sortDateView.setSelected(false);
        sortSizeView.setSelected(false);
        sortTypeView.setSelected(false);
        sortCustomView.setSelected(false);
        sortAscView.setSelected(!sortDesc);
        sortDescView.setSelected(sortDesc);
        groupSortToggleView.setSelected(useGroupSort);
        switch (sortType) {
            case 1:
                sortDefaultView.setSelected(true);
                return;
            case 2:
                sortNameView.setSelected(true);
                return;
            case 3:
                sortDateView.setSelected(true);
                return;
            case 4:
                sortSizeView.setSelected(true);
                return;
            case 5:
                sortTypeView.setSelected(true);
                return;
            case 6:
                sortCustomView.setSelected(true);
                return;
            default:
                return;
        }
    }

    /**
     * Width cap taken from IconHelper.
     */
    @Override
    protected int getMaxWidth() {
        return IconHelper.getIconSize();
    }

    /**
     * Background drawable chosen by whether the current theme style is in light mode.
     */
    @Override
    protected Drawable createBackground() {
        return IconHelper.createIconDrawable(ThemeManager.getInstance().getCurrentStyle().isLightMode());
    }

    @Override
    protected boolean isFullWidth() {
        return true;
    }

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(context).inflate(ResourceIdsMain.dialogSort, null);
        if (mode == 0) {
            // Mode 0 offers only the first two sort types, without order or per-group options.
            sortType = SettingsStore.getInstance().getGroupSortType();
            view.findViewById(ResourceIds.sortDateItem).setVisibility(View.GONE);
            view.findViewById(ResourceIds.sortSizeItem).setVisibility(View.GONE);
            view.findViewById(ResourceIds.sortTypeItem).setVisibility(View.GONE);
            view.findViewById(ResourceIds.sortCustomItem).setVisibility(View.GONE);
            view.findViewById(ResourceIds.sortOrderTitle).setVisibility(View.GONE);
            view.findViewById(ResourceIds.sortAscItem).setVisibility(View.GONE);
            view.findViewById(ResourceIds.sortDescItem).setVisibility(View.GONE);
            view.findViewById(ResourceIds.groupSortTitle).setVisibility(View.GONE);
            view.findViewById(ResourceIds.groupSortItem).setVisibility(View.GONE);

        } else {
            // Without a group the toggle is hidden, so useGroupSort cannot be switched on from
            // this view.
            if (group == null) {
                view.findViewById(ResourceIds.groupSortTitle).setVisibility(View.GONE);
                view.findViewById(ResourceIds.groupSortItem).setVisibility(View.GONE);
            }
            // A group sort type above 0 means the group has its own sort: the dialog is preloaded
            // with it and the toggle starts on. A value of 0 falls back to the global image sort.
            if (group != null && group.getImageSortType() > 0) {
                useGroupSort = true;
                sortType = group.getImageSortType();
                sortDesc = group.isImageSortDesc();
            } else {
                sortType = SettingsStore.getInstance().getImageSortType();
                sortDesc = SettingsStore.getInstance().isImageSortDesc();
            }
        }
        // Listeners are attached even to items hidden above; views set to GONE receive no taps.
        view.findViewById(ResourceIds.sortDefaultItem).setOnClickListener(this);
        view.findViewById(ResourceIds.sortNameItem).setOnClickListener(this);
        view.findViewById(ResourceIds.sortDateItem).setOnClickListener(this);
        view.findViewById(ResourceIds.sortSizeItem).setOnClickListener(this);
        view.findViewById(ResourceIds.sortTypeItem).setOnClickListener(this);
        view.findViewById(ResourceIds.sortCustomItem).setOnClickListener(this);
        view.findViewById(ResourceIds.sortAscItem).setOnClickListener(this);
        view.findViewById(ResourceIds.sortDescItem).setOnClickListener(this);
        view.findViewById(ResourceIds.groupSortItem).setOnClickListener(this);
        view.findViewById(ResourceIds.dialogOk).setOnClickListener(this);
        view.findViewById(ResourceIds.dialogCancel).setOnClickListener(this);
        sortDefaultView = view.findViewById(ResourceIds.sortDefaultCheck);
        sortNameView = view.findViewById(ResourceIds.sortNameCheck);
        sortDateView = view.findViewById(ResourceIds.sortDateCheck);
        sortSizeView = view.findViewById(ResourceIds.sortSizeCheck);
        sortTypeView = view.findViewById(ResourceIds.sortTypeCheck);
        sortCustomView = view.findViewById(ResourceIds.sortCustomCheck);
        sortAscView = view.findViewById(ResourceIds.sortAscCheck);
        sortDescView = view.findViewById(ResourceIds.sortDescCheck);
        groupSortToggleView = view.findViewById(ResourceIds.groupSortCheck);
        // The icons bound just above must exist before this first redraw.
        refreshSelection();
        return view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.sortDefaultItem) {
            sortType = 1;
        } else if (id == ResourceIds.sortNameItem) {
            sortType = 2;
        } else if (id == ResourceIds.sortDateItem) {
            sortType = 3;
        } else if (id == ResourceIds.sortSizeItem) {
            sortType = 4;
        } else if (id == ResourceIds.sortTypeItem) {
            sortType = 5;
        } else if (id == ResourceIds.sortCustomItem) {
            sortType = 6;
        } else if (id == ResourceIds.sortAscItem) {
            sortDesc = false;
        } else if (id == ResourceIds.sortDescItem) {
            sortDesc = true;
        } else if (id == ResourceIds.groupSortItem) {
            // The toggle only changes where OK saves; the chosen type and order stay as they are.
            useGroupSort = !useGroupSort;
        } else if (id == ResourceIds.dialogOk) {
            // In mode 0 the event fires only if the group sort type actually differs from the
            // stored one.
            if (mode == 0) {
                if (SettingsStore.getInstance().getGroupSortType() != sortType) {
                    SettingsStore.getInstance().setGroupSortType(sortType);
                    EventBus.getInstance().deliver(ViewModeEvent.create());
                }
            } else {
                boolean notifyEvent = false;
                // Type and order are written to the group together, and the group is updated in
                // ImageDataManager when either differs. For example, stored 2 ascending and chosen
                // 2 descending triggers an update.
                if (useGroupSort) {
                    if (sortType != group.getImageSortType() || sortDesc != group.isImageSortDesc()) {
                        group.setImageSortType(sortType);
                        group.setImageSortDesc(sortDesc);
                        ImageDataManager.getInstance().updateGroup(group);
                        EventBus.getInstance().deliver(ViewModeEvent.create());
                    }
                } else {
                    // Turning the group sort off resets the group to type 0 and ascending so it
                    // follows the global setting again; the global values are then synced below.
                    if (group != null && group.getImageSortType() > 0) {
                        group.setImageSortType(0);
                        group.setImageSortDesc(false);
                        ImageDataManager.getInstance().updateGroup(group);
                        notifyEvent = true;
                    }
                    // SettingsStore offers only a toggle for the order, so it is flipped when the
                    // stored direction differs from sortDesc.
                    if (SettingsStore.getInstance().isImageSortDesc() != sortDesc) {
                        SettingsStore.getInstance().toggleImageSortDesc();
                        notifyEvent = true;
                    }
                    if (SettingsStore.getInstance().getImageSortType() != sortType) {
                        SettingsStore.getInstance().setImageSortType(sortType);
                        notifyEvent = true;
                    }
                    // A single event covers any mix of group reset, order change and type change.
                    if (notifyEvent) {
                        EventBus.getInstance().deliver(ViewModeEvent.create());
                    }
                }
            }
            // OK closes the dialog whether or not anything was saved.
            dismiss();
            return;
        } else {
            // Cancel closes without saving; other ids are ignored.
            if (id == ResourceIds.dialogCancel) {
                dismiss();
            }
            return;
        }
        // Reached after a type, order or toggle click, so the icons reflect the new state.
        refreshSelection();
    }
}
