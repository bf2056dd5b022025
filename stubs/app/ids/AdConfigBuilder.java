// Stands in for the ads library's AdConfigBuilder: keeps the settings; no ads SDK is behind them.
package app.ids;

import android.app.Activity;

/**
 * Settings for AdController.init.
 */
public class AdConfigBuilder {

    /** A test on an activity. */
    public interface ActivityCondition {
        boolean test(Activity activity);
    }

    private boolean enabled;
    private final boolean[] flags = new boolean[8];
    private ActivityCondition showCondition;
    private ActivityCondition activityFilter;

    public AdConfigBuilder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public AdConfigBuilder setFlag(int flag, boolean value) {
        flags[flag] = value;
        return this;
    }

    public boolean getFlag(int flag) {
        return flags[flag];
    }

    /** When an ad may be shown on an activity. */
    public AdConfigBuilder setShowCondition(ActivityCondition condition) {
        this.showCondition = condition;
        return this;
    }

    public ActivityCondition getShowCondition() {
        return showCondition;
    }

    /** Which activities belong to the app. */
    public AdConfigBuilder setActivityFilter(ActivityCondition filter) {
        this.activityFilter = filter;
        return this;
    }

    public ActivityCondition getActivityFilter() {
        return activityFilter;
    }
}
