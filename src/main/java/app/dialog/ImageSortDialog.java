/*
 * Lets the user pick a sort key and direction for a gallery list, and stores the choice only when
 * it is confirmed. The constructors load the current settings into sortType, sortDesc and
 * sortEnabled. createContentView binds every row and icon and draws them through refreshSelection,
 * which each row click runs again. The mode picks which SettingsStore pair is read and written;
 * the GroupEntity constructor lets mode 2 keep a per-group sort saved through MediaDatabase. On
 * confirm, changed values are written and a DataChangeEvent or GalleryRefreshEvent is posted
 * before the dialog closes.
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

import com.prisario.gallery.entity.GroupEntity;

import app.gallery.data.MediaDatabase;

import app.gallery.util.SettingsStore;

import app.ids2.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringRes;

import app.gallery.event.DataChangeEvent;
import app.gallery.event.EventBus;
import app.gallery.event.GalleryRefreshEvent;

import app.theme2.ThemeManager;

public class ImageSortDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Sort key code as set in onClick and drawn in refreshSelection: 0 default, 1 date, 2 type, 3
     * path, 4 size, 5 name, 6 resolution, 7 duration.
     */
    private int sortType;

    private boolean sortDesc;

    /**
     * 0 uses the album sort settings, 2 uses the album-image settings or a group's own sort, and
     * any other value uses the other-album settings.
     */
    private final int mode;

    /**
     * True when the group keeps its own sort instead of the shared album-image setting; the
     * album-only row toggles it.
     */
    private boolean sortEnabled;

    /**
     * Set only by the GroupEntity constructor and null otherwise, which also hides the album-only
     * row.
     */
    private GroupEntity group;

    // сортировки
    private View ascButton, descButton;
    // иконки
    private ImageView defaultIcon, sizeIcon, dateIcon, nameIcon, typeIcon,
            durationIcon, pathIcon, resolutionIcon, randomIcon, reverseIcon, groupIcon;

    public ImageSortDialog(Context context, int mode) {
        super(context);
        this.mode = mode;
        // Mode 2 without a group always starts from the shared album-image settings, and
        // sortEnabled stays false.
        if (mode == 2) {
            sortType = SettingsStore.getInstance().getAlbumImageSortType();
            sortDesc = SettingsStore.getInstance().isAlbumImageSortReverse();
        } else {
            sortType = mode == 0 ? SettingsStore.getInstance().getAlbumSortType() : SettingsStore.getInstance().getOtherAlbumSortType();
            sortDesc = mode == 0 ? SettingsStore.getInstance().isMainAlbumSortReverse() : SettingsStore.getInstance().isOtherAlbumSortReverse();
        }
    }

    public ImageSortDialog(Context context, GroupEntity group) {
        super(context);
        this.mode = 2;
        this.group = group;
        // A stored image sort type above 0 marks a group with its own sort. A value of 0 means the
        // group follows the shared setting, which is then loaded as the starting choice.
        if (group.getImageSortType() > 0) {
            sortEnabled = true;
            sortType = group.getImageSortType();
            sortDesc = group.isImageSortDesc();
        } else {
            sortType = SettingsStore.getInstance().getAlbumImageSortType();
            sortDesc = SettingsStore.getInstance().isAlbumImageSortReverse();
        }
    }

    /**
     * Redraws every icon from the current fields, so createContentView must have assigned all the
     * views first. Each row icon is cleared before the matching one is selected, so exactly one
     * row icon shows as selected.
     */
    private void refreshSelection() {
        defaultIcon.setSelected(false);
        sizeIcon.setSelected(false);
        dateIcon.setSelected(false);
        nameIcon.setSelected(false);
        typeIcon.setSelected(false);
        durationIcon.setSelected(false);
        pathIcon.setSelected(false);
        resolutionIcon.setSelected(false);
        // randomIcon sits in the ascending row and reverseIcon in the descending row, so exactly
        // one of the pair is selected.
        randomIcon.setSelected(!sortDesc);
        reverseIcon.setSelected(sortDesc);
        groupIcon.setSelected(sortEnabled);
        switch (sortType) {
            case 0:
                defaultIcon.setSelected(true);
                break;
            case 2:
                typeIcon.setSelected(true);
                break;
            case 3:
                pathIcon.setSelected(true);
                break;
            case 4:
                sizeIcon.setSelected(true);
                break;
            case 5:
                nameIcon.setSelected(true);
                break;
            case 6:
                resolutionIcon.setSelected(true);
                break;
            case 7:
                durationIcon.setSelected(true);
                break;
            // Any code not listed, for example 9, falls through to date, the same as case 1.
            case 1:
            default:
                dateIcon.setSelected(true);
                break;
        }

        // Default (0) and size (4) disable both direction buttons and dim them to 30% alpha.
        // sortDesc keeps its value and is still saved on confirm.
        boolean enabled = !(sortType == 0 || sortType == 4);
        ascButton.setEnabled(enabled);
        ascButton.setAlpha(enabled ? 1 : 0.3f);
        descButton.setEnabled(enabled);
        descButton.setAlpha(enabled ? 1 : 0.3f);
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(LayoutIds.dialog_image_sort, null);
        view.findViewById(ResourceIds.sort_default).setOnClickListener(this);

        // Only mode 0 forces the default row visible; other modes keep the layout's own
        // visibility. Mode 2 also hides the size row and relabels the type and date rows.
        if (mode == 0) view.findViewById(ResourceIds.sort_default).setVisibility(View.VISIBLE);
        else if (mode == 2) {
            view.findViewById(ResourceIds.sort_size).setVisibility(View.GONE);
            ((TextView) view.findViewById(ResourceIds.sort_type_text)).setText(StringRes.album_sort_type_text);
            ((TextView) view.findViewById(ResourceIds.sort_date_text)).setText(StringRes.album_sort_date_text);
        }

        view.findViewById(ResourceIds.sort_size).setOnClickListener(this);
        view.findViewById(ResourceIds.sort_date).setOnClickListener(this);
        view.findViewById(ResourceIds.sort_name).setOnClickListener(this);
        view.findViewById(ResourceIds.sort_type).setOnClickListener(this);
        view.findViewById(ResourceIds.sort_duration).setOnClickListener(this);
        view.findViewById(ResourceIds.sort_path).setOnClickListener(this);
        view.findViewById(ResourceIds.sort_resolution).setOnClickListener(this);
        view.findViewById(ResourceIds.sort_ascending).setOnClickListener(this);
        ascButton = view.findViewById(ResourceIds.sort_ascending);
        descButton = view.findViewById(ResourceIds.sort_descending);
        descButton.setOnClickListener(this);

        // The album-only row and its divider appear only in mode 2, only with a group, and only
        // when the album id is not 8, 17 or 6. While the row is hidden it can't be clicked, so
        // sortEnabled keeps its constructor value.
        boolean isActivate = mode == 2 && group != null && group.getAlbumId() != 8 && group.getAlbumId() != 17 && group.getAlbumId() != 6;
        view.findViewById(ResourceIds.sort_album_only).setVisibility(isActivate ? View.VISIBLE : View.GONE);
        view.findViewById(ResourceIds.sort_album_only).setOnClickListener(this);
        view.findViewById(ResourceIds.sort_album_only_divider).setVisibility(isActivate ? View.VISIBLE : View.GONE);

        view.findViewById(ResourceIds.dialog_confirm).setOnClickListener(this);
        view.findViewById(ResourceIds.dialog_cancel).setOnClickListener(this);

        // The icons must be found before refreshSelection runs below, since it touches each of
        // them.
        defaultIcon = view.findViewById(ResourceIds.sort_default_icon);
        sizeIcon = view.findViewById(ResourceIds.sort_size_icon);
        dateIcon = view.findViewById(ResourceIds.sort_date_icon);
        nameIcon = view.findViewById(ResourceIds.sort_name_icon);
        typeIcon = view.findViewById(ResourceIds.sort_type_icon);
        durationIcon = view.findViewById(ResourceIds.sort_duration_icon);
        pathIcon = view.findViewById(ResourceIds.sort_path_icon);
        resolutionIcon = view.findViewById(ResourceIds.sort_resolution_icon);
        randomIcon = view.findViewById(ResourceIds.sort_ascending_icon);
        reverseIcon = view.findViewById(ResourceIds.sort_descending_icon);
        groupIcon = view.findViewById(ResourceIds.sort_album_only_icon);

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
        // Row and direction clicks only change the fields and then fall through to
        // refreshSelection at the end. Confirm and cancel return before that redraw, and unknown
        // ids return without one.
        if (id == ResourceIds.sort_default) {
            sortType = 0;
        } else if (id == ResourceIds.sort_size) {
            sortType = 4;
        } else if (id == ResourceIds.sort_date) {
            sortType = 1;
        } else if (id == ResourceIds.sort_name) {
            sortType = 5;
        } else if (id == ResourceIds.sort_type) {
            sortType = 2;
        } else if (id == ResourceIds.sort_duration) {
            sortType = 7;
        } else if (id == ResourceIds.sort_path) {
            sortType = 3;
        } else if (id == ResourceIds.sort_resolution) {
            sortType = 6;
        } else if (id == ResourceIds.sort_ascending) {
            sortDesc = false;
        } else if (id == ResourceIds.sort_descending) {
            sortDesc = true;
        } else if (id == ResourceIds.sort_album_only) {
            sortEnabled = !sortEnabled;
        } else if (id == ResourceIds.dialog_confirm) {
            if (this.mode == 2) {
                if (sortEnabled) {
                    // The group's sort is rewritten only when the key or direction changed.
                    // Resolution (6) is the exception: it is always saved and always posts the
                    // event.
                    if (sortType != group.getImageSortType() || sortDesc != group.isImageSortDesc() || sortType == 6) {
                        group.setImageSortType(sortType);
                        group.setImageSortDesc(sortDesc);
                        MediaDatabase.getInstance().updateAlbum(group);
                        EventBus.getInstance().post(DataChangeEvent.create(0));
                    }
                } else {
                    // Turning album-only off clears any per-group sort and may also update the
                    // shared setting; both paths share one event.
                    boolean shouldRefresh = false;

                    // group is null only when the dialog was built without one; previous then
                    // reads as 0 and nothing is cleared.
                    int previous = group != null ? group.getImageSortType() : 0;
                    // For example, a group with its own name sort (5) is reset to 0 and ascending
                    // and then saved. It then follows the shared setting again, and the event is
                    // posted even if that setting is unchanged.
                    if (previous > 0) {
                        group.setImageSortType(0);
                        group.setImageSortDesc(false);
                        MediaDatabase.getInstance().updateAlbum(group);
                        shouldRefresh = true;
                    }

                    if (sortType != SettingsStore.getInstance().getAlbumImageSortType() || sortDesc != SettingsStore.getInstance().isAlbumImageSortReverse() || sortType == 6) {
                        shouldRefresh = true;

                        SettingsStore.getInstance().setAlbumImageSortType(sortType);
                        SettingsStore.getInstance().setAlbumImageSortReverse(sortDesc);
                    }

                    if (shouldRefresh) EventBus.getInstance().post(DataChangeEvent.create(0));
                }
            } else {
                // Mode 0 and every other mode except 2 write their own settings pair. The same
                // changed-or-resolution test decides whether a GalleryRefreshEvent is posted.
                if (mode == 0) {
                    if (sortType != SettingsStore.getInstance().getAlbumSortType() || sortDesc != SettingsStore.getInstance().isMainAlbumSortReverse() || sortType == 6) {
                        SettingsStore.getInstance().setAlbumSortType(sortType);
                        SettingsStore.getInstance().setMainAlbumSortReverse(sortDesc);
                        EventBus.getInstance().post(GalleryRefreshEvent.create());
                    }
                } else {
                    if (sortType != SettingsStore.getInstance().getOtherAlbumSortType() || sortDesc != SettingsStore.getInstance().isOtherAlbumSortReverse() || sortType == 6) {
                        SettingsStore.getInstance().setOtherAlbumSortType(sortType);
                        SettingsStore.getInstance().setOtherAlbumSortReverse(sortDesc);
                        EventBus.getInstance().post(GalleryRefreshEvent.create());
                    }
                }
            }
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
}
