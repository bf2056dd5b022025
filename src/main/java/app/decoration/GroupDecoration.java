package app.decoration;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Separates the groups of a list or grid: a row whose first item has another view type than the
 * item before it (such as the first album after the group covers) gets a 12dp gap above it.
 */
public class GroupDecoration extends RecyclerView.ItemDecoration {
    private final int gap = (int) (12 * Resources.getSystem().getDisplayMetrics().density);

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (position == RecyclerView.NO_POSITION || adapter == null || position >= adapter.getItemCount()) {
            return;
        }
        int rowStart = position;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) parent.getLayoutManager();
            rowStart = position - grid.getSpanSizeLookup().getSpanIndex(position, grid.getSpanCount());
        }
        if (rowStart > 0 && adapter.getItemViewType(rowStart) != adapter.getItemViewType(rowStart - 1)) {
            outRect.top = gap;
        }
    }
}
