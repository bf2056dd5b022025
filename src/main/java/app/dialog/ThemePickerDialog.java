/*
 * Two-option picker that switches the date view type between the values in Settings2.pageIndex and
 * Settings2.gridMode, starting from Settings2.zoomLevel. The option rows only move the highlight,
 * and cancel dismisses without changes. On confirm with a changed value it updates zoomLevel,
 * persists it, delivers a FolderEntry event, sets the large column count and the stored auto
 * column value, and then delivers an AlternatePreference event.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import app.base.BaseDialog;

import app.gallery.event.AlternatePreference;
import app.event.EventDispatcher;
import app.gallery.event.FolderEntry;

import app.gallery.util.Settings2;
import app.gallery.util.SettingsStore;

import app.theme2.ThemeManager;

import resources.R;

public class ThemePickerDialog extends BaseDialog implements View.OnClickListener {

    private ImageView lightView;
    private ImageView darkView;

    /**
     * Holds one of the Settings2 values and is compared by value; if zoomLevel matches neither
     * option, no view starts selected.
     */
    private int selectedTheme;

    public ThemePickerDialog(Context context) {
        super(context);
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_theme_picker, null);
        view.findViewById(R.id.tv_theme_light).setOnClickListener(this);
        view.findViewById(R.id.tv_theme_dark).setOnClickListener(this);
        view.findViewById(R.id.button_positive).setOnClickListener(this);
        view.findViewById(R.id.button_negative).setOnClickListener(this);

        lightView = view.findViewById(R.id.iv_theme_light);
        darkView = view.findViewById(R.id.iv_theme_dark);

        // Read each time the content view is built, so reopening the dialog reflects the latest
        // saved value.
        selectedTheme = Settings2.zoomLevel;
        updateSelection();
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_theme_light) {
            selectedTheme = Settings2.pageIndex;
            updateSelection();
            return;
        } else if (id == R.id.tv_theme_dark) {
            selectedTheme = Settings2.gridMode;
            updateSelection();
            return;
        } else if (id == R.id.button_negative) {// cancel
        } else if (id == R.id.button_positive) {//  confirm
            // Nothing is saved or dispatched when the choice equals the current zoomLevel.
            if (selectedTheme != Settings2.zoomLevel) {
                Settings2.zoomLevel = selectedTheme;
                SettingsStore.getInstance().setDateViewType(Settings2.zoomLevel);
                // FolderEntry goes out before the column values change, while AlternatePreference
                // is delivered after, so only its listeners see the new column count.
                EventDispatcher.getInstance().deliver(new FolderEntry());
                // Choosing pageIndex restores the column count from SettingsStore's view size and
                // stores 0 as the auto column value; the other choice sets both to 5.
                if (selectedTheme == Settings2.pageIndex) {
                    Settings2.columnCountLarge = SettingsStore.getInstance().getViewSize();
                    SettingsStore.getInstance().setImageAutoColumn(0);
                } else {
                    Settings2.columnCountLarge = 5;
                    SettingsStore.getInstance().setImageAutoColumn(5);
                }
                EventDispatcher.getInstance().deliver(new AlternatePreference());
            }
        } else {
            return;
        }
        dismiss();
    }

    private void updateSelection() {
        // Each view is selected by comparing selectedTheme with its own Settings2 value, so the
        // highlight follows those fields' current values.
        lightView.setSelected(selectedTheme == Settings2.pageIndex);
        darkView.setSelected(selectedTheme == Settings2.gridMode);
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return DialogUtils.getDialogBackground(ThemeManager.getInstance().getCurrentTheme().isDark());
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

}
