/*
 * Sets each item's offsets from its adapter position, the item count and the layout direction. The
 * gap sits before every item but the first, so no two gaps meet between neighbours.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a RecyclerView: {@code space} between neighbouring items along the axes that are
 * switched on (horizontal, vertical), and a start and end gap before the first and after the last
 * item along the scroll axis. With both axes on and no edges given, grids get the space on every
 * side between cells.
 */
public class SpaceItemDecoration2 extends RecyclerView.ItemDecoration {
    private final int space;
    private final boolean horizontal;
    private final boolean vertical;
    private final int startSpace;
    private final int endSpace;

    public SpaceItemDecoration2(int space, boolean horizontal, boolean vertical) {
        this(space, horizontal, vertical, 0, 0);
    }

    public SpaceItemDecoration2(int space, boolean horizontal, boolean vertical, int startSpace, int endSpace) {
        this.space = space;
        this.horizontal = horizontal;
        this.vertical = vertical;
        this.startSpace = startSpace;
        this.endSpace = endSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view being removed has no position; its offsets are left untouched.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int count = state.getItemCount();
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // With both axes on in a grid, startSpace and endSpace are ignored and the grid's outer
        // edges get half a space too. An odd space loses a pixel: 9 gives 4 per side and 8 between
        // cells.
        if (lm instanceof GridLayoutManager && horizontal && vertical) {
            // grid: half the space on each side of a cell, so neighbours add up to one space
            int half = space / 2;
            outRect.set(half, half, half, half);
            return;
        }
        boolean rtl = parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        if (horizontal) {
            // A single item is both first and last, so it gets startSpace before it and endSpace
            // after it. In right-to-left layouts the start is the right side.
            int start = position == 0 ? startSpace : space;
            int end = position == count - 1 ? endSpace : 0;
            if (rtl) {
                outRect.right = start;
                outRect.left = end;
            } else {
                outRect.left = start;
                outRect.right = end;
            }
        }
        if (vertical) {
            // The same rule applies on the vertical axis, which has no direction to mirror.
            outRect.top = position == 0 ? startSpace : space;
            outRect.bottom = position == count - 1 ? endSpace : 0;
        }
    }
}
