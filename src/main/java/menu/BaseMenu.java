package menu;

import androidx.appcompat.app.AppCompatActivity;

import app.page.BasePage;

/**
 * Page base for the adjust-filter pages: refresh reloads the page's filter list through
 * loadFilters.
 */
public abstract class BaseMenu extends BasePage {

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
}
