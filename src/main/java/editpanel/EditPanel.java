package editpanel;

import androidx.appcompat.app.AppCompatActivity;

import app.page.BasePage;

/**
 * Page base for the SolnoRo tool pages; refresh reloads the page from the SolnoRo settings.
 */
public abstract class EditPanel extends BasePage {

    public EditPanel(AppCompatActivity activity) {
        super(activity);
    }
}
