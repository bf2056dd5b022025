/*
 * Lets tool pages plug into BasePage: each subclass fills contentView in its constructor, and
 * getView hands that view to whatever shows the page.
 */
package editpanel;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.page.BasePage;

/**
 * Page base for the SolnoRo tool pages; refresh reloads the page from the SolnoRo settings.
 */
public abstract class EditPanel extends BasePage {

    /** The page's view, inflated by the subclass in its constructor. */
    protected View contentView;

    public EditPanel(AppCompatActivity activity) {
        super(activity);
    }

    @Override
    public View getView() {
        return contentView;
    }
}
