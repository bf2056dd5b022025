/*
 * Reserves the gap in getItemOffsets and paints it in onDraw, both through hasGap, so the painted
 * strip always matches the reserved space.
 */
package decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A gap of {@code size} below each row of a vertical list or grid, painted in {@code color}
 * (a divider) unless the color is 0; the last row gets one only when {@code includeLast}.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int size;
    private final boolean includeLast;
    private final Paint paint = new Paint();

    public ItemSpacingDecoration(int size) {
        this(size, 0, false);
    }

    public ItemSpacingDecoration(int size, int color, boolean includeLast) {
        this.size = size;
        this.includeLast = includeLast;
        paint.setColor(color);
    }

    /**
     * Whether an item gets a bottom gap. Detached items (NO_POSITION) never do; with includeLast
     * every other item does. In a grid a whole row counts as last: with 3 spans and 7 items the
     * span groups are 0,0,0,1,1,1,2, so items 0 to 5 get a gap and item 6 does not. A plain list
     * skips only the last position.
     */
    private boolean hasGap(RecyclerView parent, int position, int count) {
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        if (includeLast) {
            return true;
        }
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) parent.getLayoutManager();
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            return lookup.getSpanGroupIndex(position, grid.getSpanCount()) != lookup.getSpanGroupIndex(count - 1, grid.getSpanCount());
        }
        return position < count - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (hasGap(parent, parent.getChildAdapterPosition(view), state.getItemCount())) {
            outRect.bottom = size;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // A color of 0 is fully transparent, so the gap stays empty space and nothing is drawn.
        if (paint.getColor() == 0) {
            return;
        }
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasGap(parent, parent.getChildAdapterPosition(child), count)) {
                // Adding translationY keeps the strip under the child while an animation moves it.
                float top = child.getBottom() + child.getTranslationY();
                c.drawRect(child.getLeft(), top, child.getRight(), top + size, paint);
            }
        }
    }
}
