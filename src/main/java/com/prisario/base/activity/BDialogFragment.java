/*
 * Styles a dialog fragment's window through overridable hooks and follows night mode. onAttach
 * casts the host context to T and records the starting night mode. onCreateDialog removes the
 * title and applies the stored cancel-on-outside flag, and onViewCreated puts the background
 * drawable on the content root. onStart and every configuration change call applyWindowAttributes,
 * which sets the window's background, size, gravity and dim flag. setCanceledOnTouchOutside may be
 * called before or after the dialog exists, because the flag is kept in a field and applied again
 * on creation.
 */
package com.prisario.base.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import util.ScreenUtil;

/**
 * Base of the app's dialog fragments, bound to the activity type T that shows them. The window
 * gets its size, gravity, dim and background from the hooks when the dialog starts and again on
 * every configuration change; the background drawable goes on the content root (the window itself
 * stays transparent when isBackgroundTransparent). A change of night mode is passed on to
 * onNightModeChanged.
 */
public abstract class BDialogFragment<T extends BActivity> extends DialogFragment {

    protected T activity;
    /** The night mode the fragment last saw; updated by onConfigurationChanged. */
    protected boolean nightMode;
    private boolean canceledOnTouchOutside = true;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // T erases to BActivity. A host that is not a BActivity fails here with
        // ClassCastException, while a BActivity of another subtype fails only later, where
        // activity is used as T.
        activity = (T) context;
        nightMode = ScreenUtil.isNightMode(context.getResources().getConfiguration());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Done as soon as the dialog is created, because requestWindowFeature only works before
        // the window's content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reads the field, so a value set before the dialog existed still applies.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View root = getContentRoot(view);
        Drawable background = createBackgroundDrawable();
        // The content root hook may return null and the default background is null; in either case
        // the view keeps its own background.
        if (root != null && background != null) {
            root.setBackground(background);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog and its window exist by onStart, and the attributes are applied again each
        // time the fragment starts.
        applyWindowAttributes(getResources().getConfiguration());
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Only a real change of night mode calls onNightModeChanged, so other changes such as
        // rotation do not.
        boolean night = ScreenUtil.isNightMode(configuration);
        if (night != nightMode) {
            nightMode = night;
            onNightModeChanged(night);
        }
        // The size hooks receive the new configuration, so they can give different sizes, for
        // example in portrait and in landscape.
        applyWindowAttributes(configuration);
    }

    private void applyWindowAttributes(Configuration configuration) {
        Dialog dialog = getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        // Before the dialog exists, or for a dialog without a window, nothing is applied.
        if (window == null) {
            return;
        }
        // createBackgroundDrawable is called again here, so when the hook builds a new drawable on
        // each call, the window and the content root each get their own.
        window.setBackgroundDrawable(isBackgroundTransparent()
                ? new ColorDrawable(Color.TRANSPARENT) : createBackgroundDrawable());
        WindowManager.LayoutParams params = window.getAttributes();
        // Full screen skips getDialogWidth and getDialogHeight altogether.
        if (isWindowFullScreen()) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            params.width = getDialogWidth(configuration);
            params.height = getDialogHeight(configuration);
        }
        int gravity = getWindowGravity();
        // -1 means the window keeps the gravity it already has.
        if (gravity != -1) {
            params.gravity = gravity;
        }
        // The flag is set or cleared each time, so a change in the result of isDimBehind shows at
        // the next start or configuration change.
        if (isDimBehind()) {
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        } else {
            params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        }
        // The params are edited in place and only take effect once they are set back on the
        // window.
        window.setAttributes(params);
    }

    /** Called once the night mode of the configuration has changed. */
    protected void onNightModeChanged(boolean nightMode) {
    }

    /** True gives the window the whole screen; the sizes below are then not asked. */
    protected boolean isWindowFullScreen() {
        return false;
    }

    /** Window width in pixels, or a ViewGroup.LayoutParams constant (-1 match, -2 wrap). */
    protected int getDialogWidth(Configuration configuration) {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /** Window height in pixels, or a ViewGroup.LayoutParams constant (-1 match, -2 wrap). */
    protected int getDialogHeight(Configuration configuration) {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /** A Gravity value for the window, or -1 to keep the default (centred). */
    public int getWindowGravity() {
        return -1;
    }

    public boolean isDimBehind() {
        return false;
    }

    /** True keeps the window transparent, so only the content root shows a background. */
    protected boolean isBackgroundTransparent() {
        return false;
    }

    /** Background of the content root (and of the window unless it is transparent); null for none. */
    protected Drawable createBackgroundDrawable() {
        return null;
    }

    /** The view that carries the background: by default the fragment's whole view. */
    protected View getContentRoot(View view) {
        return view;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Updates a dialog that already exists, so the change shows at once.
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
    }

    public boolean isCanceledOnTouchOutside() {
        return canceledOnTouchOutside;
    }

    /** Closes the dialog; safe after the state was saved. */
    protected void closeDialog() {
        // dismissAllowingStateLoss does not throw when the state has already been saved, as
        // dismiss would.
        dismissAllowingStateLoss();
    }
}
