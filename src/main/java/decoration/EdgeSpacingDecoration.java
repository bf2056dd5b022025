/*
 * Runs the parent's spacing first, then widens the last item's trailing side by extraEnd.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Like {@link SpaceItemDecoration2}, with an extra gap after the last item (room for a button
 * that floats over the end of the list).
 */
public class EdgeSpacingDecoration extends SpaceItemDecoration2 {
    /**
     * Kept again here because the parent's flag is private.
     */
    private final boolean horizontal;
    private final int extraEnd;

    public EdgeSpacingDecoration(int space, boolean horizontal, boolean vertical, int startSpace, int endSpace, int extraEnd) {
        super(space, horizontal, vertical, startSpace, endSpace);
        this.horizontal = horizontal;
        this.extraEnd = extraEnd;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Last item only. The end side is the bottom of a vertical list, the left of a
        // right-to-left horizontal list, and the right otherwise. With endSpace 8 and extraEnd 40
        // that side becomes 48.
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            if (!horizontal) {
                outRect.bottom += extraEnd;
            } else if (parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                outRect.left += extraEnd;
            } else {
                outRect.right += extraEnd;
            }
        }
    }
}
