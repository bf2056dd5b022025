/*
 * Creates a view on first request and reuses it afterwards.
 */
package ads.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class LazyView {
    protected Context context;
    protected View view;

    public LazyView(Context context) {
        this.context = context;
    }

    public View getView(boolean scroll) {
        // A null result from createView is not kept, so the next call tries again; only the scroll
        // flag of the call that creates the view reaches createView.
        if (view == null) {
            view = createView(LayoutInflater.from(context), scroll);
        }
        return view;
    }

    protected abstract View createView(LayoutInflater inflater, boolean scroll);
}
