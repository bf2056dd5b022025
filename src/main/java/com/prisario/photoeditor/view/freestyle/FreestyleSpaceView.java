package com.prisario.photoeditor.view.freestyle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The free area of the freestyle screen that holds the page and keeps it centred; its height is
 * the room the page may take before it is scaled down.
 */
public class FreestyleSpaceView extends FrameLayout {

    private View parent;

    public FreestyleSpaceView(Context context) {
        this(context, null);
    }

    public FreestyleSpaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParent(View parent) {
        this.parent = parent;
        ViewGroup.LayoutParams params = parent.getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER;
            parent.setLayoutParams(params);
        }
    }

    public View getPageView() {
        return parent;
    }
}
