/*
 * Builds a CommonDialog.Config styled from the current theme. It sets the background, title and
 * message colors, the corner radius from a dimension resource, and the same background drawable
 * resource for all three buttons. The returned config is non-cancelable and auto-dismissing, and
 * each call creates a new one through CommonDialog.Config.create.
 */
package app.dialog;

import android.app.Activity;

import androidx.appcompat.content.res.AppCompatResources;

import app.dialog.CommonDialog;

import theme.ThemeColors2;
import app.theme2.ThemeManager;

import resources.R;

public abstract class DialogConfigs {
    public static CommonDialog.Config buildDialogConfig(Activity activity) {
        ThemeColors2 theme = ThemeManager.getInstance().getCurrentTheme();
        CommonDialog.Config config = CommonDialog.Config.create(activity);
        config.backgroundColor = theme.getBackgroundColor();
        config.titleColor = theme.getPrimaryTextColor();
        config.cancelable = false;
        config.radius = activity.getResources().getDimension(R.dimen.dialog_radius);
        config.cancelable = false;
        config.autoDismiss = true;
        // One accent color is assigned to the positive, negative and neutral buttons through a
        // chained assignment.
        config.positiveColor = config.negativeColor = config.neutralColor = theme.getAccentColor();
        config.messageColor = theme.getSecondaryTextColor();
        config.positiveBackground = AppCompatResources.getDrawable(activity, R.drawable.dialog_button_background);
        config.negativeBackground = AppCompatResources.getDrawable(activity, R.drawable.dialog_button_background);
        config.neutralBackground = AppCompatResources.getDrawable(activity, R.drawable.dialog_button_background);
        return config;
    }
}
