/*
 * The base of tool-panel pages, holding the host activity and the page view; view stays null until
 * the subclass assigns it. refresh and keepsOpen are no-op defaults, and dismiss answers through
 * keepsOpen.
 */
package app.page;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A page of a tabbed tool panel: a view built by the subclass (it inflates its layout into view
 * in its constructor) that can reload its state from the editor and may hold an inner panel that
 * a back press folds first.
 */
public abstract class BasePage {

    protected AppCompatActivity hostActivity;
    protected View view;

    public BasePage(AppCompatActivity activity) {
        this.hostActivity = activity;
    }

    public View getView() {
        return view;
    }

    /** Reloads the page's controls from the editor's current state. */
    public void refresh() {
    }

    /**
     * Back handling: returns true when an inner panel of the page was folded, so the back press
     * is used up and the tool panel stays open.
     */
    public boolean keepsOpen() {
        return false;
    }

    /** Folds the page's inner panel if one is open; returns whether it was. */
    public boolean dismiss() {
        // Delegates, so a subclass overriding keepsOpen changes both back handling and dismiss.
        return keepsOpen();
    }

    /**
     * Whether the page can react to the user: its activity is alive and the page view has the
     * given visibility (View.VISIBLE is 0).
     */
    protected boolean isAvailable(int visibility) {
        // A finishing activity or an unset view makes the page unavailable whatever its
        // visibility; for example, isAvailable(View.VISIBLE) is false for a GONE page.
        return hostActivity != null && !hostActivity.isFinishing() && view != null && view.getVisibility() == visibility;
    }
}
