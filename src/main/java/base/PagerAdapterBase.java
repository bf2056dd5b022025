/*
 * Adapts BasePanel objects to a ViewPager. instantiateItem attaches the panel's view and returns
 * the panel as the page key, destroyItem detaches that view, and isViewFromObject matches a key to
 * its view. Subclasses supply getItem and the page count.
 */
package base;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.panel.BasePanel;

/**
 * Pager adapter whose pages are panels: each page shows the panel's view, and the panel itself is
 * the page's key object.
 */
public abstract class PagerAdapterBase extends PagerAdapter {

    public abstract BasePanel getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BasePanel panel = getItem(position);
        View view = panel.getView();
        // A view still attached to an old pager container is moved to this one.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        // The panel, not its view, is the key the pager later hands to destroyItem and
        // isViewFromObject.
        return panel;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(((BasePanel) object).getView());
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object instanceof BasePanel && ((BasePanel) object).getView() == view;
    }
}
