/*
 * Styles small dialog windows each time the fragment starts. onAttach keeps the host as T.
 * onCreateDialog drops the title and installs a key listener that can hold back the back key, and
 * onViewCreated puts the hook's background on the fragment's view. onStart makes the window
 * transparent, sets its soft input mode, width, height and gravity, then hands the attributes to
 * the adjust hooks before applying them. The background and adjust methods are each two-step
 * chains, so overriding either name works.
 */
package com.prisario.base.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the editor's small centred dialogs, bound to the activity type T that shows them. The
 * window is transparent and untitled; the view returned by onCreateView carries the background
 * from getBackgroundDrawable. When the dialog starts, the window gets its gravity
 * (getStyleCode), soft input mode and width (85% of the screen), then adjustWindowAttributes may
 * change any attribute before they are applied.
 */
public abstract class BaseDialogFragment<T extends AppCompatActivity> extends DialogFragment {

    protected T activity;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // T erases to AppCompatActivity, so only a host that is not one fails here; any other
        // mismatch fails later, where activity is used as T.
        activity = (T) context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back closes the dialog only when allowed; otherwise the key is swallowed here.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Returning true marks the event as handled, so the dialog's own back handling
                // never runs. The listener sees both the down and the up event of the back key.
                return keyCode == KeyEvent.KEYCODE_BACK && !isDismissOnBackEnabled();
            }
        });
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Drawable background = getBackgroundDrawable();
        if (background != null) {
            view.setBackground(background);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window == null) {
            return;
        }
        // With a transparent window, only the view's background from getBackgroundDrawable is
        // visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setSoftInputMode(getSoftInputMode());
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Worked out again from the current display metrics at each start. Example: a display 1080
        // px wide gives a window 918 px wide, and the cast drops any fraction.
        attributes.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85f);
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.gravity = getStyleCode();
        // Runs after the defaults, so a subclass can replace the width, height, gravity or
        // anything else before setAttributes applies them.
        adjustWindowAttributes(attributes);
        window.setAttributes(attributes);
    }

    /** Last chance to change the window attributes; the default calls adjustWindowParams. */
    protected void adjustWindowAttributes(WindowManager.LayoutParams attributes) {
        adjustWindowParams(attributes);
    }

    /** Same hook as adjustWindowAttributes; the default keeps the attributes as they are. */
    protected void adjustWindowParams(WindowManager.LayoutParams params) {
    }

    /** Gravity of the window (a Gravity value); centred by default. */
    protected int getStyleCode() {
        return Gravity.CENTER;
    }

    /** A WindowManager.LayoutParams soft input mode; 0 keeps the window's default. */
    protected int getSoftInputMode() {
        return WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED;
    }

    /** False keeps the dialog open on the back key. */
    protected boolean isDismissOnBackEnabled() {
        return true;
    }

    /** Background of the dialog's view; the default returns createBackgroundDrawable. */
    protected Drawable getBackgroundDrawable() {
        return createBackgroundDrawable();
    }

    /** Background of the dialog's view; null for none. */
    protected Drawable createBackgroundDrawable() {
        return null;
    }
}
