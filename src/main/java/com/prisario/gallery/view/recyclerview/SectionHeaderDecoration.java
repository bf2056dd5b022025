/*
 * Draws a fixed copy of the current section's header over the list after the children are drawn.
 * Each frame, onDrawOver walks back from the first visible position to the nearest header row.
 * bindHeader then builds or rebinds one off-screen holder for that row. The copy is shifted up
 * when the following header's row reaches it. The holder and the position bound into it persist
 * across frames.
 */
package com.prisario.gallery.view.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.adapter.SectionedAdapter;
import app.theme2.ThemeManager;

/**
 * Pins the header row of the current section at the top of a list whose adapter is a
 * {@link SectionedAdapter}; the next section's header pushes it up as it arrives. The pinned copy
 * is drawn on the theme background.
 */
public class SectionHeaderDecoration extends RecyclerView.ItemDecoration {
    private final RecyclerView.Adapter adapter;
    private RecyclerView.ViewHolder header;
    /**
     * Position currently bound into header; NO_POSITION forces the next bind.
     */
    private int headerPosition = RecyclerView.NO_POSITION;

    public SectionHeaderDecoration(Context context, RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    private boolean isHeader(int position) {
        // The bounds check keeps positions past the item count away from isHeaderRow; an adapter
        // that is not a SectionedAdapter has no headers, so nothing is pinned.
        return adapter instanceof SectionedAdapter && position >= 0 && position < adapter.getItemCount()
                && ((SectionedAdapter) adapter).isHeaderRow(position);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Draws nothing for an empty list, or once the list holds a different adapter from the one
        // given.
        if (parent.getChildCount() == 0 || parent.getAdapter() != adapter) {
            return;
        }
        int first = parent.getChildAdapterPosition(parent.getChildAt(0));
        int position = first;
        while (position >= 0 && !isHeader(position)) {
            position--;
        }
        // Also reached when the first child has NO_POSITION, since the walk then never runs.
        if (position < 0) {
            return;
        }
        View view = bindHeader(parent, position);
        int height = view.getMeasuredHeight();
        int top = parent.getPaddingTop();
        // A later header that reaches the pinned one pushes it up.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int childPosition = parent.getChildAdapterPosition(child);
            if (childPosition > position && isHeader(childPosition) && child.getTop() < top + height) {
                // Example: padding top 0, header height 40 and next header top 30 give top -10,
                // hiding the pinned header's top 10 pixels.
                top = Math.min(top, child.getTop() - height);
                break;
            }
        }
        c.save();
        c.translate(parent.getPaddingLeft(), top);
        // The clip keeps the copy within its own height, and drawColor fills it so rows beneath do
        // not show through.
        c.clipRect(0, 0, view.getWidth(), height);
        c.drawColor(ThemeManager.getInstance().getCurrentTheme().getBackgroundColor());
        view.draw(c);
        c.restore();
    }

    /** The header view for the position, created once and bound again when the section changes. */
    private View bindHeader(RecyclerView parent, int position) {
        int viewType = adapter.getItemViewType(position);
        if (header == null || header.getItemViewType() != viewType) {
            header = adapter.createViewHolder(parent, viewType);
            headerPosition = RecyclerView.NO_POSITION;
        }
        if (headerPosition != position) {
            adapter.bindViewHolder(header, position);
            headerPosition = position;
        }
        View view = header.itemView;
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        // Measured on every draw at the list's inner width with free height, and laid out at 0,0
        // because the view is never attached; onDrawOver places it through the canvas translation.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }
}
