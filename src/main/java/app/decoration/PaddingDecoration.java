package app.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Space above the top row and below the bottom row of a vertical list or grid, as they appear on
 * screen (a reversed layout shows its first row at the bottom).
 */
public class PaddingDecoration extends RecyclerView.ItemDecoration {
    private final int top;
    private final int bottom;

    public PaddingDecoration(int top, int bottom) {
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        if (position == RecyclerView.NO_POSITION || count == 0) {
            return;
        }
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        int row = position;
        int lastRow = count - 1;
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) lm;
            row = grid.getSpanSizeLookup().getSpanGroupIndex(position, grid.getSpanCount());
            lastRow = grid.getSpanSizeLookup().getSpanGroupIndex(count - 1, grid.getSpanCount());
        }
        boolean reverse = lm instanceof LinearLayoutManager && ((LinearLayoutManager) lm).getReverseLayout();
        boolean first = row == 0;
        boolean last = row == lastRow;
        if (first && !reverse || last && reverse) {
            outRect.top += top;
        }
        if (last && !reverse || first && reverse) {
            outRect.bottom += bottom;
        }
    }
}
