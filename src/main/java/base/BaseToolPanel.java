/*
 * Ties the page's refresh to loadFilters, so subclasses override loadFilters to redraw controls
 * whenever the page refreshes.
 */
package base;

import androidx.appcompat.app.AppCompatActivity;

import app.page.BasePage;

/**
 * Page base for the freestyle adjust page: refresh reloads the filters through loadFilters.
 */
public abstract class BaseToolPanel extends BasePage {

    /**
     * The same activity passed to the BasePage constructor, kept under its own name.
     */
    protected AppCompatActivity context;

    public BaseToolPanel(AppCompatActivity activity) {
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
}
