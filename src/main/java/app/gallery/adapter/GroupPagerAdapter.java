/*
 * Pages through a fixed list of prebuilt views in a ViewPager. instantiateItem adds the view at a
 * position to the container and returns that same view as the page key, which isViewFromObject
 * matches by identity. destroyItem removes the view again.
 */
package app.gallery.adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class GroupPagerAdapter extends PagerAdapter {
    private final List titles;
    private final List views;

    public GroupPagerAdapter(List views, List titles) {
        this.views = views;
        this.titles = titles;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) views.get(position));
    }

    @Override
    public int getCount() {
        return views != null ? views.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE, so every page is recreated after notifyDataSetChanged.
        return -2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles wrap around modulo their count: with 3 views and 2 titles, page 2 gets the first
        // title. A null title list gives an empty title.
        return titles != null ? (CharSequence) titles.get(position % titles.size()) : "";
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView((View) views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View view) {
    }
}
