/*
 * Abstract page that moves its inherited view between containers. onAttach removes the view from
 * any earlier ViewGroup before adding it, since a view can have only one parent, and onDetach
 * removes it. The subclass must create the view first; while it is null, both calls do nothing.
 */
package page;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import app.page.BasePage;

/**
 * Page of a tabbed editor tool (such as the colour and picture pages of the fit background): the
 * subclass inflates its view in its constructor; the page can be put into and taken out of a
 * container, and lets go of what it holds when the tool closes.
 */
public abstract class BasePagePanel extends BasePage {

    public BasePagePanel(AppCompatActivity activity) {
        super(activity);
    }

    /** Shows the page's view in container, taking it out of any earlier parent first. */
    public void onAttach(ViewGroup container) {
        // If the view is already in this container, nothing is done, so it is never added twice.
        if (view == null || view.getParent() == container) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
    }

    /** Takes the page's view out of its container. */
    public void onDetach() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Lets go of what the page holds, when the tool closes. */
    public abstract void onRelease();
}
