package app.photoeditor.adapter;

import androidx.appcompat.app.AppCompatActivity;

import app.panel.BasePanel;
import base.PagerAdapterBase;

import java.util.List;

/**
 * Pager adapter over BasePanel pages, with optional titles that are parallel to the pages.
 */
public class TitledPagerAdapter extends PagerAdapterBase {
    private AppCompatActivity activity;
    private List<BasePanel> pages;
    private List titles;

    public TitledPagerAdapter(AppCompatActivity activity, List<BasePanel> list) {
        // With no titles list, getPageTitle returns null for every page.
        this(activity, list, (List) null);
    }

    @Override
    public int getCount() {
        List<BasePanel> list = this.pages;
        return list == null ? 0 : list.size();
    }

    @Override
    public CharSequence getPageTitle(int i) {
        List list = this.titles;
        if (list == null) {
            return null;
        }
        // The titles list must have at least as many entries as pages, or asking for a page title
        // past its end throws.
        return (CharSequence) list.get(i);
    }

    @Override
    public BasePanel getItem(int i) {
        return this.pages.get(i);
    }

    public TitledPagerAdapter(AppCompatActivity activity, List<BasePanel> list, List titles) {
        this.activity = activity;
        this.pages = list;
        this.titles = titles;
    }
}
