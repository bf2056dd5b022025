/*
 * Abstract page whose refresh and photo update both end in loadFilters. loadFilters does nothing
 * until a subclass overrides it.
 */
package menu;

import androidx.appcompat.app.AppCompatActivity;

import page.PagePanel;

/**
 * Page base for the adjust-filter pages: refresh reloads the page's filter list through
 * loadFilters. It is a PagePanel, so the stitch tabs can hold it beside their other pages.
 */
public abstract class BaseMenu extends PagePanel {

    /**
     * The same activity that is passed to the base page, kept with its AppCompatActivity type for
     * subclasses.
     */
    protected AppCompatActivity context;

    public BaseMenu(AppCompatActivity activity) {
        super(activity);
        this.context = activity;
    }

    /** Loads the filters being edited and puts their values on the controls. */
    public void loadFilters() {
    }

    @Override
    public void refresh() {
        loadFilters();
    }

    /** Same as refresh: the page is reloaded for the selected photo. */
    @Override
    public void updateFromPhoto() {
        refresh();
    }
}
