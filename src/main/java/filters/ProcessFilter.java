/*
 * Supplies a LookupFilter with the display name "Process" and the ninth entry of AppPaths.lutUrls
 * (index 8) as its resource name.
 */
package filters;

import android.content.Context;

import app.config2.AppPaths;

public class ProcessFilter extends LookupFilter {

    public ProcessFilter(Context context, int intensity) {
        super(context, intensity);
    }

    @Override
    public String getResourceName() {
        return AppPaths.lutUrls[8];
    }

    @Override
    public String getName() {
        return "Process";
    }


}
