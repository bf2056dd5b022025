/*
 * Supplies PreviewPage objects from a caller-supplied list to a ViewPager, using each page itself
 * as the key the pager tracks. instantiateItem binds the page into the container and returns it,
 * isViewFromObject compares a view with that page's own view, and destroyItem releases the page.
 */
package app.gallery.adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import app.album.PreviewPage;

public class ContentPagerAdapter extends PagerAdapter {
    private final List pages;
    private final List titles;

    public ContentPagerAdapter(List pages, List titles) {
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // A null page list reports zero pages instead of failing.
        return pages != null ? pages.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((PreviewPage) object).getView();
    }

    @Override
    public void startUpdate(@NonNull View view) {
    }

    @Override
    public Object instantiateItem(@NonNull View view, int position) {
        PreviewPage page = (PreviewPage) pages.get(position);
        page.bind((ViewGroup) view);
        return page;
    }

    @Override
    public void destroyItem(@NonNull View view, int position, @NonNull Object object) {
        ((PreviewPage) object).release();
    }

    @Override
    public void finishUpdate(@NonNull View view) {
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing item as stale, so after notifyDataSetChanged each
        // page is destroyed and instantiated again.
        return POSITION_NONE;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles wrap by position modulo the title count: with 3 titles, position 4 shows the
        // title at index 1. A null title list gives an empty title.
        return titles != null ? (CharSequence) titles.get(position % titles.size()) : "";
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
    }
}
