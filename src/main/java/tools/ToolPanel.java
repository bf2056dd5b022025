/*
 * Supplies BasePage.getView from a rootView field that subclasses must fill. Until a subclass
 * assigns rootView, getView returns null.
 */
package tools;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.page.BasePage;

/**
 * Page base for the SolnoRo adjust page: the subclass inflates its view into rootView in its
 * constructor, and refresh puts the stored values back on the controls.
 */
public abstract class ToolPanel extends BasePage {

    protected View rootView;

    public ToolPanel(AppCompatActivity activity) {
        super(activity);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
