/*
 * Shows a rounded panel while forcing the shared playlist player to double speed, and restores the
 * earlier speed when dismissed. saveAndShow records the speed before changing it, and dismiss
 * restores that value only if the overlay is still attached. The two must be called in that order,
 * because savedSpeed starts at 0.0f. The panel's top margin is 100dp in portrait and 48dp
 * otherwise. It is set when the view is created and set again on each configuration change.
 */
package app.overlay;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.prisario.gallery.activity.VideoPlayActivity;

import util.DensityUtil;
import util.ScreenUtil;
import app.util.ViewUtils;

import app.player.PlaylistPlayer;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;

public class PanelOverlay extends PlayOverlay {
    /**
     * Only meaningful after saveAndShow. Calling saveAndShow a second time while shown overwrites
     * it with 2.0, which dismiss would then restore.
     */
    private float savedSpeed;
    private LinearLayout panel;

    public PanelOverlay(VideoPlayActivity videoPlayActivity) {
        super(videoPlayActivity);
    }

    @Override
    protected View createView() {
        View inflate = this.activity.getLayoutInflater().inflate(ResourceIdsMain.panelOverlay, null);
        this.panel = (LinearLayout) inflate.findViewById(ResourceIds.panel);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.panel.getLayoutParams();
        // The orientation is read from the screen here because no Configuration object is
        // available at creation time.
        layoutParams.topMargin = DensityUtil.dpToPx(this.activity, ScreenUtil.isPortrait(this.activity) ? 100.0f : 48.0f);
        this.panel.setLayoutParams(layoutParams);
        ViewUtils.setBackground(this.panel, createPanelBackground());
        return inflate;
    }

    @Override
    protected Drawable createBackground() {
        // Overrides the base drawable with a fully transparent fill (color 0) and a 4dp radius.
        // The visible shape comes from createPanelBackground instead.
        int a = DensityUtil.dpToPx(this.activity, 4.0f);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(0);
        gradientDrawable.setCornerRadius((float) a);
        return gradientDrawable;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // The panel is null until show() has created the view, so rotations before the first show
        // are ignored.
        if (this.panel != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.panel.getLayoutParams();
            // An orientation of 1 is Configuration.ORIENTATION_PORTRAIT. Any other orientation
            // gets the 48dp margin.
            layoutParams.topMargin = DensityUtil.dpToPx(this.activity, configuration.orientation == 1 ? 100.0f : 48.0f);
            this.panel.setLayoutParams(layoutParams);
        }
        super.onConfigurationChanged(configuration);
    }

    public void dismiss() {
        // Guarded so that a dismiss with the overlay detached leaves the player speed unchanged.
        if (isAttached()) {
            PlaylistPlayer.getInstance().setSpeed(this.savedSpeed);
            hide();
        }
    }

    protected Drawable createPanelBackground() {
        // A 20dp corner radius and a fixed ARGB fill for the inner panel, set on the panel view
        // rather than on the overlay root.
        int a = DensityUtil.dpToPx(this.activity, 20.0f);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(-434365412);
        gradientDrawable.setCornerRadius((float) a);
        return gradientDrawable;
    }

    public void saveAndShow() {
        // Reads the speed before setting 2.0, so the value restored later is the one in use before
        // the overlay appeared.
        this.savedSpeed = PlaylistPlayer.getInstance().getSpeed();
        PlaylistPlayer.getInstance().setSpeed(2.0f);
        show();
    }
}
