/*
 * Supplies a LookupFilter with the display name "Fairytale" and the second entry of
 * AppPaths.lutUrls as its resource name.
 */
package filters;

import android.content.Context;

import app.config2.AppPaths;

public class FairytaleFilter extends LookupFilter {

    public FairytaleFilter(Context context, int intensity) {
        super(context, intensity);
    }

    @Override
    public String getResourceName() {
        return AppPaths.lutUrls[1];
    }

    @Override
    public String getName() {
        return "Fairytale";
    }


}
