/*
 * Lays out a RecyclerView as sections, each a header row plus item rows, and maps flat adapter
 * positions to (section, index) pairs. Subclasses supply section counts and sizes and build and
 * bind the two kinds of holder. getItemViewType and both onBindViewHolder paths map positions
 * through getPositionInfo. It memoises each result in a SparseArray that also caches
 * getItemCount's total. Only invalidateCache clears that array, so any change to section sizes
 * must be followed by that call. On a GridLayoutManager, header rows take the whole span.
 */
package app.gallery.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.overlay2.SwipeFlagProvider;

import java.util.List;

public abstract class SectionedAdapter extends RecyclerView.Adapter implements SwipeFlagProvider {
    /**
     * Keys are adapter positions mapping to {section, index}. Key -10, which no position can take,
     * holds the item count in slot 0.
     */
    private final SparseArray cache = new SparseArray();
    /**
     * When true, a section's header row follows its items instead of leading them. It stays false
     * unless a subclass sets it.
     */
    protected boolean hasHeaders;

    @Override
    public int getItemCount() {
        // key -10 holds the cached total item count
        int[] countCache = (int[]) cache.get(-10);
        // The total is every section size plus one header row per section, so sizes 3 and 2 give
        // 7.
        if (countCache == null) {
            int sectionCount = getSectionCount();
            int count = 0;
            for (int i = 0; i < sectionCount; i++) {
                count += getSectionSize(i);
            }
            countCache = new int[2];
            countCache[0] = count + sectionCount;
            cache.put(-10, countCache);
        }
        return countCache[0];
    }

    @Override
    public int getItemViewType(int pos) {
        if (getPositionInfo(pos)[1] == -1) {
            return 1;
        }

        return 2;
    }

    // Maps an adapter position to {section, index in section}; index -1 marks the section header row.
    protected int[] getPositionInfo(int position) {
        int[] positionCache = (int[]) cache.get(position);
        if (positionCache != null) {
            return positionCache;
        }
        positionCache = new int[2];
        int sectionCount = getSectionCount();
        int offset = 0;

        // Example with hasHeaders false and sizes 3 and 2: position 0 gives {0,-1}, 1 to 3 give
        // {0,0} to {0,2}, 4 gives {1,-1} and 5 gives {1,0}. Position 4 fails section 0 because
        // 4-0-1=3 is not below 3; the offset then becomes 4, which matches.
        for (int i = 0; i < sectionCount; i++) {
            if (hasHeaders) {
                int sectionSize = getSectionSize(i);
                int sectionEnd = offset + sectionSize;
                if (position == sectionEnd) {
                    positionCache[0] = i;
                    positionCache[1] = -1;
                    break;
                }
                int sectionPosition = position - offset;
                if (sectionPosition < sectionSize) {
                    positionCache[0] = i;
                    positionCache[1] = sectionPosition;
                    break;
                }
                offset = sectionEnd + 1;
            } else if (position == offset) {
                positionCache[0] = i;
                positionCache[1] = -1;
                break;
            } else {
                int sectionSize = getSectionSize(i);
                int sectionPosition = (position - offset) - 1;
                if (sectionPosition < sectionSize) {
                    positionCache[0] = i;
                    positionCache[1] = sectionPosition;
                    break;
                }
                offset += sectionSize + 1;
            }
        }

        // A position past the last row leaves the array at {0, 0}, and that result is cached too.
        cache.put(position, positionCache);
        return positionCache;
    }

    /**
     * Counts item rows only, without the header rows that getItemCount adds.
     */
    public int countItems() {
        int sectionCount = getSectionCount();
        int count = 0;
        for (int i = 0; i < sectionCount; i++) {
            count += getSectionSize(i);
        }
        return count;
    }

    public boolean isHeaderRow(int pos) {
        return getItemViewType(pos) == 1;
    }

    public boolean isHeaderViewType(int viewType) {
        return viewType == 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) lm;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int pos) {
                    // Full-span header rows make each section start on a new grid line.
                    return isHeaderRow(pos) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    public abstract RecyclerView.ViewHolder createImageHolder(ViewGroup parent, int viewType);

    public abstract RecyclerView.ViewHolder createSectionHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder hld, int pos) {
        int[] positionInfo = getPositionInfo(pos);
        if (isHeaderRow(pos)) {
            bindSectionHolder(hld, positionInfo[0], null);
        } else {
            bindImageHolder(hld, positionInfo[0], positionInfo[1], null);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isHeaderViewType(viewType)) {
            return createSectionHolder(parent, viewType);
        }
        return createImageHolder(parent, viewType);
    }

    public void invalidateCache() {
        // Clearing before notifying means the rebinding that follows recomputes positions and the
        // count from the new section sizes.
        cache.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder hld, int pos, List payloads) {
        // Payloads are passed on so subclasses can do a partial refresh; the two-argument overload
        // passes null instead.
        int[] positionInfo = getPositionInfo(pos);
        if (isHeaderRow(pos)) {
            bindSectionHolder(hld, positionInfo[0], payloads);
        } else {
            bindImageHolder(hld, positionInfo[0], positionInfo[1], payloads);
        }
    }

    public abstract int getSectionSize(int sectionIdx);

    public abstract int getSectionCount();

    public abstract void bindImageHolder(RecyclerView.ViewHolder hld, int section, int pos, List<Object> payloads);

    public abstract void bindSectionHolder(RecyclerView.ViewHolder hld, int section, List<Object> payloads);
}
