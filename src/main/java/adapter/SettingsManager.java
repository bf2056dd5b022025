/*
 * Feeds a ViewPager with page views that are built before it, pairing page i with title i.
 * instantiateItem attaches the prebuilt view and returns that same view as the page key, which
 * isViewFromObject matches by identity. destroyItem only detaches the view, so the same objects
 * come back on the next visit. titles needs at least as many entries as pages, or getPageTitle
 * throws.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pager adapter over ready-made page views, each with the tab title at the same position.
 */
public class SettingsManager extends PagerAdapter {

    private final List<View> pages;
    private final List<String> titles;

    public SettingsManager(List pages, List titles) {
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A view can have only one parent, so destroyItem must have removed this view before the
        // pager asks for the same position again.
        View page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
