/*
 * Hosts a list of page objects in a pager. Each element is either a BasePanel or a BasePage and
 * provides its own view. instantiateItem attaches that view and returns the page object as the
 * key. destroyItem and isViewFromObject find the view again through viewOf. The optional titles
 * list uses the same indexes as the pages.
 */
package app.photoeditor.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import app.page.BasePage;
import app.panel.BasePanel;
import base.PagerAdapterBase;

import java.util.List;

/**
 * Pager adapter over BasePanel or BasePage pages, with optional titles that are parallel to the
 * pages.
 */
public class TitledPagerAdapter extends PagerAdapterBase {
    private AppCompatActivity activity;
    private List pages;
    private List titles;

    public TitledPagerAdapter(AppCompatActivity activity, List list) {
        // Without titles, getPageTitle returns null for every position.
        this(activity, list, (List) null);
    }

    @Override
    public int getCount() {
        List list = this.pages;
        return list == null ? 0 : list.size();
    }

    @Override
    public CharSequence getPageTitle(int i) {
        List list = this.titles;
        if (list == null) {
            return null;
        }
        return (CharSequence) list.get(i);
    }

    @Override
    public BasePanel getItem(int i) {
        Object page = this.pages.get(i);
        // Only BasePanel elements are returned; a BasePage element gives null.
        return page instanceof BasePanel ? (BasePanel) page : null;
    }

    private static View viewOf(Object page) {
        // Any element that is not a BasePanel is cast to BasePage, so the pages list must hold
        // only these two types or a ClassCastException follows.
        return page instanceof BasePanel ? ((BasePanel) page).getView() : ((BasePage) page).getView();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object page = this.pages.get(position);
        View view = viewOf(page);
        // Pages keep their views, so a view may still be attached from an earlier call. It is
        // detached first, because adding a view that already has a parent throws
        // IllegalStateException.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(viewOf(object));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The type check comes first, so viewOf is never reached with an object of another type.
        return (object instanceof BasePanel || object instanceof BasePage) && viewOf(object) == view;
    }

    public TitledPagerAdapter(AppCompatActivity activity, List list, List titles) {
        this.activity = activity;
        this.pages = list;
        this.titles = titles;
    }
}
