/*
 * Static helpers for the soft keyboard and text fields: opening and closing the keyboard, guessing
 * whether it is open, limiting field length, and reading field text. Opening focuses the view
 * first and asks the input method after a delay. Closing hides the keyboard by the view's window
 * token and then clears focus.
 */
package common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Soft keyboard and text field helpers.
 */
public final class EditTextUtils {

    /** Delay before the keyboard is asked for, so a view that is just being shown has a window. */
    private static final long SHOW_DELAY_MS = 200;

    private EditTextUtils() {
    }

    /** Focuses the view and opens the keyboard for it once it is attached. */
    public static void showSoftInput(final View view, final Context context) {
        if (view == null) {
            return;
        }
        // The view is made focusable in touch mode as well, since requestFocus does nothing on a
        // view that cannot take focus.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // The keyboard request runs after 200 ms on the view's own queue; the context is used only
        // at that point, to fetch the input method service.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = inputManager(context);
                if (imm != null) {
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, SHOW_DELAY_MS);
    }

    public static void showKeyboard(View view, Context context) {
        showSoftInput(view, context);
    }

    public static void focusAndShow(View view, Context context) {
        showSoftInput(view, context);
    }

    /** Closes the keyboard of the view's window and drops the view's focus. */
    public static void hideSoftInput(View view, Context context) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = inputManager(context);
        if (imm != null) {
            // Works through the window token, so a detached view (null token) closes no keyboard;
            // focus is still cleared.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        view.clearFocus();
    }

    public static void hideKeyboard(View view, Context context) {
        hideSoftInput(view, context);
    }

    public static void hideSoftKeyboard(View view, Context context) {
        hideSoftInput(view, context);
    }

    /**
     * True when the keyboard seems open: the window's visible area is more than a quarter
     * shorter than its root view.
     */
    public static boolean isSoftKeyboardShown(View view, Activity activity) {
        View root = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        // Example: a root 2000 px tall whose visible frame ends at 1400 leaves 600, which is above
        // 2000/4 = 500, so the keyboard counts as open. Before layout the height is 0 and the
        // result is false.
        int height = root.getHeight();
        return height > 0 && height - visible.bottom > height / 4;
    }

    /** Adds a length limit to the field's filters. */
    public static void setMaxLength(EditText editText, int maxLength) {
        // Keeps the existing filters and appends the limit; calling twice adds two limits, and the
        // smaller one rules.
        List<InputFilter> filters = new ArrayList<>(Arrays.asList(editText.getFilters()));
        filters.add(new InputFilter.LengthFilter(maxLength));
        editText.setFilters(filters.toArray(new InputFilter[0]));
    }

    /** The field's text, trimmed if asked; "" when there is none. */
    public static String getText(EditText editText, boolean trim) {
        // A null field or null text gives an empty string, never null.
        if (editText == null || editText.getText() == null) {
            return "";
        }
        String text = editText.getText().toString();
        return trim ? text.trim() : text;
    }

    private static InputMethodManager inputManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
