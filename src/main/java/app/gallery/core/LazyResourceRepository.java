/*
 * Implements FilterManager by forwarding every call to a ToolbarItems instance. That instance is
 * created from the stored context on first use and then reused, so nothing is built until a filter
 * list, index or default is asked for.
 */
package app.gallery.core;

import android.content.Context;

import java.util.List;

import manager.FilterManager;

import filter.FilterItem;

public class LazyResourceRepository implements FilterManager {
    /**
     * Kept for as long as this repository lives, since the delegate may be built on any later
     * call.
     */
    private final Context context;
    private ToolbarItems delegate;

    public LazyResourceRepository(Context context) {
        this.context = context;
    }

    private ToolbarItems getDelegate() {
        if (this.delegate == null) {
            this.delegate = new ToolbarItems(this.context);
        }
        return this.delegate;
    }

    @Override // resource.FilterManager
    public List getItemsByType(int i) {
        return getDelegate().getItemsByType(i);
    }

    @Override // resource.FilterManager
    public List getDefaultItems() {
        return getDelegate().getDefaultItems();
    }

    @Override // resource.FilterManager
    public int getIndex(int i) {
        return getDelegate().getIndex(i);
    }

    @Override // resource.FilterManager
    public FilterItem getDefaultFilter() {
        return getDelegate().getDefaultFilter();
    }

    @Override // resource.FilterManager
    public List getNavigationItems() {
        return getDelegate().getNavigationItems();
    }
}
