/*
 * Dialog fragment that shows subclass content inside a full-window material bottom sheet.
 * onCreateView inflates a fixed frame holding a coordinator, a touch-outside area and a rounded
 * CornerFrameLayout. It attaches a BottomSheetBehavior to the rounded layout and places the
 * subclass view at its bottom. Whenever the sheet reaches the hidden state, the shared callback
 * closes the dialog. Subclasses size the panel through getPanelWidth and getPanelHeight, since the
 * window is fixed at full screen.
 */
package app.ui.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.prisario.base.activity.BActivity;
import com.prisario.base.activity.BDialogFragment;
import com.prisario.gallery.view.square.CornerFrameLayout;

import res.Layouts;
import app.ids2.ViewIds;
import util.ScreenUtil;

public abstract class BottomSheetFragment<T extends BActivity> extends BDialogFragment<T> {


    protected CornerFrameLayout cornerLayout;
    protected BottomSheetBehavior bottomSheetBehavior;
    protected FrameLayout frameLayout;
    protected CoordinatorLayout coordinatorLayout;
    /**
     * When true and the sheet is hideable, closeDialog first animates the sheet to hidden, and the
     * dialog closes only once that state is reported.
     */
    protected boolean collapseToHide;
    protected View contentView;
    protected final BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // Reaching hidden, by drag or through closeDialog, calls closeDialog again, which now
            // finds the sheet hidden and closes the dialog.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                closeDialog();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };

    /**
     * Null keeps the corner layout's existing radii; a subclass returns an array to replace them.
     */
    protected float[] getCornerRadii() {
        return null;
    }

    /**
     * Called with reset false from onCreateView and with reset true on night mode changes, where
     * the default leaves the sheet alone. The first call opens the sheet fully expanded, and
     * skipCollapsed makes a downward drag go straight to hidden.
     */
    protected void setupBehavior(BottomSheetBehavior bottomSheetBehavior, boolean nightMode, boolean reset) {
        if (reset) {
            return;
        }
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetBehavior.setPeekHeight(Integer.MAX_VALUE);
        bottomSheetBehavior.setSkipCollapsed(true);
    }

    protected int getPanelWidth(Configuration configuration) {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected int getPanelHeight(Configuration configuration) {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // The panel is resized only when night mode differs from the stored flag, checked before
        // the superclass call.
        boolean changed = nightMode != ScreenUtil.isNightMode(configuration);
        if (changed && contentView != null) {
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            layoutParams.width = getPanelWidth(configuration);
            layoutParams.height = getPanelHeight(configuration);
            contentView.setLayoutParams(layoutParams);
        }
        super.onConfigurationChanged(configuration);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        frameLayout = (FrameLayout) inflater.inflate(Layouts.fragment_bottom_sheet, null);
        coordinatorLayout = frameLayout.findViewById(ViewIds.coordinator_layout);
        cornerLayout = frameLayout.findViewById(ViewIds.corner_layout);
        bottomSheetBehavior = BottomSheetBehavior.from(cornerLayout);
        // The sheet can be dragged away only while the dialog is cancelable.
        bottomSheetBehavior.setHideable(isCancelable());
        bottomSheetBehavior.addBottomSheetCallback(bottomSheetCallback);
        setupBehavior(bottomSheetBehavior, this.nightMode, false);
        float[] radii = getCornerRadii();
        if (radii != null) {
            cornerLayout.setRadii(radii);
        }
        contentView = createContentView(inflater, cornerLayout, savedInstanceState);
        // A subclass may attach its view to the container itself; only a view without a parent is
        // added here, bottom-aligned and sized by the panel size methods.
        if (contentView.getParent() == null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getPanelWidth(activity.getResources().getConfiguration()), getPanelHeight(activity.getResources().getConfiguration()));
            layoutParams.gravity = Gravity.BOTTOM;
            cornerLayout.addView(contentView, layoutParams);
        }

        // The outside area consumes every touch but dismisses only when cancelable, resumed and
        // cancel-on-touch-outside all hold; the sheet consumes its own touches so they never reach
        // that area.
        frameLayout.findViewById(ViewIds.touch_outside).setOnTouchListener(this::onRootTouch);
        cornerLayout.setOnTouchListener(BottomSheetFragment::consumeTouch);
        // Offers a dismiss action to accessibility services only while the dialog is cancelable.
        ViewCompat.setAccessibilityDelegate(cornerLayout, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                boolean dismiss = isCancelable();
                if (dismiss) {
                    info.addAction(AccessibilityNodeInfoCompat.ACTION_DISMISS);
                }
                info.setDismissable(dismiss);
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                if (action == AccessibilityNodeInfoCompat.ACTION_DISMISS && isCancelable()) {
                    dismissAllowingStateLoss();
                    return true;
                }
                return super.performAccessibilityAction(host, action, args);
            }
        });

        return frameLayout;
    }

    // A touch outside the sheet dismisses the dialog when that is allowed
    private boolean onRootTouch(View v, MotionEvent event) {
        if (isCancelable() && isResumed() && isCanceledOnTouchOutside()) {
            dismissAllowingStateLoss();
        }
        return true;
    }

    // Swallows touches on the sheet so they never reach the outside area
    private static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    protected final boolean isWindowFullScreen() {
        return true;
    }

    /**
     * -1 equals MATCH_PARENT, so the window fills the screen in both directions.
     */
    @Override
    protected final int getDialogHeight(Configuration configuration) {
        return -1;
    }

    @Override
    protected final int getDialogWidth(Configuration configuration) {
        return -1;
    }

    @Override
    public void onDestroyView() {
        // Removes the callback so a hidden state reached after the view is gone does not call
        // closeDialog.
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.removeBottomSheetCallback(bottomSheetCallback);
        }
        super.onDestroyView();
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        if (bottomSheetBehavior != null) {
            // Keeps drag-to-hide in step with cancelability after the view exists; before that,
            // onCreateView reads isCancelable itself.
            bottomSheetBehavior.setHideable(cancelable);
        }
    }

    @Override
    protected boolean isBackgroundTransparent() {
        return true;
    }

    @Override
    protected void onNightModeChanged(boolean nightMode) {
        super.onNightModeChanged(nightMode);
        if (bottomSheetBehavior != null) {
            // reset is true here, so the default setupBehavior changes nothing.
            setupBehavior(bottomSheetBehavior, nightMode, true);
        }
    }

    @Override
    protected void closeDialog() {
        // Example: with collapseToHide set and the sheet expanded, the first call only starts
        // hiding; the callback's second call sees STATE_HIDDEN and reaches super.closeDialog.
        if (bottomSheetBehavior != null && collapseToHide && bottomSheetBehavior.isHideable() && bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            super.closeDialog();
        }
    }

    @Override
    protected View getContentRoot(View view) {
        // Ignores the argument and returns the rounded sheet as the content root.
        return cornerLayout;
    }
}
