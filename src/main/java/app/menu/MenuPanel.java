/*
 * A page base whose refresh reloads the edited filters: loadFilters does nothing here, and
 * subclasses override it to fill their controls.
 */
package app.menu;

import androidx.appcompat.app.AppCompatActivity;

import app.page.BasePage;

/**
 * Page base for the poster-template adjust page: refresh reloads the filters through
 * loadFilters.
 */
public abstract class MenuPanel extends BasePage {

    public MenuPanel(AppCompatActivity activity) {
        super(activity);
    }

    /** Loads the filters being edited and puts their values on the controls. */
    public void loadFilters() {
    }

    @Override
    public void refresh() {
        loadFilters();
    }
}
