/*
 * Base page for the template tool tabs that keeps a typed activity for subclasses. Back handling
 * is routed through handleBack, which keepsOpen calls, so a subclass overrides one method to take
 * part.
 */
package tabpanel;

import androidx.appcompat.app.AppCompatActivity;

import app.page.BasePage;

/**
 * Page base for the poster-template tool tabs (filter, overlay, background).
 */
public abstract class BaseTabPanel extends BasePage {

    /**
     * The same activity passed to super, kept with its AppCompat type for subclasses.
     */
    protected AppCompatActivity activity;

    public BaseTabPanel(AppCompatActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /** Folds an open inner panel on back; returns whether one was open. */
    public boolean handleBack() {
        // The base has no inner panel, so it reports that none was open.
        return false;
    }

    @Override
    public boolean keepsOpen() {
        // Subclasses that override handleBack change this result too, without overriding
        // keepsOpen.
        return handleBack();
    }
}
