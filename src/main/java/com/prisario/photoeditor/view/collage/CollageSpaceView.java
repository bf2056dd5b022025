/*
 * Holds the collage page and keeps it centred, by forcing centre gravity on the page's FrameLayout
 * parameters when the page is registered. The view is only remembered; nothing here measures or
 * scales it.
 */
package com.prisario.photoeditor.view.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The free area of the collage screen that holds the collage page. It keeps the page centred;
 * its own height is the room the page may take before it has to be scaled down.
 */
public class CollageSpaceView extends FrameLayout {

    private View parentView;

    public CollageSpaceView(Context context) {
        this(context, null);
    }

    public CollageSpaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParentView(View parentView) {
        // If the view has no FrameLayout.LayoutParams yet (for example, null before it has been
        // added), gravity is left untouched and only the reference is kept.
        this.parentView = parentView;
        ViewGroup.LayoutParams params = parentView.getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER;
            parentView.setLayoutParams(params);
        }
    }

    public View getParentView() {
        return parentView;
    }
}
