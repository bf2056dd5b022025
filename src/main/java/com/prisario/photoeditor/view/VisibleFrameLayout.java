/*
 * Forwards every View.onVisibilityChanged call to one optional listener, passing only the new
 * value. Android makes that call when this frame or any ancestor changes visibility, and the value
 * belongs to whichever view changed. A VISIBLE report can therefore arrive while another ancestor
 * is still hidden. changedView is not passed on, so the listener cannot tell which view it was.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Frame that tells a listener when it is shown or hidden, whether its own visibility changed or
 * that of a view it sits in.
 */
public class VisibleFrameLayout extends FrameLayout {

    /** Told the new visibility (View.VISIBLE, INVISIBLE or GONE) of the frame or its ancestor. */
    public interface OnVisibilityChangedListener {
        void onVisibilityChanged(int visibility);
    }

    private OnVisibilityChangedListener listener;

    public VisibleFrameLayout(Context context) {
        super(context);
    }

    public VisibleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VisibleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        // Only one listener is kept; a later call replaces it, and null stops the reports.
        this.listener = listener;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Also called from the View constructor, before the listener field is set.
        if (listener != null) {
            listener.onVisibilityChanged(visibility);
        }
    }
}
