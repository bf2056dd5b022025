/*
 * A LinearLayoutManager whose smoothScrollToPosition uses its own LinearSmoothScroller. That
 * scroller aims the target's centre at the list's centre and moves at a fixed time per inch;
 * ordinary layout and instant scrolls are unchanged.
 */
package com.prisario.gallery.view.recyclerview.layoutmanager;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Linear layout manager whose smooth scroll brings the target item to the middle of the list
 * instead of just into view.
 */
public class ScrollToCenterLayoutManager extends LinearLayoutManager {
    /**
     * Scroll time per inch; slower than LinearSmoothScroller's 25ms so short hops stay visible.
     */
    private static final float MILLISECONDS_PER_INCH = 60f;

    public ScrollToCenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new CenterSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    private static class CenterSmoothScroller extends LinearSmoothScroller {
        CenterSmoothScroller(Context context) {
            super(context);
        }

        /**
         * Offset that puts the item's centre on the list's centre: a 300px item at 100 in a 1080px
         * list moves by 540 - 250 = 290.
         */
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // snapPreference is ignored, so the item is centred whether it comes from above or
            // below; integer halving may leave it a pixel off.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel: at 480 dpi this is 0.125, so a 1000 px scroll takes about
            // 125 ms.
            return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
        }
    }
}
