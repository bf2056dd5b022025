package app.popup;

import android.widget.PopupWindow;

import com.prisario.gallery.base.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.util.ListUtils;

/**
 * Base class for popup windows. Every live popup is weakly referenced from a static list
 * and removed from it again when it is dismissed.
 */
public abstract class DismissablePopup implements PopupWindow.OnDismissListener {

    public static interface DismissListener {
        void onDismiss();
    }

    /**
     * Raw list guarded by the class lock in register() only. The removal in onDismiss runs without
     * that lock.
     */
    private final static List instances = new ArrayList();
    protected BaseActivity activity;
    protected PopupWindow popupWindow;
    protected DismissListener dismissListener;

    // Records a popup instance once; called from the constructor.
    public static synchronized void register(DismissablePopup popup) {
        // Identity-based check on the referenced popup; a popup is added at most once even if
        // registered twice. Cleared references are dropped here.
        ListUtils.removeIf(instances, item -> ((WeakReference) item).get() == null);
        for (Object item : instances) {
            if (((WeakReference) item).get() == popup) {
                return;
            }
        }
        instances.add(new WeakReference<DismissablePopup>(popup));
    }

    private boolean matches(DismissablePopup other) {
        return other == this;
    }

    public DismissablePopup(BaseActivity activity) {
        this.activity = activity;
        popupWindow = new PopupWindow(activity);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // This makes this class the listener, so every PopupWindow dismissal routes through
        // onDismiss.
        popupWindow.setOnDismissListener(this);
        register(this);
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onDismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        // Removes by identity (==), not equals.
        ListUtils.removeIf(instances, item -> matches((DismissablePopup) ((WeakReference) item).get()));
    }

}
