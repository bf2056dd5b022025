/*
 * Lets the user choose how many grid columns to show, with a separate stored count for each of two
 * modes chosen by the constructor argument. createContentView reads the current count for that
 * mode, wires the option rows and buttons, labels each row with its number, applies theme colours
 * and marks the current count. Option clicks change only selectedClumns and the marks. Confirm
 * writes the count to Settings2 and SettingsStore and posts an event only when it differs from the
 * current value; cancel closes without changes.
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

import app.gallery.event.AlternatePreference;
import app.gallery.event.ColumnsChangeEvent;
import app.event.EventDispatcher;

import app.gallery.util.Settings2;
import app.gallery.util.SettingsStore;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;

import app.theme2.ThemeManager;

public class GridColumnDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Mode flag: 0 selects the phone count (Settings2.columnCountPhone), and any other value
     * selects the large count (Settings2.columnCountLarge).
     */
    private final int defaultColumns;
    /**
     * Holds the column count itself, 2 to 5, not an index. It is set when the content view is
     * built, not in the constructor.
     */
    private int selectedClumns;
    private ImageView option2View;
    private ImageView option3View;
    private ImageView option4View;
    private ImageView option5View;

    public GridColumnDialog(Context context, int defaultColums) {
        super(context);
        this.defaultColumns = defaultColums;
    }

    /**
     * All four marks are cleared first; a count outside 2 to 5 leaves every mark cleared.
     */
    private void updateSelection() {
        this.option2View.setSelected(false);
        this.option3View.setSelected(false);
        this.option4View.setSelected(false);
        this.option5View.setSelected(false);
        switch (this.selectedClumns) {
            case 2:
                this.option2View.setSelected(true);
                return;
            case 3:
                this.option3View.setSelected(true);
                return;
            case 4:
                this.option4View.setSelected(true);
                return;
            case 5:
                this.option5View.setSelected(true);
                return;
            default:
                return;
        }
    }

    @Override
    protected Drawable createBackground() {
        // Builds the dialog background from the current theme's background colour.
        return IconHelper.createDialogBackground(ThemeManager.getInstance().getCurrentTheme().getBackgroundColor());
    }

    @Override
    protected View createContentView() {
        View inflate = LayoutInflater.from(this.context).inflate(ResourceIdsMain.dialog_grid_columns, null);
        // In mode 0 the 5-column row is hidden, so only 2, 3 and 4 can be picked by tapping.
        if (this.defaultColumns == 0) {
            this.selectedClumns = Settings2.columnCountPhone;
            inflate.findViewById(ResourceIds.column_5_item).setVisibility(View.GONE);
        } else {
            this.selectedClumns = Settings2.columnCountLarge;
        }
        inflate.findViewById(ResourceIds.column_2_item).setOnClickListener(this);
        inflate.findViewById(ResourceIds.column_3_item).setOnClickListener(this);
        inflate.findViewById(ResourceIds.column_4_item).setOnClickListener(this);
        inflate.findViewById(ResourceIds.column_5_item).setOnClickListener(this);
        inflate.findViewById(ResourceIds.dialog_confirm).setOnClickListener(this);
        inflate.findViewById(ResourceIds.dialog_cancel).setOnClickListener(this);
        // Each row's label below is the same format string filled with that row's count, for
        // example column_count_format with "3" for the 3-column row.
        this.option2View = (ImageView) inflate.findViewById(ResourceIds.column_2_check);
        this.option3View = (ImageView) inflate.findViewById(ResourceIds.column_3_check);
        this.option4View = (ImageView) inflate.findViewById(ResourceIds.column_4_check);
        this.option5View = (ImageView) inflate.findViewById(ResourceIds.column_5_check);
        ((TextView) inflate.findViewById(ResourceIds.column_2_text)).setText(this.context.getString(StringRes.column_count_format, String.valueOf(2)));
        ((TextView) inflate.findViewById(ResourceIds.column_3_text)).setText(this.context.getString(StringRes.column_count_format, String.valueOf(3)));
        ((TextView) inflate.findViewById(ResourceIds.column_4_text)).setText(this.context.getString(StringRes.column_count_format, String.valueOf(4)));
        ((TextView) inflate.findViewById(ResourceIds.column_5_text)).setText(this.context.getString(StringRes.column_count_format, String.valueOf(5)));
        // The texts take the theme's text colour, as the background takes its background colour.
        for (int id : new int[]{ResourceIds.dialog_title, ResourceIds.column_2_text, ResourceIds.column_3_text,
                ResourceIds.column_4_text, ResourceIds.column_5_text, ResourceIds.dialog_cancel, ResourceIds.dialog_confirm}) {
            ((TextView) inflate.findViewById(id)).setTextColor(ThemeManager.getInstance().getCurrentTheme().getTextColor());
        }
        // Runs only after all four check views are assigned, since updateSelection dereferences
        // each of them.
        updateSelection();
        return inflate;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.column_2_item) {
            this.selectedClumns = 2;
        } else if (id == ResourceIds.column_3_item) {
            this.selectedClumns = 3;
        } else if (id == ResourceIds.column_4_item) {
            this.selectedClumns = 4;
        } else if (id == ResourceIds.column_5_item) {
            this.selectedClumns = 5;
        } else {
            if (id == ResourceIds.dialog_confirm) {
                // Each branch compares with the live Settings2 value, so confirming an unchanged
                // count just closes, with nothing stored and no event posted.
                int mode = this.defaultColumns;
                if (mode == 0) {
                    int columns = this.selectedClumns;
                    if (columns != Settings2.columnCountPhone) {
                        // The in-memory value is updated first, then persisted, then
                        // ColumnsChangeEvent is posted, so listeners read the new count. For
                        // example, changing from 3 to 4 in mode 0 sets columnCountPhone to 4,
                        // stores 4 through setAlbumViewSize and posts the event.
                        Settings2.columnCountPhone = columns;
                        SettingsStore.getInstance().setAlbumViewSize(this.selectedClumns);
                        EventDispatcher.getInstance().post(new ColumnsChangeEvent());
                    }
                } else {
                    int columns = this.selectedClumns;
                    if (columns != Settings2.columnCountLarge) {
                        // Large mode persists through setViewSize and posts AlternatePreference
                        // instead.
                        Settings2.columnCountLarge = columns;
                        SettingsStore.getInstance().setViewSize(this.selectedClumns);
                        EventDispatcher.getInstance().post(new AlternatePreference());
                    }
                }
            } else if (id != ResourceIds.dialog_cancel) {
                return;
            }
            dismiss();
            return;
        }
        // Only a row click reaches this line; it refreshes the marks.
        updateSelection();
    }

    /**
     * Answers true to the BaseDialog hook isTouchOutside, which the other dialogs here do not
     * override.
     */
    @Override
    protected boolean isTouchOutside() {
        return true;
    }
}
