/*
 * Supplies ViewPager pages as holders and pools the holders of destroyed pages, so a page of the
 * same view type can reuse one before a new one is created. destroyItem detaches a holder's view
 * and pools it if it is recyclable. instantiateItem takes a pooled or new holder, sets its
 * position, adds its view and then binds it. The holder is the key the pager gets back, and
 * isViewFromObject matches it to its view.
 */
package pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager adapter that builds pages as holders and reuses the views of pages that were removed,
 * like a RecyclerView adapter: pages come from {@link #onCreateHolder(ViewGroup, int)} and are
 * filled by {@link #onBindHolder(BaseViewHolder)} with the holder's position set.
 */
public abstract class BaseRecyclerAdapter extends PagerAdapter {
    /**
     * Holders of destroyed pages waiting for reuse; a holder is removed from the list when reused,
     * so one pooled holder never backs two live pages.
     */
    private final List<BaseViewHolder> recycled = new ArrayList<>();

    /** A page: its view and the position it shows. */
    public static class BaseViewHolder {
        public final View itemView;
        private int position;

        public BaseViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public int getPosition() {
            return position;
        }
    }

    public abstract BaseViewHolder onCreateHolder(ViewGroup parent, int viewType);

    public abstract void onBindHolder(BaseViewHolder holder);

    public int getItemViewType(int position) {
        return 0;
    }

    /** False keeps a removed page's holder from being reused. */
    public boolean isHolderRecyclable(BaseViewHolder holder) {
        return true;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        BaseViewHolder holder = null;
        int viewType = getItemViewType(position);
        for (int i = 0; i < recycled.size(); i++) {
            // The type of a pooled holder is recomputed from the position it last showed, so
            // getItemViewType must still answer for that old position.
            if (getItemViewType(recycled.get(i).position) == viewType) {
                holder = recycled.remove(i);
                break;
            }
        }
        if (holder == null) {
            holder = onCreateHolder(container, viewType);
        }
        // The position is set before binding so onBindHolder reads the page it must show.
        holder.position = position;
        container.addView(holder.itemView);
        onBindHolder(holder);
        return holder;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        BaseViewHolder holder = (BaseViewHolder) object;
        container.removeView(holder.itemView);
        if (isHolderRecyclable(holder)) {
            recycled.add(holder);
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((BaseViewHolder) object).itemView == view;
    }
}
