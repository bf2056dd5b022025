/*
 * Lets the user choose between system, light and dark theme modes and applies the choice on OK.
 * The mode is an int (0 system, 1 light, 2 dark), read from SettingsStore in the constructor and
 * kept as originalTheme to detect a change. On OK with a different mode it saves the mode and
 * tells ThemeListener the mode's display name. It then switches ThemeManager to the matching light
 * or dark style. Cancel, or OK with an unchanged mode, just closes.
 */
package app.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;

import app.base.BaseDialog;

import com.prisario.gallery.module.theme.view.ColorImageView;

import app.gallery.util.SettingsStore;
import app.theme2.ThemeManager;
import app.theme2.ThemeStyle;
import app.theme2.ThemeStyles;
import app.theme2.ThemeColors;

import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;

public class ThemeDialog extends BaseDialog implements View.OnClickListener {

    public interface ThemeListener {
        void onThemeNameChanged(String name);
    }

    private final ThemeListener listener;

    /**
     * Current choice (0 system, 1 light, 2 dark), also used as the index into
     * ThemeColors.themeNameIds.
     */
    private int selectedTheme;
    /**
     * Mode read at construction; OK compares against it so that an unchanged choice saves and
     * applies nothing.
     */
    private int originalTheme;

    private ColorImageView lightThemeView;
    private ColorImageView darkThemeView;
    private ColorImageView systemThemeView;

    public ThemeDialog(Context context, ThemeListener listener) {
        super(context);
        this.listener = listener;
        this.selectedTheme = SettingsStore.getInstance().getThemeMode();
        this.originalTheme = selectedTheme;
    }

    private void clearSelection() {
        lightThemeView.setSelected(false);
        darkThemeView.setSelected(false);
        systemThemeView.setSelected(false);
    }

    /**
     * Clears all three icons, then selects one; a stored mode outside 0 to 2 leaves none selected.
     */
    private void refreshSelection() {
        clearSelection();
        switch (selectedTheme) {
            case 0:
                systemThemeView.setSelected(true);
                return;
            case 1:
                lightThemeView.setSelected(true);
                return;
            case 2:
                darkThemeView.setSelected(true);
                return;
            default:
                return;
        }
    }

    @Override
    protected View onCreateView() {
        View rootView = LayoutInflater.from(context).inflate(ResourceIdsMain.dialogTheme, null);
        rootView.findViewById(ResourceIds.themeLightItem).setOnClickListener(this);
        rootView.findViewById(ResourceIds.themeDarkItem).setOnClickListener(this);
        rootView.findViewById(ResourceIds.themeSystemItem).setOnClickListener(this);
        rootView.findViewById(ResourceIds.dialogOk).setOnClickListener(this);
        rootView.findViewById(ResourceIds.dialogCancel).setOnClickListener(this);
        lightThemeView = rootView.findViewById(ResourceIds.themeLightCheck);
        darkThemeView = rootView.findViewById(ResourceIds.themeDarkCheck);
        systemThemeView = rootView.findViewById(ResourceIds.themeSystemCheck);
        refreshSelection();
        return rootView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.themeLightItem) {
            selectedTheme = 1;
        } else if (id == ResourceIds.themeDarkItem) {
            selectedTheme = 2;
        } else if (id == ResourceIds.themeSystemItem) {
            selectedTheme = 0;
        } else if (id == ResourceIds.dialogOk) {
            // Only a changed mode is saved, reported to the listener and applied.
            if (originalTheme != selectedTheme) {
                SettingsStore.getInstance().setThemeMode(selectedTheme);
                if (listener != null) {
                    // The display name is looked up by mode index, e.g. 2 picks the third entry of
                    // themeNameIds.
                    listener.onThemeNameChanged(context.getString(ThemeColors.themeNameIds[selectedTheme]));
                }
                // Cast to ThemeStyles to reach its light and dark style getters.
                ThemeStyles themeStyles = (ThemeStyles) ThemeManager.getInstance().getThemeStyles();
                ThemeStyle targetStyle;
                if (selectedTheme == 0) {
                    // Follow the system night mode.
                    boolean isDarkMode = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                            == Configuration.UI_MODE_NIGHT_YES;
                    // The night flag comes from the configuration at the moment OK is pressed:
                    // night mode picks the dark style, anything else the light one.
                    targetStyle = isDarkMode ? themeStyles.getDarkStyle() : themeStyles.getLightStyle();
                } else if (selectedTheme == 2) {
                    targetStyle = themeStyles.getDarkStyle();
                } else {
                    // Mode 1 lands here and gets the light style.
                    targetStyle = themeStyles.getLightStyle();
                }
                ThemeManager.getInstance().setCurrentStyle(targetStyle);
            }
            // OK closes whether or not the mode changed.
            dismiss();
            return;
        } else {
            if (id == ResourceIds.dialogCancel) {
                dismiss();
            }
            return;
        }
        // Reached only after one of the three theme items changed selectedTheme.
        refreshSelection();
    }
}
