/*
 * Checks the list on every draw and gives a listener the section name of the topmost visible item,
 * but only when that name differs from the last one reported.
 */
package com.prisario.gallery.view.recyclerview;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports the section name of the first visible item whenever it changes, so a page can show it
 * in its own title view as the list scrolls.
 */
public class TitleDecoration extends RecyclerView.ItemDecoration {

    /** Gets the new section name. */
    public interface OnTitleChangedListener {
        void onTitleChanged(String title);
    }

    private final SectionNameProvider provider;
    private final OnTitleChangedListener listener;
    /**
     * Last name reported; it is null until the first report, so the first non-null name always
     * fires.
     */
    private String title;

    public TitleDecoration(SectionNameProvider provider, OnTitleChangedListener listener) {
        this.provider = provider;
        this.listener = listener;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = RecyclerView.NO_POSITION;
        // The first child whose bottom is below the list's top padding is the first one seen.
        for (int i = 0; i < parent.getChildCount() && position == RecyclerView.NO_POSITION; i++) {
            View child = parent.getChildAt(i);
            if (child.getBottom() > parent.getPaddingTop()) {
                position = parent.getChildAdapterPosition(child);
            }
        }
        // Skips a position past the item count the current state reports.
        if (position == RecyclerView.NO_POSITION || position >= state.getItemCount()) {
            return;
        }
        String name = provider.getSectionName(position);
        // Null names are ignored and leave the previous title in place.
        if (name != null && !name.equals(title)) {
            title = name;
            listener.onTitleChanged(name);
        }
    }
}
