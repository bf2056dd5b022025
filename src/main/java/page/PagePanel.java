/*
 * Adapts photo-driven pages to BasePage: each refresh reloads the page through updateFromPhoto,
 * and each keepsOpen query is answered by trying to fold an inner panel.
 */
package page;

import androidx.appcompat.app.AppCompatActivity;

import app.page.BasePage;

/**
 * Page base for the stitch tool tabs: each page reloads itself from the selected photo in
 * updateFromPhoto, and hidePanel folds an inner panel on back.
 */
public abstract class PagePanel extends BasePage {

    protected AppCompatActivity activity;

    public PagePanel(AppCompatActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /** Reloads the page from the selected photo, or from the whole stitch with none selected. */
    public abstract void updateFromPhoto();

    /** Folds an open inner panel; returns whether one was open. */
    public boolean hidePanel() {
        return false;
    }

    @Override
    public void refresh() {
        updateFromPhoto();
    }

    @Override
    public boolean keepsOpen() {
        // Asking keepsOpen folds the inner panel as a side effect; with the default hidePanel it
        // is always false.
        return hidePanel();
    }
}
