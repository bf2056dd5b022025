/*
 * Sets up the shared toolbar, content and bottom-bar views for gallery image screens, and colours
 * the toolbar from the current theme. onInitView finds the views, adds the back button and back
 * label when shouldShowBackButton allows, builds the two bottom-bar animations and then applies
 * the theme, so applyTheme sees the toolbar and label already in place. The show animation pads
 * the content by the bar height when it ends. The hide animation drops that padding as it starts
 * and hides the bottom views when it ends.
 */
package com.prisario.gallery.base;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.theme2.ThemeStyle;

import app.common.AnimationListenerAdapter;

import res.Anims;
import resources.Dimens;
import resources.Drawables;
import app.resources.ResourceIds;
import res.Styles;

import app.skin.BaseTheme;
import theme.Theme;
import app.theme2.ThemeManager;

import app.gallery.util.ToolbarHelper;
import com.prisario.gallery.view.CustomToolbarLayout;

public abstract class BaseImageActivity extends BaseGalleryActivity {
    protected Toolbar toolbar;
    /** The word under the toolbar's back button, in the title's colour. */
    private TextView backLabel;
    protected ViewGroup contentLayout;
    protected ViewGroup bottomLayout;
    /** A bottom bar that a screen finds by its own id; the show and hide animations serve it too. */
    protected ViewGroup bottomBar;
    protected Animation showAnimation;
    protected Animation hideAnimation;

    /**
     * Loads the slide-in animation. Once it has finished, the content layout gets bottom padding
     * equal to the bar height, so its last rows are not covered by the bar.
     */
    private void initShowAnimation() {
        showAnimation = AnimationUtils.loadAnimation(this, Anims.bottomIn);
        showAnimation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animation paramAnimation) {

            }

            @Override
            public void onAnimationEnd(Animation paramAnimation) {
                if (getContentLayout() != null) {
                    getContentLayout().setPadding(0, 0, 0, (int) getResources().getDimension(Dimens.bottomBarHeight));
                }
            }
        });
    }

    /**
     * Mirrors the show animation. The padding is removed as soon as the bar starts sliding out,
     * and the bottom views are set to GONE only when the slide ends, so they stay visible while
     * they animate.
     */
    private void initHideAnimation() {
        hideAnimation = AnimationUtils.loadAnimation(this, Anims.bottomOut);
        hideAnimation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animation paramAnimation) {
                if (getContentLayout() != null) {
                    getContentLayout().setPadding(0, 0, 0, 0);
                }
            }

            @Override
            public void onAnimationEnd(Animation paramAnimation) {
                if (bottomLayout != null) {
                    bottomLayout.setVisibility(View.GONE);
                }
                if (bottomBar != null) {
                    bottomBar.setVisibility(View.GONE);
                }
            }
        });
    }

    private void onNavigationClicked(View v) {
        onBackPressed();
    }

    /**
     * Colours the title, back label, navigation icon and overflow icon with the theme's title
     * colour. The LightingColorFilter multiplies each channel by that colour, so a white icon
     * takes it on. Each icon is set back on the toolbar after filtering. Without a toolbar nothing
     * here is changed.
     */
    @Override
    public void applyTheme(Theme theme) {
        super.applyTheme(theme);
        BaseTheme style = (ThemeStyle) theme;
        if (toolbar != null) {
            int color = style.getTitleColor();
            toolbar.setTitleTextColor(color);
            if (backLabel != null) {
                backLabel.setTextColor(color);
            }
            Drawable navigationIcon = toolbar.getNavigationIcon();
            if (navigationIcon != null) {
                navigationIcon.setColorFilter(new LightingColorFilter(color, 1));
                toolbar.setNavigationIcon(navigationIcon);
            }
            Drawable overflowIcon = toolbar.getOverflowIcon();
            if (overflowIcon != null) {
                overflowIcon.setColorFilter(new LightingColorFilter(color, 1));
                toolbar.setOverflowIcon(overflowIcon);
            }
        }

    }

    /**
     * Both animation listeners read the content view through this getter, so an override changes
     * which view gets padded.
     */
    public View getContentLayout() {
        return contentLayout;
    }

    /**
     * Hook for subclasses: returning false skips the back icon, its click handler and the back
     * label.
     */
    protected boolean shouldShowBackButton() {
        return true;
    }

    @Override
    protected void onInitView(View rootView, Bundle savedInstanceState) {
        toolbar = rootView.findViewById(ResourceIds.toolbar);
        if (toolbar != null) {
            toolbar.setSubtitleTextAppearance(this, Styles.toolbarSubtitle);
            setupToolbar(toolbar);
            if (shouldShowBackButton()) {
                toolbar.setNavigationIcon(Drawables.navigationBack);
                ToolbarHelper.tintToolbarImages(toolbar, ThemeManager.getInstance().getTheme());
                toolbar.setNavigationOnClickListener(v -> BaseImageActivity.this.onNavigationClicked(v));
                backLabel = CustomToolbarLayout.addBackLabel(toolbar);
            }
        }
        // Looked up on the activity rather than on rootView. Either view may be missing, and the
        // animation listeners check for null.
        contentLayout = findViewById(ResourceIds.contentLayout);
        bottomLayout = findViewById(ResourceIds.bottomLayout);
        initShowAnimation();
        initHideAnimation();
        // Runs after the back label and views are set, so the first theme reaches them.
        applyTheme(ThemeManager.getInstance().getTheme());
    }
}
