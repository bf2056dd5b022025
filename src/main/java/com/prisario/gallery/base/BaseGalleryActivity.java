/*
 * Every theme change funnels into applyTheme(Theme), which paints the window background and the
 * toolbar. Subclasses shape that result only through the boolean hooks for preview screens, custom
 * toolbars and default window style. The toolbar is the one handed to setupToolbar, or else the
 * layout's toolbar view found by id. Separately, hideSystemBars and showSystemBars set and clear
 * the same decor-view flags and record the choice, so updateSystemBarsForState can apply it again.
 */
package com.prisario.gallery.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.resources.ResourceIds;
import app.theme2.ThemeManager;
import app.theme2.ThemeStyle;

import theme.Theme;
import theme.ThemeColors2;

/**
 * Base of the gallery screens: applies the theme to the window and the toolbar, and shows or
 * hides the system bars for full-screen previews.
 * <p>
 * The theme hooks are one chain: onThemeChanged calls applyTheme(ThemeColors2), then
 * onSettingsLoaded, then applyTheme(Theme); overrides call super to keep the rest of it.
 */
public abstract class BaseGalleryActivity extends BaseActivity {
	/**
	 * Toolbar given to setupToolbar; while it is null, applyTheme looks the toolbar up by id on
	 * every call.
	 */
	private Toolbar themedToolbar;
	/**
	 * Last bar state asked for through hideSystemBars or showSystemBars; it starts false, so
	 * updateSystemBarsForState shows the bars until a screen hides them.
	 */
	private boolean systemBarsHidden;

	@Override
	public void onThemeChanged(ThemeColors2 theme) {
		super.onThemeChanged(theme);
		applyTheme(theme);
	}

	public void applyTheme(ThemeColors2 theme) {
		onSettingsLoaded(theme);
	}

	public void onSettingsLoaded(ThemeColors2 theme) {
		// The cast makes this call resolve to applyTheme(Theme); without it the call would pick
		// applyTheme(ThemeColors2) again and the chain would loop forever.
		applyTheme((Theme) theme);
	}

	/**
	 * The window takes the theme background (black on preview screens) and the toolbar the base
	 * color; a screen with a custom toolbar layout colors that itself.
	 */
	public void applyTheme(Theme theme) {
		// The theme object must also be a ThemeStyle, or this cast throws ClassCastException.
		ThemeStyle style = (ThemeStyle) theme;
		getWindow().setBackgroundDrawable(isPreviewScreen() ? new ColorDrawable(Color.BLACK) : style.getBackgroundDrawable());
		View toolbar = themedToolbar;
		if (toolbar == null && !useCustomToolbar()) {
			toolbar = findViewById(ResourceIds.toolbar);
		}
		// With neither a registered toolbar nor one found in the layout, only the window is
		// themed.
		if (toolbar != null) {
			toolbar.setBackground(style.getBaseColorDrawable());
		}
	}

	/** Takes the toolbar whose background follows the theme's base color. */
	public void setupToolbar(Toolbar toolbar) {
		themedToolbar = toolbar;
		// Paints at once with the current theme, so the toolbar is colored before the next theme
		// change reaches applyTheme; a null toolbar throws here.
		toolbar.setBackground(((ThemeStyle) ThemeManager.getInstance().getTheme()).getBaseColorDrawable());
	}

	/** True when the toolbar is a layout that themes itself, so applyTheme leaves it alone. */
	protected boolean useCustomToolbar() {
		return false;
	}

	/** False when the screen sets its system bar colors itself instead of from the theme. */
	protected boolean usesDefaultWindowStyle() {
		return true;
	}

	/** True for full-screen media previews, which show on a black window. */
	protected boolean isPreviewScreen() {
		return false;
	}

	/** Whether the screen can open the in-place preview; see BasePreviewActivity. */
	public boolean supportsPreview() {
		return false;
	}

	@Override
	public void applySystemUiTheme() {
		if (usesDefaultWindowStyle()) {
			// Returning false from usesDefaultWindowStyle skips the parent's system-UI theming
			// entirely, not just part of it.
			super.applySystemUiTheme();
		}
	}

	/** Status bar color and icon shade, and the same for the navigation bar. */
	public void setupStatusBar(int color, boolean light) {
		getWindow().setStatusBarColor(color);
		View decor = getWindow().getDecorView();
		int flags = decor.getSystemUiVisibility();
		// Only the light-status-bar bit changes; the other visibility flags are read first and
		// kept.
		decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		applyNavigationBar(color, light);
	}

	/** The flags that hide the navigation bar while a preview is full screen. */
	public int getImmersiveSystemUiFlags(View decor) {
		return decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
	}

	public void hideSystemBars() {
		systemBarsHidden = true;
		View decor = getWindow().getDecorView();
		decor.setSystemUiVisibility(getImmersiveSystemUiFlags(decor) | View.SYSTEM_UI_FLAG_FULLSCREEN);
	}

	public void showSystemBars() {
		systemBarsHidden = false;
		View decor = getWindow().getDecorView();
		// Clears exactly the three flags hideSystemBars adds, leaving others such as the light
		// status bar as they were.
		decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~(View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
	}

	/** Applies the last shown or hidden state again, as the system may have shown the bars. */
	public void updateSystemBarsForState() {
		if (systemBarsHidden) {
			hideSystemBars();
		} else {
			showSystemBars();
		}
	}
}
