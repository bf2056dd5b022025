/*
 * Lets the owner switch off this grid's scrolling at run time. Each canScroll check ANDs the flag
 * with the parent's answer, so turning the flag back on restores the normal orientation-based
 * behaviour.
 */
package com.welmerix.common.view.recycler;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * GridLayoutManager whose scrolling can be switched off (for a grid nested in a scrolling page).
 */
public class CanScrollGridLayoutManager extends GridLayoutManager {
    private boolean scrollEnabled = true;

    public CanScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public CanScrollGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        // Returns false whenever the flag is off, so the list ignores drags and flings on this
        // axis; the parent still decides which axis is scrollable.
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }
}
