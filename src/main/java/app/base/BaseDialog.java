/*
 * Supplies dialog defaults that subclasses change by overriding small hooks. onCreate builds the
 * content through createContentView, createView and onCreateView. It then applies the cancel flags
 * and the window attributes in one pass. show first registers the dialog with a BaseActivity. The
 * default width and the bottom offset both come from computeMargin, so overriding it moves both
 * the side gaps and the bottom gap. Every hook defaults to false or 0, which gives a dialog that
 * the back key and outside touches cannot cancel.
 */
package app.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import com.prisario.gallery.base.BaseActivity;

import app.theme2.ThemeManager;
import app.theme2.ThemeStyle;

/**
 * Base of the app's dialogs. The content view is built in onCreate, on the first show, so the
 * subclass constructor has set its fields by then; the window then gets the background, width,
 * gravity, cancel and soft-input behaviour that the hooks give.
 * <p>
 * Subclasses name some hooks in several ways; each name's default calls the next one, so an
 * override of any name is reached.
 */
public abstract class BaseDialog extends AppCompatDialog {
    protected Context context;
    /** The content view, under the two names subclasses use; null until the first show. */
    protected View rootView;
    protected View contentView;

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
        // This must come before any content is set, and onCreate sets content later, so the window
        // gets no title bar.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is built here rather than in the constructor, so that subclass fields
        // assigned after super(context) are ready. A null view leaves the dialog without content.
        contentView = createContentView();
        rootView = contentView;
        if (contentView != null) {
            setContentView(contentView);
        }
        setCancelable(isBackEnabled());
        setCanceledOnTouchOutside(isTouchOutside());
        Window window = getWindow();
        // Without a window only the cancel flags apply; the background, size and gravity are
        // skipped.
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(createBackground());
        WindowManager.LayoutParams params = window.getAttributes();
        // Full screen takes precedence over getWindowWidth. Any other dialog takes that width and
        // wraps its content in height.
        if (isFullScreen()) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            params.width = getWindowWidth();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        if (isBottomAligned()) {
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            // With bottom gravity, y lifts the window up from the screen's bottom edge. For
            // example, at density 3 the 24 dp margin is 72 px.
            params.y = computeMargin();
        }
        window.setAttributes(params);
        if (needsSoftInput()) {
            // The keyboard opens with the dialog, and the window shrinks so its content stays
            // above the keyboard.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /** Also records the dialog with its activity, which dismisses its dialogs when destroyed. */
    @Override
    public void show() {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).removeDialog(this);
            ((BaseActivity) context).addDialog(this);
        }
        super.show();
    }

    // Content chain; the last step inflates getLayoutId and hands the view to bindViews.

    protected View createContentView() {
        return createView();
    }

    protected View createView() {
        return onCreateView();
    }

    protected View onCreateView() {
        int layoutId = getLayoutId();
        // A layout id of 0 means there is no layout. The dialog then gets no content view, and
        // bindViews is not called.
        if (layoutId == 0) {
            return null;
        }
        View view = getLayoutInflater().inflate(layoutId, null);
        bindViews(view);
        return view;
    }

    protected int getLayoutId() {
        return 0;
    }

    protected void bindViews(View view) {
    }

    // Window background: the theme's dialog drawable.

    protected Drawable createBackground() {
        return getBackgroundDrawable();
    }

    protected Drawable getBackgroundDrawable() {
        // The cast requires the active theme to be a ThemeStyle; any other type throws
        // ClassCastException here.
        return ((ThemeStyle) ThemeManager.getInstance().getTheme()).getDialogDrawable();
    }

    // Window width in pixels.

    protected int getWindowWidth() {
        return getMaxWidth();
    }

    protected int getMaxWidth() {
        return computeWidth();
    }

    /** The screen width if isFullWidth, else the shorter screen side less a margin each side. */
    protected int computeWidth() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (isFullWidth()) {
            return metrics.widthPixels;
        }
        // The shorter side is used so the width is the same in portrait and landscape. For
        // example, a 1080 x 2340 screen at density 3 gives 1080 - 2 * 72 = 936 px.
        return Math.min(metrics.widthPixels, metrics.heightPixels) - 2 * computeMargin();
    }

    /** Margin to the screen edges: each side of a default-width dialog, below a bottom one. */
    protected int computeMargin() {
        // This is 24 dp converted to pixels and truncated by the cast. For example, density 2.75
        // gives 66 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, context.getResources().getDisplayMetrics());
    }

    protected boolean isFullWidth() {
        return false;
    }

    protected boolean isFullScreen() {
        return false;
    }

    protected boolean isBottomAligned() {
        return false;
    }

    // Cancelling: by the back key, and by a touch outside the window.

    protected boolean isBackEnabled() {
        return isCancelableOnBack();
    }

    protected boolean isCancelableOnBack() {
        return false;
    }

    protected boolean isTouchOutside() {
        return shouldCancelOnTouchOutside();
    }

    protected boolean shouldCancelOnTouchOutside() {
        return false;
    }

    /** True opens the keyboard with the dialog and resizes the window above it. */
    protected boolean needsSoftInput() {
        return isSoftInputAdjustable();
    }

    protected boolean isSoftInputAdjustable() {
        return false;
    }
}
