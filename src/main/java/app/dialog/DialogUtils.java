/*
 * Static helpers and defaults for dialogs: a light or dark background drawable, a maximum width of
 * 80% of the screen, and a guarded launch of PrivacyActivity. The drawable and the width use the
 * application context from AppContext, so callers do not pass an activity.
 */
package app.dialog;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import com.prisario.gallery.activity.PrivacyActivity;
import com.prisario.gallery.base.BaseActivity;

import common.AppContext;
import util.ScreenUtil;

import androidx.appcompat.content.res.AppCompatResources;

import resources.R;

public abstract class DialogUtils {
    public static int defaultGravity = Gravity.CENTER;

    /**
     * These hold drawable resource ids; textColorPrimary and textColorSecondary copy the first two
     * when the class is initialized and do not follow later reassignment of them.
     */
    public static int primaryColor = R.drawable.dialog_primary;
    public static int secondaryColor = R.drawable.dialog_secondary;
    public static int textColorPrimary = primaryColor;
    public static int textColorSecondary = secondaryColor;
    public static int accentColor = R.drawable.dialog_accent;
    public static int highlightColor = R.drawable.dialog_highlight;
    public static int defaultAlpha = 17;
    public static int transparentColor = -1;
    public static int shadowColor = -14408409;
    public static float textSize = 24f;

    public static Drawable getDialogBackground(boolean dark) {
        if (dark)
            return AppCompatResources.getDrawable(AppContext.getInstance().getContext().getApplicationContext(), R.drawable.dialog_bg_dark);
        else
            return AppCompatResources.getDrawable(AppContext.getInstance().getContext().getApplicationContext(), R.drawable.dialog_bg_light);
    }

    public static int getMaxWidth() {
        // For example, a screen 1080 pixels wide gives (int)(0.8 × 1080) = 864.
        return (int) (0.8f * ScreenUtil.getScreenWidth(AppContext.getInstance().getContext().getApplicationContext()));
    }

    public static void startPrivacyActivity(BaseActivity activity) {
        // Any exception while starting is printed and swallowed, so the caller sees no failure.
        try {
            activity.startActivity(new Intent(activity, PrivacyActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
