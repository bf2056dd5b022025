/*
 * Frame around a Toolbar that it creates itself, with an optional small back label under the
 * navigation button. setupWithTitle must be called with the activity. It installs the toolbar as
 * the support action bar when possible, sets both titles, wires the navigation button, adds the
 * label once and colours everything from the current theme. While the view is attached,
 * ThemeManager calls onThemeChanged, which recolours the background, title, back label, navigation
 * icon and overflow icon.
 */
package com.prisario.gallery.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.resources.StringRes;
import app.theme.ThemeListener;
import app.theme2.ThemeManager;
import app.theme2.ThemeStyle;
import resources.Drawables;
import theme.ThemeColors2;

/**
 * A screen's toolbar in the theme's base color, with a back button that acts as the back key
 * and a title. Set up with an AppCompatActivity, it becomes the activity's action bar so the
 * activity's options menu shows in it.
 */
public class CustomToolbarLayout extends FrameLayout implements ThemeListener {
    /**
     * Created in the constructor, so it is always the frame's first child.
     */
    private final Toolbar toolbar;
    /**
     * Created on the first setup call only; later setups reuse it.
     */
    private TextView backLabel;

    public CustomToolbarLayout(Context context) {
        this(context, null);
    }

    public CustomToolbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        toolbar = new Toolbar(context);
        // Fills the frame's width and keeps the toolbar's own height.
        addView(toolbar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setupWithTitle(Activity activity, String title) {
        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).setSupportActionBar(toolbar);
        }
        // Set after the action bar, which would show the activity label instead; the activity's
        // own title too, which the action bar shows again once the activity is created.
        activity.setTitle(title);
        toolbar.setTitle(title);
        // The icon is set before applyTheme below, which tints whatever navigation icon the
        // toolbar holds at that moment.
        toolbar.setNavigationIcon(Drawables.navigationBack);
        // The back button goes through the activity's own back handling.
        toolbar.setNavigationOnClickListener(v -> activity.onBackPressed());
        // The null check stops repeated setup calls from stacking extra labels.
        if (backLabel == null) {
            backLabel = addBackLabel(toolbar);
        }
        // The current theme must be a ThemeStyle, or the cast throws.
        applyTheme((ThemeStyle) ThemeManager.getInstance().getCurrentTheme());
    }

    public void setup(Activity activity, int titleRes) {
        // The title-resource variants all end up here, with the title resolved through the
        // activity.
        setupWithTitle(activity, activity.getString(titleRes));
    }

    public void setupToolbar(Activity activity, int titleRes) {
        setup(activity, titleRes);
    }

    public void setupWithTitleRes(Activity activity, int titleRes) {
        setup(activity, titleRes);
    }

    public void setTitle(CharSequence title) {
        toolbar.setTitle(title);
    }

    /** Adds a view (such as a custom title) inside the toolbar. */
    public void addCustomView(View view, ActionBar.LayoutParams params) {
        toolbar.addView(view, params);
    }

    /**
     * Shows the word under a toolbar's back button, at the bottom start of the frame that holds
     * the toolbar; a toolbar that another layout holds is first put into such a frame, in its
     * place. The caller colours the word as the title.
     */
    public static TextView addBackLabel(Toolbar toolbar) {
        // The toolbar must have a ViewGroup parent. A toolbar already inside a CustomToolbarLayout
        // uses that frame as it is.
        ViewGroup parent = (ViewGroup) toolbar.getParent();
        FrameLayout frame;
        if (parent instanceof CustomToolbarLayout) {
            frame = (FrameLayout) parent;
        } else {
            frame = new FrameLayout(toolbar.getContext());
            // The new frame takes the toolbar's old index and layout params, so sibling order and
            // the slot's size stay the same. Inside the frame, the toolbar fills the width at its
            // old height.
            int index = parent.indexOfChild(toolbar);
            ViewGroup.LayoutParams params = toolbar.getLayoutParams();
            // A flipper (toolbar and select bar) keeps showing the child it showed.
            int shown = parent instanceof ViewAnimator ? ((ViewAnimator) parent).getDisplayedChild() : -1;
            // Removed before being added to the new frame, since a view can have only one parent.
            parent.removeViewAt(index);
            frame.addView(toolbar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, params.height));
            parent.addView(frame, index, params);
            if (shown >= 0) {
                ((ViewAnimator) parent).setDisplayedChild(shown);
            }
        }
        TextView label = new TextView(toolbar.getContext());
        label.setText(StringRes.button_back);
        // Small 9 sp text.
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        label.setGravity(Gravity.CENTER);
        // The label is 56 dp wide with centred text, placed at the bottom start of the frame.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, toolbar.getResources().getDisplayMetrics());
        frame.addView(label, new LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        return label;
    }

    private void applyTheme(ThemeStyle style) {
        // Background follows the theme's base colour.
        setBackground(style.getBaseColorDrawable());
        int color = style.getTitleColor();
        toolbar.setTitleTextColor(color);
        if (backLabel != null) {
            backLabel.setTextColor(color);
        }
        Drawable icon = toolbar.getNavigationIcon();
        if (icon != null) {
            // LightingColorFilter(0, color) multiplies each colour channel by zero and adds color.
            // The icon becomes a flat shape in the title colour while keeping its alpha. mutate
            // keeps the tint off other users of the same drawable.
            icon.mutate().setColorFilter(new LightingColorFilter(0, color));
        }
        // The toolbar may have no overflow icon; null is skipped.
        Drawable overflow = toolbar.getOverflowIcon();
        if (overflow != null) {
            overflow.mutate().setColorFilter(new LightingColorFilter(0, color));
        }
    }

    @Override
    public void onThemeChanged(ThemeColors2 theme) {
        // The same ThemeStyle cast as in setup, applied on every theme change.
        applyTheme((ThemeStyle) theme);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with removal in onDetachedFromWindow, so theme changes reach only attached
        // toolbars.
        ThemeManager.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }
}
