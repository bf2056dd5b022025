/*
 * Computes per-item offsets so a RecyclerView's items get a fixed gap between neighbours and a
 * separate gap at the list's sides. getItemOffsets reads the item's column, column span and row
 * from the GridLayoutManager's span lookup; a linear list counts as one column with one item per
 * row. It splits the side space evenly across the columns, then maps these values onto left, top,
 * right and bottom by orientation, swapping the leading and trailing gaps for reversed layouts.
 */
package com.prisario.gallery.view.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing for linear and grid lists: {@code space} between neighbouring items and
 * {@code edge} between the items and the list's sides. Every cell of a grid row stays the same
 * width, and items spanning several columns are handled.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Pixels between the outer items and the list's sides, while space is the pixels between
     * neighbouring items.
     */
    private final int edge;
    private final int space;

    /** The same gap between items and at the edges. */
    public SpaceItemDecoration(int space) {
        this(space, space);
    }

    public SpaceItemDecoration(int edge, int space) {
        this.edge = edge;
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // A view with no adapter position, such as one being removed, gets no offset at all.
        if (position == RecyclerView.NO_POSITION || count == 0) {
            return;
        }
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        int spanCount = 1;
        int spanIndex = 0;
        int spanSize = 1;
        int row = position;
        int lastRow = count - 1;
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) lm;
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            spanCount = grid.getSpanCount();
            spanIndex = lookup.getSpanIndex(position, spanCount);
            // Clamped so that an item claiming more spans than exist still ends in the last
            // column.
            spanSize = Math.min(lookup.getSpanSize(position), spanCount);
            row = lookup.getSpanGroupIndex(position, spanCount);
            lastRow = lookup.getSpanGroupIndex(count - 1, spanCount);
        }
        // A missing or non-linear layout manager is treated as vertical.
        boolean vertical = !(lm instanceof LinearLayoutManager) || ((LinearLayoutManager) lm).getOrientation() == RecyclerView.VERTICAL;
        boolean reverse = lm instanceof LinearLayoutManager && ((LinearLayoutManager) lm).getReverseLayout();
        // Across the rows: each cell takes an equal share of the total side space.
        float share = (2f * edge + (spanCount - 1) * space) / spanCount;
        // Example with 3 columns, edge 8 and space 4: share is 8, so columns 0, 1 and 2 get
        // left/right 8/0, 4/4 and 0/8. Every cell loses 8 and neighbours end up 4 apart.
        int start = Math.round(edge + spanIndex * (space - share));
        int end = Math.round(share - (edge + (spanIndex + spanSize - 1) * (space - share)));
        // Along the rows: the edge before the first row and after the last, the space in between.
        int before = row == 0 ? edge : space;
        // Only the last row gets a trailing gap; inner rows are separated by the next row's
        // leading space.
        int after = row == lastRow ? edge : 0;
        // A reversed layout puts position 0 at the bottom or right, so the two edge gaps trade
        // places.
        if (reverse) {
            int t = before;
            before = after;
            after = t;
        }
        if (vertical) {
            outRect.set(start, before, end, after);
        } else {
            outRect.set(before, start, after, end);
        }
    }
}
